/*
 * Runs the account screen. Each time it resumes, it loads an embedded portal page, fetches the
 * member profile and balance, and stores profile data in app preferences and a local user store.
 * The response callbacks then redraw the header, the role rows and the web view from those stored
 * values. The stored "userID" preference acts as the login signal that almost every method reads.
 * Row clicks are checked against it, and balance and order clicks pass a bind check, and possibly
 * a pay account check, before a screen opens. The web view gets the HTTP client's cookies, a
 * script bridge and a permission-gated file chooser whose result returns through onActivityResult.
 */
package com.mt.classonline.user_ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.BalanceActivity;
import com.mt.classonline.activity.user.BindUserActivity;
import com.mt.classonline.activity.user.MyCourseActivity;
import com.mt.classonline.activity.user.MyHistroyActivity;
import com.mt.classonline.activity.user.PrivacyActivity;
import com.mt.classonline.activity.user.SettingActivity;
import com.mt.classonline.activity.user.SuggestActivity;
import com.mt.classonline.activity.user.ThirdLoginActivity;
import com.mt.classonline.activity.user.UserInfoSettingActivity;
import com.mt.classonline.activity.user.mode.TeacherInfo;
import com.mt.classonline.activity.user.mode.UserInfo;
import com.mt.classonline.activity.user.mode.UserSampleInfo;
import com.mt.classonline.activity.user.order.OrderActivity;
import com.mt.classonline.activity.web.WebShowActivity;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.WebViewUtil;
import com.mt.classonline.util.image.AvatarTransformation;
import com.mt.classonline.util.easypermission.PermissionCallback;
import com.mt.classonline.util.easypermission.PermissionHelper;
import com.mt.classonline.util.easypermission.PermissionState;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.web_ui.JavascriptBridge;
import com.mt.classonline.widget.fragment.BaseFragment;
import com.mt.classonline.widget.view.AlertDialog;
import com.mt.classonline.widget.FontUtils;

