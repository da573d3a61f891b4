/*
 * Hosts a full-screen WebView that loads the page URL passed in the "url" intent extra, and
 * carries out page-side actions as public methods on this activity. The methods cover logout,
 * course enrollment with payment prompts, sharing, local browsing history, chat hand-off and
 * navigation. On start it copies the HTTP client's cookies into the WebView cookie store before
 * the first load, so the page sees the app's login session. File uploads go through a runtime
 * permission request, then a system content picker. The picker's result is handed back to the
 * WebView callback saved in a field and cleared once delivered.
 */
package com.mt.classonline.activity.web;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.user.LoginActivity;
import com.mt.classonline.activity.user.MySettingCleanActivity;
import com.mt.classonline.activity.user.RechargeActivity;
import com.mt.classonline.activity.user.ThirdLoginActivity;
import com.mt.classonline.activity.user.ReleaseActivity;
import com.mt.classonline.activity.user.WrittenOffActivity;
import com.mt.classonline.activity.user.mode.CourseUseInfo;
import com.mt.classonline.activity.user.mode.UserSampleInfo;
import com.mt.classonline.b.chat.HistoryDao;
import com.mt.classonline.b.chat.UserInfoDao;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.PackageChecker;
import com.mt.classonline.util.DeviceInfo;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.ToastUtil;
import com.mt.classonline.util.WebViewUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.easypermission.PermissionCallback;
import com.mt.classonline.util.easypermission.PermissionHelper;
import com.mt.classonline.util.easypermission.PermissionState;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.mt.classonline.util.http.cookie.SessionCleaner;
import com.mt.classonline.util.upload.AppUpdater;
import com.mt.classonline.web_ui.JavascriptBridge;
import com.mt.classonline.widget.activity.BaseMainActivity;
import com.mt.classonline.widget.view.AlertDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebShowActivity extends BaseMainActivity {
    @BindView(R.id.wv_web)
    WebView wv_web;
    private AlertDialog loginDialog;
    private AlertDialog courseDialog;
    private String url;
    private HistoryDao historyDao;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-Uri chooser callback, kept static; onActivityResult delivers to it in the same way as
     * the array form and then clears it.
     */
    private static ValueCallback<Uri> fileChooserCallback;
    /**
     * Storage read/write plus camera; all must be granted before the upload picker opens.
     */
    private static String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_show);
        ButterKnife.bind(this);
        // Any failure while tinting the status bar is swallowed so the page still loads.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
                ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
                // On KITKAT and later the status bar is translucent, so a plain view as tall as
                // the bar, pinned to the top of the decor view, supplies its background color.
                View statusBarView = new View(window.getContext());
                int statusBarHeight = CommonUtils.getStatusBarHeight(window.getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        statusBarHeight);
                layoutParams.gravity = Gravity.TOP;
                statusBarView.setLayoutParams(layoutParams);
                statusBarView.setBackgroundColor(getResources().getColor(R.color.web_activity));
                decorViewGroup.addView(statusBarView);
            }
        } catch (Exception e) {
        }
        // initFields must run before initWebView, which reads url for the cookie sync and the
        // load.
        initFields();
        initWebView();
    }

    private void initFields() {
        url = getIntent().getStringExtra("url");
        historyDao = new HistoryDao(this);
    }

    private void initWebView() {
        //显示正在加载中的等待框
        LoadingDialog.show(this, "正在努力加载，请稍等…");
        WebSettings webSettings = wv_web.getSettings();

        // 在系统原有的UA前拼接标识
        webSettings.setUserAgentString("MTNetsXingXin " + webSettings.getUserAgentString());

        //启用JS
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        // 关闭缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webSettings.setAppCacheEnabled(false);
        // Exposes a bridge object to page scripts under the name "util".
        wv_web.addJavascriptInterface(new JavascriptBridge(wv_web.getContext()), "util");
        // Cookies are copied before loadUrl so the first request already carries the session.
        syncCookies(this,url);
        wv_web.loadUrl(url);
        WebViewUtil.initBasicWebView(wv_web, this);
        setWebClients(wv_web);
    }

    public void openSettingClean() {
        Intent intent = new Intent(this, MySettingCleanActivity.class);
        startActivity(intent);
    }

    public void openRelease() {
        Intent intent = new Intent(this, ReleaseActivity.class);
        startActivity(intent);
    }

    public void openThirdLogin() {
        Intent intent = new Intent(this, ThirdLoginActivity.class);
        startActivity(intent);
    }


    /**
     * 跳转到注销用户页面
     */
    public void openWrittenOff() {
        Intent intent = new Intent(this, WrittenOffActivity.class);
        startActivity(intent);
    }

    /**
     * 注销登录
     */
    public void logout() {
        // Logs the user out of the server session, then wipes the local session state and closes
        // the page on success.
        String url = "https://course.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=LoginOut";
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(url)
                .content("")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + WebShowActivity.this.getString(R.string.login_out_fail));
                    }

                    @Override
                    public void onResponse(String response) {
                        // The body is expected wrapped in one character on each side; substring(1,
                        // length - 1) strips them, e.g. a quoted "OK" becomes OK.
                        if (response.length() == 0) return;
                        if (CommonUtils.handleForceLogout(response, WebShowActivity.this)) return;
                        String substring = response.substring(1, response.length() - 1);
                        if ("OK".equals(substring)) {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + WebShowActivity.this.getString(R.string.login_out_success));
                            // Clears the in-memory cookie list, the stored session and the app
                            // preferences (including userID, which gates enrollment and history).
                            CookieStore.cookies.clear();
                            new SessionCleaner(App.getAppContext()).clear();
                            App.getPrefs().clear();
                            WebShowActivity.this.finish();
                        } else {
                            ToastUtil.showLongToast(CommonUtils.getAppTitle() + ":" + WebShowActivity.this.getString(R.string.login_out_fail));
                        }
                    }
                });
    }

    /**
     * 同步Cookie
     */
    public void syncCookies(Context context, String url) {
        if (url.equals(AppConfig.ServerConfig.reportUrl)) {
            return;
        }
        // 获取原有的Cookie
        List<Cookie> cookies = App.getHttpClient().cookieJar().loadForRequest(HttpUrl.parse(url));
        StringBuilder sBuilder = new StringBuilder();
        for (Cookie cookie : cookies) {
            String name = cookie.name();
            String value = cookie.value();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                sBuilder.append(name + "=");
                sBuilder.append(value + ";");
            }
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session and expired cookies are dropped before the fresh ones are written.
        cookieManager.removeSessionCookie();
        cookieManager.removeExpiredCookie();
        CookieSyncManager.getInstance().startSync();
        String cookieValue = sBuilder.toString();
        // String.split drops the trailing empty piece, so "a=1;b=2;" yields ["a=1", "b=2"], and
        // each pair is written to both cookie hosts.
        String[] split = cookieValue.split(";");
        for (String s : split) {
            cookieManager.setCookie(AppConfig.cookieUrl, s);
            cookieManager.setCookie(AppConfig.secondCookieUrl, s);
        }
        // Flushes the written cookies through the sync manager.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 未登录提示
     */
    public void showLoginPrompt(final String id) {
        loginDialog = new AlertDialog(this);
        loginDialog
                .builder()
                .setTitle("提示")
                .setMsg("当前未登录或登录状态已失效，是否去登录？")
                .setCancelable(true)
                .setNegativeButton("立刻登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WebShowActivity.this, LoginActivity.class);
                        intent.putExtra("to_login", true);
                        intent.putExtra("_id", id);
                        startActivity(intent);
                        // This page is closed once the login screen is started.
                        finish();
                    }
                })
                .setPositiveButton("暂不登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * 报名回调
     */
    public void onEnrollClick(String json) {
        final CourseUseInfo courseUseInfo = (new Gson()).fromJson(json, CourseUseInfo.class);
        if (TextUtils.isEmpty(App.getPrefs().getString("userID"))) {
            showLoginPrompt(courseUseInfo.getCourseid());
            return;
        }
        double price = 0.0;
        // An unparsable or missing price leaves price at 0, which selects the free-course wording
        // and the free success toast; e.g. "12" gives 12.0, "abc" gives 0.
        try {
            price = Double.parseDouble(courseUseInfo.getPrice());
        } catch (Exception e) {
        }
        String msg = "是否花费" + courseUseInfo.getPrice() + "虚拟币报名该课程？";
        courseDialog = new AlertDialog(this);
        if (price == 0) {
            msg = "是否报名该课程？";
        }
        // Copied into a final local so the click listener can capture it.
        final double finalPrice = price;
        courseDialog
                .builder()
                .setTitle("提示")
                .setMsg(msg)
                .setCancelable(true)
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enrollCourse(courseUseInfo.getCourseid(), finalPrice);
                    }
                }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Posts the enrollment as a query string in insertion order (cid, op=0, empty reportmsg);
     * price only selects which success toast is shown.
     */
    private void enrollCourse(String courseid, final double price) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("cid", courseid);
        params.put("op", 0);
        params.put("reportmsg", "");
        String paramsStr = DeviceInfo.toQueryString(params);
        String url = "https://course.example/ajax/VideoIndustry.Vivian,VideoIndustry.ashx?_session=rw&_method=AddCourse";
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(url)
                .content(paramsStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) return;
                        if (CommonUtils.handleForceLogout(response, WebShowActivity.this)) return;
                        // Strips one wrapping character on each side before parsing the JSON
                        // object.
                        String substring = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject = new JSONObject(substring);
                            if (jsonObject.has("Error")) {
                                int error = jsonObject.getInt("Error");
                                // Error -5 means the balance is short: the server message is shown
                                // and the recharge screen opens with the shortfall passed as
                                // "LackMoney".
                                if (error == -5) {
                                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + jsonObject.getString("Msg"));
                                    Intent intent = new Intent(WebShowActivity.this, RechargeActivity.class);
                                    double lackMoney = jsonObject.getDouble("LackMoney");
                                    intent.putExtra("LackMoney", lackMoney);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.pay_error));
                                }
                            } else if (jsonObject.has("Success")) {
                                int success = jsonObject.getInt("Success");
                                // Only a positive Success value counts; the page is reloaded so it
                                // can show the enrolled state.
                                if (success > 0) {
                                    if (price == 0) {
                                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.buy_success));
                                    } else {
                                        ToastUtil.showToast(CommonUtils.getAppTitle() + ":" + getString(R.string.pay_success));
                                    }
                                    wv_web.reload();
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
    }

    public void closePage() {
        finish();
    }

    public void shareCourse(String json) {
        final CourseUseInfo courseUseInfo = (new Gson()).fromJson(json, CourseUseInfo.class);
        CommonUtils.shareCourse(courseUseInfo, this);
    }

    /**
     * Records a viewed course locally, only for a logged-in user; the course id must parse as an
     * int, and the history is trimmed right after each insert.
     */
    public void addToHistory(String json) {
        String userID = App.getPrefs().getString("userID");
        if (TextUtils.isEmpty(userID)) return;
        final CourseUseInfo courseUseInfo = (new Gson()).fromJson(json, CourseUseInfo.class);
        historyDao.addHistory(Integer.parseInt(courseUseInfo.getCourseid()), courseUseInfo.getPic(), courseUseInfo.getPrice(), courseUseInfo.getRemark(), courseUseInfo.getTitle(), courseUseInfo.getUrl(), courseUseInfo.getAppurl());
        historyDao.trimHistory();
    }

    public void goBack() {
        wv_web.goBack();
    }

    /**
     * Opens a chat with id through an external messaging app; the app and the id rule depend on
     * AppConfig.siteName.
     */
    public void openChat(String id) {
        if (AppConfig.siteName.equals("jc35")
                || AppConfig.siteName.equals("hbzhan")
                || AppConfig.siteName.equals("foodjx")
                || AppConfig.siteName.equals("gkzhan")
                || AppConfig.siteName.equals("afzhan")
                ) {
            // 判断QQ是否安装
            if (!PackageChecker.isPackageInstalled(this, "com.tencent.mobileqq")) {
                ToastUtil.showToast(CommonUtils.getAppTitle() + ":请安装手机QQ客户端");
                return;
            }
            // The id must be 5 to 14 digits with no leading zero; e.g. "12345" passes, "01234" and
            // "1234" are ignored.
            if (id.matches("[1-9][0-9]{4,13}")) {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + id + "&version=1";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                return;
            }
        } else {
            // For every other site the id is checked by isValidChatId, then the chat app is opened
            // if installed or offered for download if not.
            if (!CommonUtils.isValidChatId(id)) return;
            // 判断是否安装bm
            if (PackageChecker.isPackageInstalled(this, CommonUtils.getChatPackageName())) {
                Intent intent = new Intent();
                // When the chat app isn't running, MAIN and LAUNCHER are added so the explicit
                // component starts like a launch.
                if (!CommonUtils.isChatAppRunning(this)) {
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                }
                intent.setComponent(new ComponentName(CommonUtils.getChatPackageName(), "com.xingxin.abm.activity.MessageActivity"));
                UserInfoDao userInfoDao = new UserInfoDao(this);
                UserSampleInfo userInfo = userInfoDao.getUserInfo();
                // Without stored user info nothing is opened.
                if (userInfo == null) return;
                intent.putExtra("fromClassOnline", true);
                intent.putExtra("account", userInfo.getMobilePhone());
                intent.putExtra("passWorld", userInfo.getPassWord());
                intent.putExtra("toChatID", id);
                // NEW_TASK starts the target in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                String msg = CommonUtils.getAppTitle() + ":当前手机未安装" + CommonUtils.getChatAppName() + "，是否立即下载";
                AppUpdater.with(this)
                        .setTitle(CommonUtils.getChatAppName())
                        .setDownloadUrl(AppConfig.chatAppDownloadUrl)
                        .setUpdateNote(msg)
                        .start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Showing dialogs are dismissed so they don't outlive the activity's window.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        if (courseDialog != null) {
            courseDialog.dismiss();
        }

        if (wv_web != null) {
            // The WebView is detached from its parent and stopped before destroy; any error from
            // destroy is swallowed.
            ViewParent parent = wv_web.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wv_web);
            }
            wv_web.stopLoading();
            wv_web.getSettings().setJavaScriptEnabled(false);
            wv_web.clearHistory();
            wv_web.clearView();
            wv_web.removeAllViews();
            try {
                wv_web.destroy();
            } catch (Throwable ex) {

            }
        }
        // super.onDestroy runs last, after the WebView teardown.
        super.onDestroy();
    }

    private void setWebClients(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.dismiss();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                WebShowActivity.this.filePathCallback = filePathCallback;
                WebShowActivity.this.openFileChooser();
                return true;
            }
        });
    }

    private void openFileChooser() {
        // Request code 0 of the picker is the one onActivityResult matches.
        PermissionHelper.with(this).permissions(permissions).request(new PermissionCallback() {

            @Override
            public void onResult(Map<String, PermissionState> map) {
                // The picker opens only if all three permissions are held, checked again after the
                // request.
                if (PermissionHelper.hasPermissions(WebShowActivity.this, permissions)) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "选择文件"), 0);
                } else {
                    if (filePathCallback != null) {
                        // On refusal the pending callback gets null and is cleared, which lets the
                        // page start another upload later.
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    for (Map.Entry<String, PermissionState> entry : map.entrySet()) {
                        //如果用户之前拒绝过请求权限，但没有选择“Don't ask again”，
                        //那么下次再请求权限时，shouldShowRequestPermissionRationale会返回 true。
                        if (entry.getValue() == PermissionState.DENIED
                                && !ActivityCompat.shouldShowRequestPermissionRationale(WebShowActivity.this, entry.getKey())) {
                            cn.garrilix.lib.util.ToastUtil.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                            break;
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // 选择文件回调
                if (fileChooserCallback != null) {
                    // A missing data intent yields null; the array form receives null rather than
                    // an empty array.
                    Uri value = data == null || resultCode != RESULT_OK ? null : data.getData();
                    fileChooserCallback.onReceiveValue(value);
                    fileChooserCallback = null;
                }
                if (filePathCallback != null) {
                    Uri value = data == null || resultCode != RESULT_OK ? null : data.getData();
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                    filePathCallback = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // 取消选择
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

}
