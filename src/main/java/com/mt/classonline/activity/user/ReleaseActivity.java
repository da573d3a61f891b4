/*
 * Shows the course publishing site in a WebView to signed-in users; without a stored user id it
 * opens the third-party login instead and closes. setupWebView copies the OkHttp cookies into the
 * WebView store before loading the home page. Links on the same host and scheme stay inside the
 * WebView, and others go to external apps. A file chooser opened by the page is held in
 * filePathCallback, gated on storage and camera permissions, and answered in onActivityResult.
 * Bottom-bar clicks open other screens; ll_4 first asks the server whether a live room exists.
 */
package com.mt.classonline.activity.user;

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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import cn.garrilix.lib.util.ToastUtil;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.activity.live.MyLiveCenterActivity;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.WebViewUtil;
import com.mt.classonline.util.easypermission.PermissionCallback;
import com.mt.classonline.util.easypermission.PermissionHelper;
import com.mt.classonline.util.easypermission.PermissionState;
import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.web_ui.JavascriptBridge;
import com.mt.classonline.widget.activity.BaseActivity;

import java.util.List;
import java.util.Map;

/**
 * 发布课程
 */
public class ReleaseActivity extends BaseActivity {

    @BindView(R.id.wv_web)
    WebView wv_web;

    protected SystemBarTintManager statusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.web_activity);
        RelativeLayout ll_Relativelayout = findViewById(R.id.ll_Relativelayout);
        // The shared web layout's ll_Relativelayout is hidden on this screen.
        ll_Relativelayout.setVisibility(View.GONE);
        statusBar = new SystemBarTintManager(this);
        statusBar.setStatusBarTintEnabled(true);
        statusBar.setStatusBarTintColor(ContextCompat.getColor(this, R.color.web_activity));
        // Binding must follow setContentView so that wv_web and the click targets exist in the
        // view tree.
        ButterKnife.bind(this);

        // Without a stored userID the login screen opens and this one finishes, so setupWebView
        // never runs and wv_web stays empty.
        if (TextUtils.isEmpty(App.getPrefs().getString("userID"))) {
            Intent intent = new Intent(this, ThirdLoginActivity.class);
            startActivity(intent);
            finish();

        } else {
            loadHomePage();
        }
    }

    /**
     * Set only by loadHomePage; while it is empty, setupWebView skips loading and isHomeSite
     * returns false for every link.
     */
    private String homeUrl;

    public void loadHomePage() {
        homeUrl = "https://api.example/VideoManage/?VideoManage";
        // homeUrl must be assigned first, because setupWebView loads it.
        setupWebView();
    }

    @OnClick({R.id.ll_4, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_5})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_1:
                startActivity(new Intent(this, WeboneActivity.class));
                break;
            case R.id.ll_2:
                startActivity(new Intent(this, ReleaseActivity.class));
                break;
            case R.id.ll_3:
                startActivity(new Intent(this, MasterControlActivity.class));
                break;
            case R.id.ll_4:
                openLiveOrAuth();
                break;
            case R.id.ll_5:
                startActivity(new Intent(this, WebFifActivity.class));

                break;


        }
    }

    private void openLiveOrAuth() {
        // Posts an empty body; on a network error nothing is shown and no screen opens.
        HttpClient.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://api.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=IsHavLive")
                .content("")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        System.out.println(response);
                        System.out.println(response.contains("true"));
                        // Force-logout handling comes before the check; if it takes the reply,
                        // neither screen opens.
                        if (CommonUtils.handleForceLogout(response, ReleaseActivity.this))
                            return;
                        // This is a plain substring test: any reply containing true anywhere, such
                        // as {"has":true}, opens the live center, and everything else opens
                        // AuthenticActivity.
                        if (response.contains("true")) {
                            Intent intent = new Intent(ReleaseActivity.this, MyLiveCenterActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ReleaseActivity.this, AuthenticActivity.class);
                            startActivity(intent);
                        }

                    }
                });

    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        WebViewUtil.initWebViewWithContext(wv_web, this);
        // The dialog stays up until onPageFinished of the client installed by setWebClients
        // dismisses it.
        LoadingDialog.show(this, "正在努力加载，请稍等…");
        wv_web.getSettings().setDomStorageEnabled(true);
        wv_web.getSettings().setLoadsImagesAutomatically(true);

        wv_web.setWebViewClient(new WebViewClient());
        // Script on the page reaches the bridge's exposed methods through the global name util.
        wv_web.addJavascriptInterface(new JavascriptBridge(wv_web.getContext()), "util");

        if (!TextUtils.isEmpty(homeUrl)) {
            // Cookies are copied before loadUrl so that the first page request already carries the
            // OkHttp session.
            syncCookies(this, homeUrl);
            wv_web.loadUrl(homeUrl);
        }

        WebSettings settings = wv_web.getSettings();
        String userAgentString = settings.getUserAgentString();
        // The user agent becomes "DemoAppClient " followed by the default string.
        settings.setUserAgentString("DemoAppClient " + userAgentString);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Replaces the plain WebViewClient set above with one that routes links and dismisses the
        // loading dialog.
        setWebClients(wv_web);

        wv_web.setOnKeyListener((View v, int keyCode, KeyEvent event) -> handleBackKey(v, keyCode, event));

    }

    /**
     * Consumes only ACTION_DOWN of the back key: it steps back in WebView history, or closes the
     * screen when no history is left. The matching ACTION_UP and all other keys return false.
     */
    private boolean handleBackKey(View v, int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (wv_web.canGoBack()) {
                wv_web.goBack();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the cookies OkHttp's jar would send to url into the WebView store. WebView session
     * and expired cookies are removed first. Each cookie is then rewritten with the url's host as
     * Domain and Path=/, so sid=abc for host h becomes "sid=abc; Domain=h; Path=/; ". Expiry and
     * other attributes are not carried over.
     */
    public void syncCookies(Context context, String url) {
        List<Cookie> cookies = App.getHttpClient().cookieJar().loadForRequest(HttpUrl.parse(url));
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeExpiredCookie();
        cookieSyncManager.startSync();

        String domain = Uri.parse(url).getHost();
        // Removal has already run, so a url without a host still leaves the WebView with no
        // session cookies.
        if (domain == null) {
            Log.e("Cookie Error", "Unable to extract domain from URL: " + url);
            return;
        }

        for (Cookie cookie : cookies) {
            String key = cookie.name();
            String value = cookie.value();
            // Cookies with an empty name or value are skipped.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                String cookieString = key + "=" + value + "; Domain=" + domain + "; Path=/; ";
                cookieManager.setCookie(url, cookieString);
            }
        }
        cookieSyncManager.sync();
    }

    private void setWebClients(WebView mWebView) {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                if (isHomeSite(url)) {
                    webview.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e("WebView", "No activity to open URL: " + url);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Called for every finished page, including later navigations, not only the first
                // load.
                LoadingDialog.dismiss();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is held until the picker returns or the permission is denied;
                // returning true tells the WebView the request was taken.
                ReleaseActivity.this.filePathCallback = filePathCallback;
                requestFilePermission();

                return true;
            }
        });
    }

    private boolean isHomeSite(String url) {
        if (TextUtils.isEmpty(homeUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri home = Uri.parse(homeUrl);
        Uri target = Uri.parse(url);
        return home.getHost() != null && home.getHost().equalsIgnoreCase(target.getHost())
                && home.getScheme() != null && home.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * Held from onShowFileChooser until onActivityResult or a permission denial answers it, then
     * set to null so the page can ask again.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * All three must be granted before the chooser opens.
     */
    private static String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,// 读写手机存储权限
            Manifest.permission.CAMERA // 手机相机权限
    };

    private void requestFilePermission() {
        PermissionHelper.with(this)
                .permissions(PERMISSIONS)
                .request(new PermissionCallback() {
                    @Override
                    public void onResult(Map<String, PermissionState> map) {
                        // All three permissions are checked again instead of reading the map, so a
                        // partly granted request counts as denied.
                        if (PermissionHelper.hasPermissions(ReleaseActivity.this, PERMISSIONS)) {
                            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                            i.addCategory(Intent.CATEGORY_OPENABLE);
                            i.setType("*/*");
                            startActivityForResult(Intent.createChooser(i, "选择文件"), 0x00);
                        } else {
                            // The page's chooser is answered as cancelled, so it can open again.
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                                filePathCallback = null;
                            }
                            // The toast appears at most once, for the first denied permission
                            // whose rationale cannot be shown, which Android typically reports
                            // after the user chose not to be asked again.
                            for (Map.Entry<String, PermissionState> item : map.entrySet()) {
                                if (item.getValue() == PermissionState.DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(ReleaseActivity.this, item.getKey())) {
                                    ToastUtil.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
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
        // On OK with request code 0 the page gets a one-element array holding the picked Uri; on
        // cancel it gets null. In both cases the callback is cleared afterwards.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0x00) {
                if (null == fileCallback && null == filePathCallback) {
                    return;
                }

                if (fileCallback != null) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }

                if (filePathCallback != null) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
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

    private static ValueCallback<Uri> fileCallback;

}
