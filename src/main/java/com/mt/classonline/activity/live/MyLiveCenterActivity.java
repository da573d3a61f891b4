/*
 * Shows the user's own live broadcasts in a paged pull-to-refresh list and lets its rows start,
 * end, delete, open or share a broadcast. Each page is fetched by loadLiveList, parsed after the
 * outer character on each side of the response is stripped, and appended to the adapter. Every
 * successful load re-arms two handler polls: one checks scheduled start times every 15 seconds,
 * and one queries the adapter's transcoding items one by one, 8 seconds apart. The polls and the
 * end and delete actions find rows by adapter position and read the shared isLoading flag to skip
 * row updates while a reload is running. Starting a broadcast first passes a runtime check for
 * storage, camera and microphone permissions.
 */
package com.mt.classonline.activity.live;

import okhttp3.Call;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.MediaType;

import cn.garrilix.lib.util.ToastUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.mt.classonline.R;
import com.mt.classonline.activity.live.adapter.LiveCourseAdapter;
import com.mt.classonline.activity.user.mode.CourseInfo2;
import com.mt.classonline.share.ShareContent;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.PackageChecker;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.easypermission.PermissionCallback;
import com.mt.classonline.util.easypermission.PermissionHelper;
import com.mt.classonline.util.easypermission.PermissionState;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.a.ConfirmDialog;
import com.mt.classonline.widget.listener.ConfirmListener;
import com.mt.classonline.widget.view.AlertDialog;
import com.mt.classonline.widget.view.BottomView;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLiveCenterActivity
        extends LiveBaseActivity
        implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private LiveCourseAdapter adapter;
    private PullLoadMoreRecyclerView recyclerView;
    /**
     * Replaced by a new list on each successful response, so it holds only the most recent page;
     * the adapter keeps the accumulated rows.
     */
    private List<CourseInfo2> courseList;
    private RelativeLayout noDataLayout;
    private RelativeLayout startSimpleLiveLayout;
    private TextView noDataText;
    private TextView releaseText;
    /**
     * Both poll runnables are built on the first schedule call and then reposted as the same
     * instances.
     */
    private Runnable startTimeCheckTask;
    private Runnable statusCheckTask;
    /**
     * Filled by setShareInfo before the share panel opens, and read by shareToPlatform when a
     * platform is tapped.
     */
    private String shareTitle;
    private String shareDesc;
    private String shareLink;
    private String shareImageUrl;
    /**
     * onCreate already loads page 1 through initViews, so the first onResume is skipped; each
     * later resume, such as returning from the live screen, reloads from page 1.
     */
    private boolean firstResume = true;
    /**
     * Both start paths need all four of these granted together; granting only some is treated like
     * a refusal.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * One-based page number sent to the list endpoint; it goes up on load-more, back to 1 on
     * refresh, and down again when a load-more request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * Set by refresh and load-more, cleared when the list response is handled. The row-updating
     * callbacks skip their changes while it is true, because the adapter may be cleared or only
     * half rebuilt. The first load from initViews leaves it false.
     */
    private boolean isLoading;
    private DataRefreshReceiver receiver;
    // 分享需要的数据
    private LinearLayout qzoneLayout;
    private LinearLayout qqLayout;
    private LinearLayout wechatLayout;
    private LinearLayout friendsLayout;
    private LinearLayout shareLayout;
    private LinearLayout wechatMomentLayout;
    private Button cancelButton;
    /**
     * The panel content is inflated once and handed to each new BottomView that showShareDialog
     * creates.
     */
    private BottomView bottomView;
    private View bottomViewContent;

    // 新建消息handler
    private Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xx_my_live);

        // The back control closes the screen through the shared onClick switch.
        findViewById(R.id.rtset_mem).setOnClickListener(this);
        initViews();
        // Registered while the screen lives, so the live screen above it reaches it.
        registerLiveReceiver();
    }

    private void initViews() {
        adapter = new LiveCourseAdapter(this);

        recyclerView = findViewById(R.id.pm_recycler);
        noDataText = findViewById(R.id.tv_no_data);
        noDataLayout = findViewById(R.id.rl_no_data);
        releaseText = findViewById(R.id.tv_release);
        startSimpleLiveLayout = findViewById(R.id.rl_start_simple_live);

        // Inflated with no parent so it can be attached later to whichever BottomView shows it.
        bottomViewContent = View.inflate(this, R.layout.bottom_view, null);
        qzoneLayout = bottomViewContent.findViewById(R.id.ll_qqzone);
        qqLayout = bottomViewContent.findViewById(R.id.ll_qq);
        wechatLayout = bottomViewContent.findViewById(R.id.ll_wechat);
        cancelButton = bottomViewContent.findViewById(R.id.bt_cancle);
        wechatMomentLayout = bottomViewContent.findViewById(R.id.ll_wechatmoment);
        friendsLayout = bottomViewContent.findViewById(R.id.ll_friends);
        shareLayout = bottomViewContent.findViewById(R.id.ll_share);

        // Every share target, the cancel button and the quick-start row all route to onClick
        // below.
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);

        wechatMomentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        startSimpleLiveLayout.setOnClickListener(this);

        releaseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        recyclerView.getRecyclerView().setVerticalScrollBarEnabled(true);
        // Shows the refresh indicator for the first load; setPullLoadMoreCompleted in the response
        // handlers hides it.
        recyclerView.setRefreshing(true);
        recyclerView.setFooterViewText(R.string.load_more_info);
        recyclerView.setLinearLayout();
        recyclerView.setOnPullLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

        // First page request; it runs before any onRefresh, and isLoading is not raised for it.
        loadLiveList();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the back control, quick start and the share panel's buttons.
        switch (v.getId()) {
            case R.id.rtset_mem:
                finish();
                break;

            case R.id.rl_start_simple_live:
                // With every permission already granted the live screen opens at once, with no
                // system dialog.
                if (PermissionHelper.hasPermissions(this, PERMISSIONS)) {
                    startSimpleLive();
                } else {
                    // The callback checks the full permission set again instead of trusting only
                    // the result map, and opens the live screen only when all four are granted.
                    PermissionHelper.with(this)
                            .permissions(PERMISSIONS)
                            .request(new PermissionCallback() {
                                @Override
                                public void onResult(Map<String, PermissionState> result) {
                                    if (PermissionHelper.hasPermissions(MyLiveCenterActivity.this, PERMISSIONS)) {
                                        startSimpleLive();
                                    } else {
                                        // The toast appears once, and only when some permission
                                        // was denied and the system no longer offers a rationale
                                        // for it, which follows a permanent refusal. If every
                                        // denied permission can still be asked again, nothing is
                                        // shown.
                                        for (Map.Entry<String, PermissionState> entry : result.entrySet()) {
                                            if (entry.getValue() == PermissionState.DENIED
                                                    && !ActivityCompat.shouldShowRequestPermissionRationale(MyLiveCenterActivity.this, entry.getKey())) {
                                                ToastUtil.show("使用直播功能需开启存储，录音，相机相关权限，需要到设置页面手动授权");
                                                break; // 跳出循环，避免对每个权限都进行提示
                                            }
                                        }
                                    }
                                }
                            });
                }
                break;
            // 关闭面板
            case R.id.bt_cancle:
                // The panel exists only once setShareInfo has shown it, so cancel before that does
                // nothing.
                if (bottomView != null) {
                    bottomView.dismissBottomView();
                }
                break;
            // Shares straight away; the other three targets first check that the client package is
            // installed.
            case R.id.ll_wechat:
                Platform platformWechat = ShareSDK.getPlatform(Wechat.NAME);
                shareToPlatform(platformWechat.getName());
                break;
            case R.id.ll_qq:
                Platform platformQQ = ShareSDK.getPlatform(QQ.NAME);
                // QQ and QZone both depend on the QQ client, so both check the same package.
                if (PackageChecker.isPackageInstalled(this, "com.tencent.mobileqq")) {
                    shareToPlatform(platformQQ.getName());
                } else {
                    ToastUtil.show("请安装手机QQ客户端");
                }
                break;
            case R.id.ll_qqzone:
                Platform platformQzone = ShareSDK.getPlatform(QZone.NAME);
                if (PackageChecker.isPackageInstalled(this, "com.tencent.mobileqq")) {
                    shareToPlatform(platformQzone.getName());
                } else {
                    ToastUtil.show("请安装手机QQ客户端");
                }
                break;
            case R.id.ll_wechatmoment:
                // The platform's name is what shareToPlatform matches against its fixed platform
                // strings.
                Platform platformWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                if (PackageChecker.isPackageInstalled(this, "com.tencent.mm")) {
                    shareToPlatform(platformWechatMoments.getName());
                } else {
                    ToastUtil.show("请安装微信客户端");
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The flag goes up before the adapter is cleared, so poll or delete responses still in
        // flight leave the emptied list alone.
        isLoading = true;
        resetPaging();
        loadLiveList();
    }

    @Override
    public void onLoadMore() {
        isLoading = true;
        // Advanced before the request and rolled back only if the request fails. An unparsable
        // page is skipped on the next load-more.
        pageIndex++;
        loadLiveList();
    }

    /**
     * Clears the adapter at once, so the list stays empty until the page-1 response arrives.
     */
    private void resetPaging() {
        adapter.clearAll();
        pageIndex = 1;
    }

    /**
     * 开始直播
     */
    public void startLive(String pushUrl, String id, int position, String pushDomain) {
        // Same permission flow as quick start, but on success it launches the live screen for an
        // existing broadcast.
        if (PermissionHelper.hasPermissions(this, PERMISSIONS)) {
            launchLiveActivity(pushUrl, id, position, pushDomain);
        } else {
            PermissionHelper.with(this)
                    .permissions(PERMISSIONS)
                    .request(new PermissionCallback() {
                        @Override
                        public void onResult(Map<String, PermissionState> result) {
                            if (PermissionHelper.hasPermissions(MyLiveCenterActivity.this, PERMISSIONS)) {
                                launchLiveActivity(pushUrl, id, position, pushDomain);
                            } else {
                                for (Map.Entry<String, PermissionState> entry : result.entrySet()) {
                                    if (entry.getValue() == PermissionState.DENIED
                                            && !ActivityCompat.shouldShowRequestPermissionRationale(MyLiveCenterActivity.this, entry.getKey())) {
                                        ToastUtil.show("使用直播功能需开启存储，录音，相机相关权限，需要到设置页面手动授权");
                                        break; // 跳出循环，避免对每个权限都进行提示
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Encoder settings are fixed: 720 by 1280 pixels, 20 frames per second, a bitrate of 4 * 1000
     * * 1000 = 4,000,000, and the landscape flag on. The position extra is an index into the
     * adapter's list, the same index the refresh receiver reads.
     */
    private void launchLiveActivity(String pushUrl, String id, int position, String pushDomain) {
        Intent intent = new Intent(this, LiveActivity2.class);
        intent.putExtra("push_url", pushUrl);
        intent.putExtra("res_w", 720);
        intent.putExtra("res_h", 1280);
        intent.putExtra("frame_rate", 20);
        intent.putExtra("bitrate", 4 * 1000 * 1000);
        intent.putExtra("oritation_landscape", true);
        intent.putExtra("id", id);
        intent.putExtra("position", position);
        intent.putExtra("pushDomain", pushDomain);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // True only for the resume right after onCreate.
        if (firstResume) {
            firstResume = false;
        } else {
            onRefresh();
        }
    }

    private void loadLiveList() {
        // A LinkedHashMap keeps insertion order, so the parameters are read out in the order they
        // are put here.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageIndex", pageIndex);
        map.put("Keys", "");
        map.put("IsShow", 999);
        map.put("ClassID", "");
        map.put("IsBackJson", "true");
        // Page size and page index come from the fields, so refresh and load-more only change
        // pageIndex before calling here.
        final String param = DeviceInfo.toQueryString(map);

        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(AppConfig.API_BASE_URL + "ReCompanyVideoListForApp")
                .content(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body returns before the try block, so the list, the refresh
                        // indicator and isLoading keep their current state.
                        if (response.length() == 0) {
                            return;
                        }
                        try {
                            // 去掉响应首尾各一个字符
                            String info = response.substring(1, response.length() - 1);
                            // The regex escapes a double quote whose neighbours on both sides are
                            // not one of '{', ':', ',' or '}', so quotes inside string values are
                            // escaped before parsing. Quotes that open or close keys and values
                            // always sit beside one of those characters and are left alone, and so
                            // is a quote the server escaped already.
                            JSONObject jsonObject = new JSONObject(info.replaceAll("(?<=([^{:,\\\\]))(\")(?=([^}:,]))", "\\\\\""));
                            // A missing Detail key throws into the catch, which skips every list
                            // and view update below.
                            JSONArray detail = jsonObject.getJSONArray("Detail");
                            Gson gson = new Gson();
                            courseList = new ArrayList<>();
                            if (detail.length() > 0) {
                                // Each element is turned back into a JSON string and mapped onto
                                // CourseInfo2 by Gson.
                                for (int i = 0; i < detail.length(); i++) {
                                    String object = detail.get(i).toString();
                                    CourseInfo2 classInfo = gson.fromJson(object, CourseInfo2.class);
                                    courseList.add(classInfo);
                                }
                            }
                            // The empty-state panel appears only when the first page is empty; an
                            // empty later page appends nothing and keeps the list visible.
                            if (pageIndex == 1 && courseList.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                String text = "1、点“新建我的直播”马上开播；若直播结束，务必在列表页操作“结束直播“按钮；\n" +
                                        "2、目前还没做好直播准备，可到本站会员后台发布之前录制好的视频作为直播内容噢！\n" +
                                        "%1$s";
                                // The placeholder %1$s is replaced with the given literal before
                                // the spans are applied.
                                SpannableString spannableString = new SpannableString(
                                        String.format(text, "lzr"));
                                // The span offsets are fixed character indexes into the formatted
                                // text, so any edit to the text before them changes which
                                // characters turn red and bold.
                                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 16, 38, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 16, 38, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 46, 50, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 46, 50, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                noDataText.setText(spannableString);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            else {
                                noDataLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            // Appends to the adapter; a refresh has already cleared it through
                            // resetPaging, so page 1 then starts from an empty list.
                            adapter.addCourses(courseList);
                            adapter.notifyDataSetChanged();

                            recyclerView.setPullLoadMoreCompleted();
                            // Each successful load posts both polls again.
                            scheduleStartTimeCheck();
                            scheduleStatusPoll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Cleared even when parsing fails, so the callbacks that skip updates
                            // while loading resume.
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onError(Call _call, Exception _ex) {
                        // Stops the load-more indicator and lowers the flag, so pull and scroll
                        // work again after a failure.
                        recyclerView.setPullLoadMoreCompleted();
                        isLoading = false;
                        // The page that failed is asked for again at the next load-more.
                        if (pageIndex > 1) {
                            // Never drops below 1, so a failed refresh keeps asking for page 1.
                            pageIndex--;
                        }
                        ToastUtil.show(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }
                });
    }

    public void showEndLiveConfirm(final int position, final String id) {
        // Only choice 1 ends the broadcast; any other value closes the dialog and does nothing.
        ConfirmDialog endLive = new ConfirmDialog(this, new ConfirmListener() {

            @Override
            public void onConfirm(int which) {
                switch (which) {
                    case 1:
                        requestEndLive(position, id);
                        break;

                    default:
                        break;
                }
            }
        });
        endLive.setMessage("请确定该直播已经结束！", false, "");
        endLive.setCancelable(true);
        endLive.show();
    }

    /**
     * Sends the broadcast id to the end-live method; its response is unwrapped the same way as the
     * list response.
     */
    private void requestEndLive(final int position, final String id) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        final String param = DeviceInfo.toQueryString(map);
        String url;
        url = "https://video.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=SetLiveEnd";
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(url)
                .content(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call _call, Exception _ex) {
                        String msg = _ex.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        // Strips the first and last character of the body before parsing, as
                        // loadLiveList does.
                        String info = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            JSONArray detail = jsonObject.getJSONArray("Detail");
                            // Only the first Detail entry is read. A Success above 0 means the end
                            // was accepted; a Success of 0 or less shows no message at all, and an
                            // empty Detail array throws into the catch and shows the failure
                            // toast.
                            if (detail.getJSONObject(0).has("Success")) {
                                if (detail.getJSONObject(0).getInt("Success") > 0) {
                                    ToastUtil.show("成功关闭直播");
                                    // The row's state is read back from the server instead of
                                    // being changed locally.
                                    refreshLiveState(id, position);
                                }
                            } else {
                                ToastUtil.show("关闭直播失败,请稍候重试");
                            }
                        } catch (JSONException e) {
                            ToastUtil.show("关闭直播失败,请稍候重试");
                        }

                    }


                });
    }

    public void openWebLive(String url) {
        Intent intent = new Intent(this, WebLiveActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void showAlert(String text) {
        new AlertDialog(this).builder()
                .setMsg(text)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Removes all pending poll tasks, including the per-item queries already scheduled, so
        // none runs after the screen is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        unregisterLiveReceiver();
        super.onDestroy();
    }

    /**
     * Registered with the activity context for the one action below; onDestroy unregisters it.
     */
    private void registerLiveReceiver() {
        receiver = new DataRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("1data_refersh");
        registerReceiver(receiver, filter);
    }

    class DataRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("1data_refersh")) {
                // A missing position gives -1 and is ignored, and so is any index past the end of
                // the adapter's list.
                int position = intent.getIntExtra("position", -1);
                if (position >= 0 && adapter.getCourses().size() > position) {
                    CourseInfo2 course = adapter.getCourses().get(position);
                    // Marks the row as playing locally with no server call; the next refresh
                    // replaces it with server data.
                    course.setOnPlay("1");
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void unregisterLiveReceiver() {
        // Only safe when it pairs with registerLiveReceiver in onCreate. Calling it for a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    /**
     * Stores the title, image and link, then opens the panel; the description field is not touched
     * here.
     */
    public void setShareInfo(String title, String imageUrl, String link) {
        this.shareTitle = title;
        this.shareImageUrl = imageUrl;
        this.shareLink = link;

        showShareDialog();
    }

    public void scheduleStartTimeCheck() {
        // The runnable is built once and then reused for every later post.
        if (startTimeCheckTask == null) {
            startTimeCheckTask = new Runnable() {
                @Override
                public void run() {
                    // Maps each waiting broadcast's id to its row position in the adapter.
                    Map<String, Integer> liveList = adapter.getStartingPositions();
                    if (liveList.size() > 0) {
                        for (String id : liveList.keySet()) {
                            int position = liveList.get(id);
                            CourseInfo2 course = adapter.getCourses().get(position);
                            Date now = new Date();
                            // A ParseException simply skips that course for this round.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            try {
                                Date startTime = sdf.parse(course.getStartTime());
                                // A start time at or before now triggers a server check; a later
                                // start time waits for the next round.
                                if (startTime.getTime() <= now.getTime()) {
                                    refreshLiveState(id, position);
                                }
                            } catch (ParseException err) {
                            }
                        }
                        // Reposts only while some broadcast is still waiting, so the chain stops
                        // once the map is empty; refreshLiveState removes an id as soon as the
                        // server reports a change for it.
                        scheduleStartTimeCheck();
                    }
                }
            };
        }

        // First check 15 seconds (15,000 ms) after each schedule call, then every 15 seconds while
        // any broadcast is waiting.
        handler.postDelayed(startTimeCheckTask, 1000 * 15);
    }

    public void scheduleStatusPoll() {
        if (statusCheckTask == null) {
            statusCheckTask = new Runnable() {
                @Override
                public void run() {
                    Map<String, Integer> playingPositions = adapter.getTranscodingPositions();
                    if (playingPositions.size() > 0) {
                        // 每隔8秒依次查询一个直播，全部查完后再开始下一轮
                        int index = 1;
                        for (final String id : playingPositions.keySet()) {
                            final int position = playingPositions.get(id);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLiveLink(id, position);
                                }
                            }, index * 8 * 1000);
                            index++;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scheduleStatusPoll();
                            }
                        }, index * 8 * 1000);
                    }
                }
            };
        }

        // The round itself starts 8 seconds after each schedule call.
        handler.postDelayed(statusCheckTask, 8 * 1000);
    }

    /**
     * Fetches one broadcast by ID and copies its live state and playing flag onto the row at
     * position.
     */
    private void refreshLiveState(final String id, final int position) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ID", id);
        final String param = DeviceInfo.toQueryString(map);
        String url = "https://video.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=ReCompanyVideoByID";
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(url)
                .content(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call _call, Exception _ex) {
                        String msg = _ex.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        String info = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            JSONArray detail = jsonObject.getJSONArray("Detail");

                            Gson gson = new Gson();
                            if (detail.length() > 0) {
                                for (int i = 0; i < detail.length(); i++) {
                                    String object = detail.get(i).toString();
                                    // Skipped during a list reload, since position may then point
                                    // at a different row or past the end.
                                    if (!isLoading) {
                                        if (adapter.getCourses().size() > position) {
                                            CourseInfo2 newInfo = gson.fromJson(object, CourseInfo2.class);
                                            CourseInfo2 orgInfo = adapter.getCourses().get(position);

                                            // When neither value changed the method returns early,
                                            // so the id stays in the starting map and is checked
                                            // again in the next round.
                                            if (orgInfo.getLiveStates() == newInfo.getLiveStates() && orgInfo.getOnPlay().equals(newInfo.getOnPlay())) {
                                                return;
                                            }

                                            // Only these two fields are copied; the rest of the
                                            // row keeps its earlier data.
                                            orgInfo.setLiveStates(newInfo.getLiveStates());
                                            orgInfo.setOnPlay(newInfo.getOnPlay());

                                            // Dropping the id ends the start-time checks for this
                                            // broadcast.
                                            if (adapter.getStartingPositions().containsKey(id)) {
                                                adapter.getStartingPositions().remove(id);
                                            }
                                            // The redraw is posted to the main thread, whichever
                                            // thread delivers this callback.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });

                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                    }


                });
    }

    /**
     * Fetches one broadcast by ID and copies its address, external link, status and playing flag
     * onto the row at position on every response, with no check for change.
     */
    private void refreshLiveLink(final String id, final int position) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ID", id);
        final String param = DeviceInfo.toQueryString(map);
        String url = "https://video.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=ReCompanyVideoByID";
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(url)
                .content(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call _call, Exception _ex) {
                        String msg = _ex.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        String info = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            JSONArray detail = jsonObject.getJSONArray("Detail");
                            Gson gson = new Gson();

                            if (detail.length() > 0) {
                                for (int i = 0; i < detail.length(); i++) {
                                    String object = detail.get(i).toString();
                                    if (!isLoading) {
                                        if (adapter.getCourses().size() > position) {
                                            CourseInfo2 newInfo = gson.fromJson(object, CourseInfo2.class);
                                            CourseInfo2 orgInfo = adapter.getCourses().get(position);
                                            orgInfo.setAddress(newInfo.getAddress());
                                            orgInfo.setForeignLink(newInfo.getForeignLink());
                                            orgInfo.setStatus(newInfo.getStatus());
                                            orgInfo.setOnPlay(newInfo.getOnPlay());

                                            // The broadcast counts as ready when its external link
                                            // is set and lacks the given marker, or its status is
                                            // set and lacks OTHER. A ready broadcast leaves the
                                            // transcoding map and is not queried again.
                                            if ((!TextUtils.isEmpty(newInfo.getForeignLink()) && !newInfo.getForeignLink().contains("mda")) ||
                                                    (!TextUtils.isEmpty(newInfo.getStatus()) && !newInfo.getStatus().contains("OTHER"))) {
                                                if (adapter.getTranscodingPositions().containsKey(id)) {
                                                    adapter.getTranscodingPositions().remove(id);
                                                }
                                                // Only the ready case redraws; fields copied in the
                                                // other case show up at the next redraw.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                });

                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                    }


                });
    }

    private void showShareDialog() {
        if (bottomView != null) {
            // The shared content view can have only one parent, so the previous panel's container
            // drops it before a new BottomView takes it; Android throws when a view that already
            // has a parent is added again.
            ViewGroup vg = (ViewGroup) (bottomView.getView().getParent());
            vg.removeAllViews();
        }
        bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, bottomViewContent);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
    }

    public void shareToPlatform(String platformName) {
        ShareContent sc = new ShareContent();
        // A null name leaves the share target unset.
        if (platformName != null) {
            sc.setPlatform(platformName);
        }

        sc.prepare();

        if (shareTitle != null && !shareTitle.isEmpty()) {
            sc.setTitle(shareTitle);
        }

        if (shareDesc != null && !shareDesc.isEmpty()) {
            sc.setText(shareDesc);
        }

        // Needs shareLink to be set first, which setShareInfo does; with an empty link only the
        // title and text are set.
        if (shareLink.length() != 0) {
            // Removes every "_u" followed by any digits, so a path ending in live_u123.html
            // becomes live.html.
            String shareUrl = shareLink.replaceAll("_u\\d*", "");

            // Platform names are matched as exact strings; a name with no branch here gets only
            // the title and text.
            if ("Wechat".equals(platformName)) {
                setShareImage(sc, "ic_launcher.png");
                sc.setUrl(shareUrl);
            } else if ("QQ".equals(platformName)) {
                setShareImage(sc, "ic_launcher.png");
                sc.setTitleUrl(shareUrl);
            } else if ("QZone".equals(platformName)) {
                sc.setTitleUrl(shareUrl);
                if (shareTitle != null && !shareTitle.isEmpty()) {
                    sc.setComment(shareTitle);
                }
                sc.setSite(shareUrl);
                setShareImage(sc, "ic_launcher.png");
            } else if ("SinaWeibo".equals(platformName)) {
                if (shareTitle != null && !shareTitle.isEmpty()) {
                    sc.setText(shareTitle + shareUrl);
                } else if (shareDesc != null && !shareDesc.isEmpty()) {
                    sc.setText(shareDesc + shareUrl);
                }

                setShareImage(sc, "ic_launcher.png");
            } else if ("WechatMoments".equals(platformName)) {
                setShareImage(sc, "ic_launcher.png");
                sc.setUrl(shareUrl);
            }
        }

        sc.share(this);
    }

    private void setShareImage(ShareContent sc, String localImageName) {
        // The remote image is used unless it is missing, empty or contains ".gif"; otherwise the
        // bundled asset is copied to the cache and its local path is used.
        if (shareImageUrl != null && !shareImageUrl.isEmpty() && !shareImageUrl.contains(".gif")) {
            sc.setImageUrl(shareImageUrl);
        } else {
            String shareImagePath = copyAssetToCache(this, localImageName);
            sc.setImagePath(shareImagePath);
        }
    }

    public String copyAssetToCache(Context context, String filename) {
        // The copy goes into the app cache under the asset's own name, overwriting any earlier
        // copy on each share.
        File outFile = new File(context.getCacheDir(), filename);

        InputStream is;
        try {
            is = context.getAssets().open(filename);
            try {
                FileOutputStream fo = new FileOutputStream(outFile);
                try {
                    byte[] buffer = new byte[1024];
                    int read;
                    // Copies in 1024-byte chunks until read returns 0 or less, which at end of
                    // stream is -1.
                    while ((read = is.read(buffer)) > 0) {
                        fo.write(buffer, 0, read);
                    }
                } finally {
                    // The nested finally blocks close the output and then the input stream even if
                    // a write throws.
                    fo.close();
                }
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The path is returned even after an IOException, so the file there may be missing or
        // incomplete.
        return outFile.getAbsolutePath();
    }

    /**
     * Same encoder extras as launchLiveActivity, but without push URL, id or position; the
     * isSimpleLive flag marks a quick start instead.
     */
    public void startSimpleLive() {
        Intent intent = new Intent(this, LiveActivity2.class);
        intent.putExtra("res_w", 720);
        intent.putExtra("res_h", 1280);
        intent.putExtra("frame_rate", 20);
        intent.putExtra("bitrate", 4 * 1000 * 1000);
        intent.putExtra("oritation_landscape", true);
        intent.putExtra("isSimpleLive", true);
        startActivity(intent);
    }

    public void showDeleteConfirm(final int position, final String id) {
        // Only choice 1 sends the delete; any other value just closes the dialog.
        ConfirmDialog confirmDialog =
                new ConfirmDialog(this, new ConfirmListener() {
                    @Override
                    public void onConfirm(int which) {
                        switch (which) {
                            case 1:
                                requestDeleteLive(position, id);
                                break;

                            default:
                                break;
                        }
                    }
                });
        confirmDialog.setMessage("确定删除该直播吗？", false, "");
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    private void requestDeleteLive(final int position, final String id) {
        Map<String, Object> map = new LinkedHashMap<>();
        // The single id is sent under the plural NewsIDs key.
        map.put("NewsIDs", id);
        final String param = DeviceInfo.toQueryString(map);
        String url;
        url = "https://video.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=DelCompanyliveForApp";
        HttpClient
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(url)
                .content(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call _call, Exception _ex) {
                        String msg = _ex.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        String info = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            JSONArray detail = jsonObject.getJSONArray("Detail");
                            // Only the first Detail entry is read; an empty array throws into the
                            // catch and shows the failure toast.
                            if (detail.getJSONObject(0).has("Success")) {
                                if (detail.getJSONObject(0).getInt("Success") > 0) {
                                    ToastUtil.show("成功删除直播");
                                    // The row is removed locally only when no reload is running
                                    // and position is in range; otherwise it stays until the next
                                    // refresh. Removing a row moves every later row up by one
                                    // position.
                                    if (!isLoading) {
                                        if (adapter.getCourses().size() > position) {
                                            adapter.getCourses().remove(position);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.show("删除直播失败,请稍候重试");
                            }
                        } catch (JSONException e) {
                            ToastUtil.show("删除直播失败,请稍候重试");
                        }
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The result code and data are saved only when resultData is non-null.
        if (resultData != null) {
            outState.putInt("result_code", resultCode);
            outState.putParcelable("result_data", resultData);
        }
    }

    private int resultCode;
    private Intent resultData;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