import cn.garrilix.lib.util.ToastUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields below are filled by ButterKnife.bind in onCreateView, so they are null before
 * that call and must not be touched earlier.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.rl_my_top)
    RelativeLayout rl_my_top;
    @BindView(R.id.rl_myclass)
    RelativeLayout rl_myclass;
    @BindView(R.id.tv_flag)
    TextView tv_flag;
    @BindView(R.id.rl_user_fragment)
    RelativeLayout rl_user_fragment;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.rl_order)
    RelativeLayout rl_order;
    @BindView(R.id.rl_records)
    RelativeLayout rl_records;
    @BindView(R.id.rl_collection)
    RelativeLayout rl_collection;

    @BindView(R.id.rl_balance)
    RelativeLayout rl_balance;
    @BindView(R.id.rl_suggest)
    RelativeLayout rl_suggest;
    @BindView(R.id.rl_setting)
    RelativeLayout rl_setting;
    @BindView(R.id.rl_userinfo)
    RelativeLayout rl_userinfo;
    @BindView(R.id.tv_click_login)
    Button tv_click_login;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.tv_last_logintime)
    TextView tv_last_logintime;
    @BindView(R.id.wv_web)
    WebView wv_web;
    @BindView(R.id.tv_order_left)
    TextView tv_order_left;
    @BindView(R.id.tv_myclass_left)
    TextView tv_myclass_left;
    @BindView(R.id.tv_balance_left)
    TextView tv_balance_left;
    @BindView(R.id.tv_collection_left)
    TextView tv_collection_left;
    @BindView(R.id.tv_records_left)
    TextView tv_records_left;
    @BindView(R.id.tv_suggest_left)
    TextView tv_suggest_left;
    @BindView(R.id.tv_setting_left)
    TextView tv_setting_left;

    @BindView(R.id.tv_setting)
    TextView tv_setting;

    @BindView(R.id.tv_userinfo_left)
    TextView tv_userinfo_left;
    @BindView(R.id.ll_name)
    LinearLayout ll_name;
    @BindView(R.id.tv_balance)
    TextView tv_balance;

    @BindView(R.id.rl_privacy)
    RelativeLayout rl_privacy;

    @BindView(R.id.tv_privacy_left)
    TextView tv_privacy_left;

    /**
     * Created in onCreateView. Written by the profile callback and read by updateUserViews, so it
     * must exist before the first response arrives.
     */
    private UserInfoDao userInfoHelper;

    /**
     * The same array serves as the request list and as the set rechecked afterwards; the picker
     * opens only when all three are granted.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Holds the page's pending chooser request from onShowFileChooser. It is answered and cleared
     * either in onActivityResult or in the permission-refused branch.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private static ValueCallback<Uri> fileCallback;

    /**
     * Attaches an empty argument bundle, so getArguments() is non-null even though nothing reads
     * it here.
     */
    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // Binding must happen before any field below is used, including the listeners set in
        // onActivityCreated.
        ButterKnife.bind(this, view);
        // setStatusBarColor exists only from API 21, and the color shows only once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.topColor));
        }
        userInfoHelper = new UserInfoDao(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached once per view creation, while data refreshes happen in onResume.
        bindClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
            // Reloading on every resume lets a login or logout done in another activity show up
            // here. The two requests run independently, so loadBalance reads the userID already in
            // preferences and not the one this profile request is about to store.
            setupWebView();
        loadUserInfo();
        loadBalance();
    }

    /**
     * Posts an empty body and, on success, rewrites userID, the local user record and the
     * isTeacher flag before redrawing. All of the parsing reads only the first element of the
     * "Detail" array.
     */
    private void loadUserInfo() {

        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://portal.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=Member_InfoManage")
                .content("")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // A detached fragment has no activity or live views, so the response is
                        // dropped instead of touching them.
                        if (response.length() == 0 || !isAdded()) return;
                        // When the helper reports that it handled a forced logout, nothing else is
                        // parsed or drawn.
                        if (CommonUtils.handleForceLogout(response, getActivity())) return;
                        // Drops the first and last characters before JSON parsing; a
                        // five-character reply "xABCy" becomes "ABC".
                        String trimmed = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject = new JSONObject(trimmed);
                            JSONArray detailArray = jsonObject.getJSONArray("Detail");
                            int userType = detailArray.getJSONObject(0).getInt("UserType");
                            String userJson = detailArray.get(0).toString();
                            // The teacher model is used when UserType is 1 or IsShow is 1. In that
                            // case isTeacher then follows TeacherIsShow, so a record with UserType
                            // 1 and TeacherIsShow 0 still ends up as not a teacher.
                            if (userType == 1 || detailArray.getJSONObject(0).getInt("IsShow") == 1) {
                                TeacherInfo teacherInfo = new Gson().fromJson(userJson, TeacherInfo.class);
                                if (teacherInfo.getTeacherIsShow() == 1) {
                                    App.getPrefs().putString("userID", teacherInfo.getMobilePhone());
                                    userInfoHelper.updateUserInfo(
                                            teacherInfo.getUserName(),
                                            teacherInfo.getQQ(),
                                            teacherInfo.getSex(),
                                            teacherInfo.getHeadImg(),
                                            teacherInfo.getHeadImgDomain(),
                                            teacherInfo.getNickName()
                                    );
                                    App.getPrefs().putBoolean("isTeacher", true);
                                } else {
                                    App.getPrefs().putString("userID", teacherInfo.getMobilePhone());
                                    userInfoHelper.updateUserInfo(
                                            teacherInfo.getUserName(),
                                            teacherInfo.getQQ(),
                                            teacherInfo.getSex(),
                                            teacherInfo.getHeadImg(),
                                            teacherInfo.getHeadImgDomain(),
                                            teacherInfo.getNickName()
                                    );
                                    App.getPrefs().putBoolean("isTeacher", false);
                                }
                            } else {
                                // Every other record goes through the student model and always
                                // clears isTeacher.
                                UserInfo userInfo = new Gson().fromJson(userJson, UserInfo.class);
                                App.getPrefs().putString("userID", userInfo.getMobilePhone());
                                userInfoHelper.updateUserInfo(
                                        userInfo.getUserName(),
                                        userInfo.getQQ(),
                                        userInfo.getSex(),
                                        userInfo.getHeadImg(),
                                        userInfo.getHeadImgDomain(),
                                        userInfo.getNickName()
                                );
                                App.getPrefs().putBoolean("isTeacher", false);
                            }
                        } catch (Exception e) {
                        } finally {
                            // Runs even after a parse error, so the screen is redrawn from
                            // whatever preferences held before. A failed reply therefore shows the
                            // previous user's state, not a blank one.
                            refreshUserState();
                        }
                    }
                });
    }

    /**
     * Without a stored userID, the label is hidden and no request is sent.
     */
    private void loadBalance() {
        if (TextUtils.isEmpty(App.getPrefs().getString("userID"))) {
            tv_balance.setText("");
            tv_balance.setVisibility(View.GONE);
            return;
        }

        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://portal.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=GetPaymentRemainBalanceForApp")
                .content("")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0 || !isAdded()) return;

                        if (CommonUtils.handleForceLogout(response, getActivity())) {
                            return;
                        }
                        // Same first/last character strip as the profile reply.
                        String trimmed = response.substring(1, response.length() - 1);
                        try {
                            // The parse only validates the text; the label shows the trimmed
                            // string itself, so "12.50" stays "12.50". A non-numeric reply throws
                            // and leaves the label as it was.
                            double balance = Double.parseDouble(trimmed);
                            tv_balance.setText(trimmed);
                            tv_balance.setVisibility(View.VISIBLE);
                        } catch (Exception e) {}

                    }
                });
    }

    /**
     * The avatar listener is set in updateUserViews instead, because that method runs after every
     * profile load.
     */
    private void bindClickListeners() {
        rl_myclass.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_collection.setOnClickListener(this);
        rl_records.setOnClickListener(this);
        rl_balance.setOnClickListener(this);
        rl_suggest.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        rl_userinfo.setOnClickListener(this);
        tv_click_login.setOnClickListener(this);
        rl_privacy.setOnClickListener(this);
    }

    /**
     * Only teachers get the course row. Both roles share the same header background, and the label
     * switches between the teacher and student strings.
     */
    private void updateRoleViews(boolean isTeacher) {
        if (isTeacher) {
            rl_my_top.setBackgroundResource(R.drawable.tip_bg);
            rl_myclass.setVisibility(View.VISIBLE);
            tv_flag.setText(R.string.teacher);
            rl_myclass.requestLayout();
        } else {
            rl_my_top.setBackgroundResource(R.drawable.tip_bg);
            rl_myclass.setVisibility(View.GONE);
            tv_flag.setText(R.string.student);
            rl_myclass.requestLayout();

        }
    }

    /**
     * isTeacher defaults to false, so a user with no profile loaded yet is drawn as a student.
     */
    private void refreshUserState() {
        boolean isTeacher = App.getPrefs().getBoolean("isTeacher", false);
        updateRoleViews(isTeacher);
        updateUserViews();

        FontUtils.applyTypeface(
                tv_order_left,
                tv_myclass_left,
                tv_balance_left,
                tv_collection_left,
                tv_records_left,
                tv_suggest_left,
                tv_setting_left,
                tv_userinfo_left,
                tv_setting,
                tv_privacy_left
        );

        // The web view is shown and reloaded only for a logged-in user; otherwise it is hidden and
        // left as last loaded.
        if (TextUtils.isEmpty(App.getPrefs().getString("userID"))) {
            wv_web.setVisibility(View.GONE);
        } else {
            wv_web.setVisibility(View.VISIBLE);
            setupWebView();
        }
    }

    /**
     * Draws the header from preferences and the local user store, then picks which settings entry
     * is visible.
     */
    private void updateUserViews() {
        String userID = App.getPrefs().getString("userID");

        if (TextUtils.isEmpty(userID)) {
            tv_click_login.setVisibility(View.VISIBLE);
            ll_name.setVisibility(View.GONE);
            tv_last_logintime.setVisibility(View.GONE);
        } else {
            UserSampleInfo user = userInfoHelper.getUserInfo();
            // With a userID but no local record, this returns before the avatar listener and the
            // settings placement below, so both keep their previous state.
            if (user == null) return;
            tv_name.setText(CommonUtils.getDisplayName(user));
            tv_last_logintime.setText(CommonUtils.toSafeText(user.getPerLandTime()));
            ll_name.setVisibility(View.VISIBLE);
            tv_last_logintime.setVisibility(View.VISIBLE);
            tv_click_login.setVisibility(View.GONE);

            String imgUrl = "http://" + user.getHeadImgDomain() + "." + AppConfig.imageDomain + "/" + user.getHeadImg();
            Glide.with(this)
                    .load(imgUrl)
                    .transform(new AvatarTransformation(getActivity()))
                    .into(iv_avatar);
        }
        iv_avatar.setOnClickListener(this);
        // With an on-screen navigation bar the compact settings text is used; otherwise the full
        // settings row is used.
        boolean hasNavigationBar = CommonUtils.hasNavigationBar(getActivity().getWindowManager());
        if (hasNavigationBar) {
            tv_setting.setVisibility(View.VISIBLE);
            rl_setting.setVisibility(View.GONE);
        } else {
            tv_setting.setVisibility(View.GONE);
            rl_setting.setVisibility(View.VISIBLE);
        }

        // Logged-in users never see the compact settings text here, though onReceivedTitle can
        // show it again on the portal root page.
        if (!TextUtils.isEmpty(userID)) {
            tv_setting.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every view except the avatar and the login button requires a stored userID. Without one,
        // the click only opens the login prompt.
        if (id != R.id.iv_avatar && id != R.id.tv_click_login && TextUtils.isEmpty(App.getPrefs().getString("userID"))) {
            showLoginDialog();
            return;
        }
        switch (id) {
            case R.id.iv_avatar:
                // The avatar doubles as a login entry for anonymous users and a profile editor for
                // logged-in ones.
                if (TextUtils.isEmpty(App.getPrefs().getString("userID"))) {
                    startActivity(new Intent(getActivity(), ThirdLoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserInfoSettingActivity.class));
                }
                break;
            case R.id.tv_click_login:
                startActivity(new Intent(getActivity(), ThirdLoginActivity.class));
                break;
            case R.id.rl_myclass:
                startActivity(new Intent(getActivity(), MyCourseActivity.class));
                break;
            case R.id.rl_balance:
                // Balance and orders never open directly; the bind check decides between a rebind
                // prompt, a pay account check or the screen.
                checkBindAndNavigate(R.id.rl_balance);

                break;
            case R.id.rl_suggest:
                startActivity(new Intent(getActivity(), SuggestActivity.class));
                break;
            case R.id.rl_records:
                startActivity(new Intent(getActivity(), MyHistroyActivity.class));
                break;
            case R.id.rl_collection:
                Intent collectionIntent = new Intent(getActivity(), WebShowActivity.class);
                collectionIntent.putExtra("url", AppConfig.ServerConfig.myCollectionUrl);
                startActivity(collectionIntent);
                break;
            case R.id.rl_order:
                checkBindAndNavigate(R.id.rl_order);
                break;
            // The compact settings text and the full row lead to the same screen, whichever one
            // updateUserViews left visible.
            case R.id.rl_setting:
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_userinfo:
                startActivity(new Intent(getActivity(), UserInfoSettingActivity.class));
                break;
            case R.id.rl_privacy:
                startActivity(new Intent(getActivity(), PrivacyActivity.class));
                break;
        }
    }

    /**
     * The positive button opens the login screen. The negative button only closes the dialog.
     */
    private void showLoginDialog() {
        new AlertDialog(getActivity())
                .builder()
                .setTitle("提示")
                .setMsg("当前未登录，是否去登录？")
                .setCancelable(true)
                .setPositiveButton("立刻登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), ThirdLoginActivity.class));
                    }
                })
                .setNegativeButton("暂不登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Asks the server for the bound account state and acts on the trimmed reply. The values -10
     * and -9999 show the rebind prompt, and "0" defers to checkPayAccount with the same target.
     * Any other reply opens the target screen directly. Only rl_balance and rl_order map to a
     * screen; any other id opens nothing.
     */
    private void checkBindAndNavigate(final int targetViewId) {
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://portal.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=GetBindUserid")
                .content("")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0 || !isAdded()) return;
                        if (CommonUtils.handleForceLogout(response, getActivity())) return;
                        String trimmed = response.substring(1, response.length() - 1);
                        if ("-10".equals(trimmed) || "-9999".equals(trimmed)) {
                            new AlertDialog(getActivity())
                                    .builder()
                                    .setTitle("提示")
                                    .setMsg("绑定示例支付账号已失效，是否重新绑定？")
                                    .setCancelable(true)
                                    .setPositiveButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(getActivity(), BindUserActivity.class));
                                        }
                                    })
                                    .setNegativeButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        } else if ("0".equals(trimmed)) {
                            checkPayAccount(targetViewId);
                        } else {
                            switch (targetViewId) {
                                case R.id.rl_balance:
                                    startActivity(new Intent(getActivity(), BalanceActivity.class));
                                    break;
                                case R.id.rl_order:
                                    startActivity(new Intent(getActivity(), OrderActivity.class));
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Opens the target when the first Detail entry has Success equal to 1; any other value shows
     * the rebind prompt. A reply that is not the expected JSON is caught and leads to no dialog
     * and no screen.
     */
    public void checkPayAccount(final int viewId) {
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://portal.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=CheckMTPayAccount")
                .content("")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0 || !isAdded()) return;
                        if (CommonUtils.handleForceLogout(response, getActivity())) return;
                        String trimmed = response.substring(1, response.length() - 1);

                        try {
                            JSONObject json = new JSONObject(trimmed);
                            JSONArray list = json.getJSONArray("Detail");
                            int success = list.getJSONObject(0).getInt("Success");
                            if (success == 1) {
                                switch (viewId) {
                                    case R.id.rl_balance:
                                        startActivity(new Intent(getActivity(), BalanceActivity.class));
                                        break;
                                    case R.id.rl_order:
                                        startActivity(new Intent(getActivity(), OrderActivity.class));
                                        break;
                                }
                            } else {
                                new AlertDialog(getActivity())
                                        .builder()
                                        .setTitle("提示")
                                        .setMsg("绑定示例支付账号已失效，是否重新绑定？")
                                        .setCancelable(true)
                                        .setPositiveButton("是", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(getActivity(), BindUserActivity.class));
                                            }
                                        })
                                        .setNegativeButton("否", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        })
                                        .show();
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
    }

    /**
     * 对外暴露的刷新方法
     */
    public void refresh() {
        // Redraws only from stored preferences without refetching the profile, then reloads the
        // balance.
        refreshUserState();
        loadBalance();
    }

    @SuppressLint("JavascriptInterface")
        private void setupWebView() {

        // Anonymous users get no settings, bridge or page load, so the view keeps whatever it last
        // showed.
        if (!TextUtils.isEmpty(App.getPrefs().getString("userID"))) {

            WebSettings settings = wv_web.getSettings();
            String userAgent = settings.getUserAgentString();
            // Prefix the user agent once so the page can tell it is running inside the app client.
            if (!userAgent.contains("DemoAppClient ")) {
                settings.setUserAgentString("DemoAppClient " + userAgent);
            }
            // Scripts must be enabled for the page to call the bridge added below.
            settings.setJavaScriptEnabled(true);
            WebViewUtil.initWebViewWithFragment(wv_web, null);
            setupWebClients(wv_web);
            // Page scripts reach the bridge under the global name "util".
            wv_web.addJavascriptInterface(new JavascriptBridge(wv_web.getContext()), "util");

            String targetUrl = "https://portal.example/VideoManage/";
            if (!TextUtils.isEmpty(targetUrl)) {
                // Cookies are copied before loadUrl so that the first page request already carries
                // the HTTP client's session.
                syncCookies(getActivity(), targetUrl);
                wv_web.loadUrl(targetUrl);
                Log.d("Final URL", targetUrl);
            }
        }
    }


    /**
     * Copies the cookies the HTTP client's jar would send to this URL into the WebView cookie
     * store. Each one is re-scoped to the URL's host with path "/"; a cookie named "sid" with
     * value "abc" on host h becomes "sid=abc; Domain=h; Path=/; ".
     */
    public void syncCookies(Context context, String url) {
        List<Cookie> cookies = App.getHttpClient().cookieJar().loadForRequest(HttpUrl.parse(url));
        // The sync manager instance is created before CookieManager is used, as older platforms
        // require.
        CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies already in the WebView store are cleared before the jar's cookies are
        // written.
        cookieManager.removeSessionCookie();
        cookieManager.removeExpiredCookie();      // 清理过期的 cookies
        syncManager.startSync();

        String targetDomain = Uri.parse(url).getHost(); // 动态获取目标域名

        // If the host cannot be read, the method returns before copying. The removals above have
        // already happened by then.
        if (targetDomain == null) {
            Log.e("Cookie Error", "Unable to extract domain from URL: " + url);
            return;
        }

        for (Cookie cookie : cookies) {
            String key = cookie.name();
            String value = cookie.value();

            // Cookies with an empty name or value are skipped.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                String cookieString = key + "=" + value + "; Domain=" + targetDomain + "; Path=/; ";
                cookieManager.setCookie(url, cookieString);
            }
        }

        // Flushes the written cookies to persistent storage.
        syncManager.sync();
    }
    /**
     * Links on the portal host stay inside this view. Every other URL goes to an external handler
     * through ACTION_VIEW. Returning true tells the WebView the load was handled in both cases.
     */
    private void setupWebClients(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isPortalUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // With no app able to open the link, the click is only logged and the page
                        // stays put.
                        Log.e("WebView", "No activity to open URL: " + url);
                    }
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the loading dialog once each page finishes.
                LoadingDialog.dismiss();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keep the callback for onActivityResult. Returning true means this fragment must
                // answer it, with null on cancel or a refused permission, or the page cannot open
                // another chooser.
                UserFragment.this.filePathCallback = filePathCallback;
                // The picker opens only after the permission check; the callback stays pending
                // until then.
                requestFilePermission();
                return true;
            }

            // 　处理页面的title
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The compact settings text appears only on the exact portal root URL; any other
                // page hides it.
                if (view.getUrl().equals("https://portal.example/VideoManage/")) {
                    tv_setting.setVisibility(View.VISIBLE);
                } else {
                    tv_setting.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Requires an https scheme and a host equal to the portal host, both compared
     * case-insensitively. An http link or a different subdomain returns false and goes to an
     * external app.
     */
    private boolean isPortalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String portalHost = Uri.parse("https://portal.example/VideoManage/").getHost();
        return "https".equalsIgnoreCase(uri.getScheme())
                && portalHost != null
                && portalHost.equalsIgnoreCase(uri.getHost());
    }

    /**
     * Requests storage and camera access, then re-checks all three permissions rather than
     * trusting the per-permission map.
     */
    private void requestFilePermission() {
        PermissionHelper.with(getActivity())
                .permissions(storagePermissions)
                .request(new PermissionCallback() {
                    @Override
                    public void onResult(Map<String, PermissionState> results) {
                        if (PermissionHelper.hasPermissions(getActivity(), storagePermissions)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");
                            // Request code 0 is the one onActivityResult matches when it delivers
                            // the picked file.
                            startActivityForResult(Intent.createChooser(intent, "选择文件"), 0);
                        } else {
                            if (filePathCallback != null) {
                                // The pending request is answered with null and cleared, so the
                                // page can open another chooser later.
                                filePathCallback.onReceiveValue(null);
                                filePathCallback = null;
                            }
                            for (Map.Entry<String, PermissionState> entry : results.entrySet()) {
                                // Shows a single toast for the first permission that was denied
                                // and has no rationale to show, which Android reports after a
                                // "don't ask again" choice.
                                if (entry.getValue() == PermissionState.DENIED &&
                                        !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), entry.getKey())) {
                                    ToastUtil.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * A successful pick with request code 0 hands the single chosen URI to the page, wrapped in a
     * one-element array. A cancel answers null whatever the request code. Both paths clear the
     * callback so it is answered once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                if (fileCallback != null) {
                    Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }

                if (filePathCallback != null) {
                    Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
                    filePathCallback.onReceiveValue(new Uri[]{result});
                    filePathCallback = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }
}
