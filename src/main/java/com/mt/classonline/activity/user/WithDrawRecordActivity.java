/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. onCreate
 * sets the layout, tints the status bar, binds views, sets up the title bar, then setupComponents
 * creates the adapter, configures the list and requests page 1. loadRecords posts pageSize and
 * pageIndex, turns each element of the reply's Detail array into a WithDraw with Gson and appends
 * the page to the adapter. Refresh clears the adapter and resets to page 1, load-more raises
 * pageIndex, and the error path lowers it again, so pageIndex is state shared across the listener
 * and both request callbacks.
 */
package com.mt.classonline.activity.user;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.Call;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.mode.BaseModeList;
import com.mt.classonline.activity.user.mode.WithDraw;
import com.mt.classonline.list_ui.WithDrawListAdapter;
import com.mt.classonline.list_ui.base.BaseListAdapter;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.widget.FontUtils;
import com.mt.classonline.widget.activity.BaseInfoActivity;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawRecordActivity extends BaseInfoActivity{
    @BindView(R.id.rl_head_title)
    protected RelativeLayout rl_head_title;
    @BindView(R.id.tv_title)
    protected TextView tv_title;
    @BindView(R.id.tv_skip)
    protected TextView tv_skip;
    @BindView(R.id.ll_return)
    LinearLayout ll_return;
    @BindView(R.id.iv_return)
    protected TextView iv_return;
    @BindView(R.id.tv_return)
    TextView tv_return;

    @BindView(R.id.rc_view)
    PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    @BindView(R.id.rl_no_data)
    RelativeLayout rl_no_data;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    private BaseListAdapter adapter;


    /**
     * Replaced with a new list on each successful response, so it holds only the latest page, not
     * every loaded row.
     */
    private ArrayList<BaseModeList> records;
    /**
     * Kept as a string because it is sent as-is; it is also parsed to 10 to decide whether a page
     * was the last one.
     */
    private final String pageSize = "10";
    /**
     * Pages are numbered from 1; resetList sets it back to 1.
     */
    private int pageIndex =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        Window window = null;
        try {
            // On KitKat and later the status bar is made translucent, so content draws beneath it;
            // a plain view of the status bar's height, colored home_top, is added at the top of
            // the decor view to fill that strip.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorView = (ViewGroup) window.getDecorView();

                View statusBarView = new View(window.getContext());
                int statusBarHeight = CommonUtils.getStatusBarHeight(window.getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                layoutParams.gravity = Gravity.TOP;
                statusBarView.setLayoutParams(layoutParams);
                statusBarView.setBackgroundColor(getResources().getColor(R.color.home_top));
                decorView.addView(statusBarView);
            }

            // On Lollipop and later the bar color is also set directly; both blocks run on those
            // versions, so the added view stays in place as well.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                getWindow().setStatusBarColor(getResources().getColor(R.color.home_top));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Must follow setContentView so the views exist, and precede initTitleBar and
        // setupComponents, which use the bound fields.
        ButterKnife.bind(this);
        initTitleBar();
        setupComponents();

    }

    private void setupComponents() {
        // Created before initRecyclerView, which attaches it to the list.
        adapter = new WithDrawListAdapter(this);
        initRecyclerView();
        loadRecords();
    }

    private void loadRecords() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("pageSize",pageSize);
        params.put("pageIndex",pageIndex);
        params.put("keyword", "");
        params.put("begintime", "");
        params.put("endtime", "");
        params.put("isshow", 0);

        final String content = DeviceInfo.toQueryString(params);
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=GetWithdrawRecordList")
                .content(content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception ex) {
                        // A failed load-more undoes its increment, so the next attempt asks for
                        // the same page again; page 1 never goes below 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String res) {
                        // An empty body ends here with no change to the list.
                        if(res.length()==0) return;
                        if(CommonUtils.handleForceLogout(res,WithDrawRecordActivity.this)) return;

                        try {
                            // drop the first and last character wrapping the JSON object
                            res = res.substring(1, res.length() - 1);
                            JSONObject object = new JSONObject(res);
                            JSONArray array = object.getJSONArray("Detail");
                            records = new ArrayList<>();
                            Gson gson = new Gson();
                            if(array.length()>0){
                                for (int i=0;i<array.length();i++){
                                    String str = array.get(i).toString();
                                    // Each element is turned back into JSON text and parsed on its
                                    // own into a WithDraw.
                                    records.add(gson.fromJson(str,
                                            WithDraw.class));
                                }
                            }
                            // A short page means there is no more data: 7 rows on page 2 turns
                            // load-more off, while exactly 10 keeps it on and the next page may
                            // come back empty.
                            if (records.size() < Integer.parseInt(pageSize)) {
                                mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
                            }

                            // The empty state is shown only when page 1 is empty; an empty later
                            // page leaves the rows already shown.
                            if (pageIndex == 1 && records.size() == 0) {
                                mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                                rl_no_data.setVisibility(View.VISIBLE);
                                tv_no_data.setText(R.string.course_nodata);
                            } else {
                                rl_no_data.setVisibility(View.GONE);
                                mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                            }

                            ((WithDrawListAdapter) adapter).addItems(records);
                            // Stops the refresh or load-more indicator that started this request.
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        } catch (JSONException e) {
                            // A reply that cannot be parsed ends the indicator and shows the same
                            // message as a network failure.
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                        }
                    }
                });
    }

    private void initTitleBar() {
        // iv_return is a TextView, so its icon comes from the typeface applied here.
        FontUtils.applyTypeface(iv_return);
        rl_head_title.setBackgroundResource(R.color.my_grav_bg);

        tv_title.setText(R.string.withdraw_recod);
        ll_return.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        // This screen has no skip action, so that title bar slot is hidden.
        tv_skip.setVisibility(View.GONE);
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerView() {
        mPullLoadMoreRecyclerView.getRecyclerView().setVerticalScrollBarEnabled(true);
        // Shows the refresh indicator for the first load started in setupComponents; it ends with
        // setPullLoadMoreCompleted in the callbacks.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText(R.string.load_more_info);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView
                .setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                    @Override
                    public void onRefresh() {
                        // Clears the list before loading so page 1 is not appended after the rows
                        // already shown.
                        resetList();
                        loadRecords();
                    }

                    @Override
                    public void onLoadMore() {
                        // The page number is raised before the request is sent, and lowered
                        // again if the request fails.
                        pageIndex++;
                        loadRecords();
                    }
                });
        mPullLoadMoreRecyclerView.setAdapter(adapter);
    }

    private void resetList() {
        adapter.clear();
        pageIndex = 1;
        // Turns load-more back on, since a short last page will have turned it off.
        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
    }
}
