/*
 * Shows the login web page named in AppConfig inside a WebView and ties that page to the app's
 * native session and file access. onCreate binds views and calls loadPage, which puts the URL into
 * currentUrl and hands off to setupWebView. setupWebView copies the app's HTTP cookies for that
 * URL into the WebView store before loading, then installs clients that keep same-host links
 * inside and send other links to outside apps. A file upload from the page goes from
 * onShowFileChooser through a permission request to a system chooser started with request code 0,
 * and onActivityResult answers the stored callback. The on-screen back button and the hardware
 * back key both walk the WebView history before closing the activity.
 */
package com.mt.classonline.activity.user;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import cn.garrilix.lib.util.ToastUtil;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.WebViewUtil;
import com.mt.classonline.util.easypermission.PermissionCallback;
import com.mt.classonline.util.easypermission.PermissionHelper;
import com.mt.classonline.util.easypermission.PermissionState;
import com.mt.classonline.web_ui.JavascriptBridge;
import com.mt.classonline.widget.activity.BaseActivity;

import java.util.List;
import java.util.Map;

public class WebLoginActivity extends BaseActivity {


    @BindView(R.id.webView)
    WebView wv_web;
    protected SystemBarTintManager statusBarManager;
    /**
     * Set by loadPage before setupWebView reads it; its host is also the reference that isPageHost
     * compares every link against.
     */
    private String currentUrl;
    /**
     * The page's pending upload callback, held between onShowFileChooser and either
     * onActivityResult or a permission refusal; a newer request overwrites it, and every path that
     * answers it also sets it back to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private static ValueCallback<Uri> fileCallback;
    /**
     * Requested together in openFileChooser; the chooser opens only if all three are held
     * afterwards.
     */
    private static String[] storagePermissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_loginactivity);
        // 初始化沉浸式状态栏
        statusBarManager = new SystemBarTintManager(this);
        // 设置状态栏模式
        statusBarManager.setStatusBarTintEnabled(true);
        statusBarManager.setStatusBarTintColor(ContextCompat.getColor(this, R.color.xx_base_color));
        // Must run after setContentView and before loadPage, since wv_web stays null until
        // ButterKnife binds it.
        ButterKnife.bind(this); // 绑定 ButterKnife


        loadPage(); // 加载页面
        ((LinearLayout) findViewById(R.id.btn_back)).setOnClickListener(v -> handleBackClick(v)); // 设置返回按钮点击事件
    }

    /**
     * Steps back one page in the WebView history, for example from a second login step to the
     * first, and finishes the activity only when no history is left.
     */
    private void handleBackClick(View view) {
        if (wv_web.canGoBack()) {
            wv_web.goBack();
        } else {
            finish();
        }
    }




    /**
     * currentUrl is assigned first because setupWebView reads it to sync cookies and load the
     * page; with an empty URL nothing is synced or loaded.
     */
    public void loadPage() {
        currentUrl = AppConfig.ServerConfig.loginPageUrl;
        Log.d("Final URL", currentUrl);
        setupWebView();
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        WebViewUtil.initWebViewWithContext(wv_web,this);
        LoadingDialog.show(this, "正在努力加载，请稍等…");
        wv_web.getSettings().setDomStorageEnabled(true);
        wv_web.getSettings().setLoadsImagesAutomatically(true);
        // A bare client for the moment; bindWebClients replaces it further down with the one that
        // routes links and closes the loading dialog.
        wv_web.setWebViewClient(new WebViewClient());
        // Exposes a JavascriptBridge to page script under the global name util; the SuppressLint
        // on this method silences the lint warning for this call.
        wv_web.addJavascriptInterface(new JavascriptBridge(wv_web.getContext()), "util");
        if (!TextUtils.isEmpty(currentUrl)) {
            syncCookies(this,currentUrl);
            wv_web.loadUrl(currentUrl);
        }
        WebSettings settings = wv_web.getSettings();
        // Puts a marker in front of the WebView's own user agent string rather than replacing it.
        settings.setUserAgentString("SampleAppWeb " + settings.getUserAgentString());
        settings.setJavaScriptEnabled(true);
        bindWebClients(wv_web);
        wv_web.setOnKeyListener((v, keyCode, event) -> {
            return handleKeyEvent(v, keyCode, event);
        });
    }
    /**
     * Consumes only the key-down of the back key, so one press moves back one page or closes the
     * activity; the matching key-up and every other key return false and are passed on.
     */
    private boolean handleKeyEvent(View v, int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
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
     * Copies the cookies the app's HTTP client holds for url into the WebView store. After session
     * and expired cookies there are cleared, each cookie with a non-empty name and value is
     * written again with the URL host as domain and the root as path; a cookie sid=42 for host h
     * becomes "sid=42; Domain=h; Path=/; ". Only name and value are carried over, not the cookie's
     * expiry or flags.
     */
    public void syncCookies(Context context, String url) {
        List<Cookie> cookies = App.getHttpClient().cookieJar().loadForRequest(HttpUrl.parse(url));
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie(); // 移除所有 session cookie
        cookieManager.removeExpiredCookie(); // 移除过期的 cookie

        cookieSyncManager.startSync();

        // A URL without a host ends the method here, before sync, with no cookie written.
        String domain = Uri.parse(url).getHost();
        if (domain == null) {
            Log.e("Cookie Error", "Unable to extract domain from URL: " + url);
            return;
        }

        for (Cookie cookie : cookies) {
            String name = cookie.name();
            String value = cookie.value();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                continue;
            }

            String cookieString = name + "=" + value + "; Domain=" + domain + "; Path=/; ";
            cookieManager.setCookie(url, cookieString);
        }

        // Pushes the written cookies through CookieSyncManager, which older Android releases need
        // to persist them.
        cookieSyncManager.sync();
    }

    private void bindWebClients(WebView wv_web) {
        wv_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the same host as currentUrl load in this WebView; any other link is
                // handed to an outside app through ACTION_VIEW, and if none can open it the tap is
                // only logged. Returning true tells the WebView not to load the URL itself.
                if (isPageHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e("WebView", "No activity for URL: " + url);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the dialog opened in setupWebView once a page finishes loading.
                LoadingDialog.dismiss();
            }
        });

        wv_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is held until onActivityResult, or answered with null when the
                // permissions are refused.
                WebLoginActivity.this.filePathCallback = filePathCallback;
                WebLoginActivity.this.openFileChooser();
                return true;
            }
        });
    }

    /**
     * Compares hosts ignoring case, so a link whose host differs from the page's only in letter
     * case counts as the same host. An empty link, an empty currentUrl or a link with no host,
     * such as a mailto URI, gives false.
     */
    private boolean isPageHost(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String pageHost = Uri.parse(currentUrl).getHost();
        return host != null && host.equalsIgnoreCase(pageHost);
    }

    /**
     * Asks for storagePermissions and, if all are granted, opens a chooser for any openable file
     * with request code 0, which onActivityResult matches; otherwise it answers the page with null
     * at once.
     */
    private void openFileChooser() {
        PermissionHelper.with(this)
                .permissions(storagePermissions)
                .request(new PermissionCallback() {
                    @Override
                    public void onResult(Map<String, PermissionState> permissionsStatus) {
                        if (PermissionHelper.hasPermissions(WebLoginActivity.this, storagePermissions)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");
                            startActivityForResult(Intent.createChooser(intent, "选择文件"), 0);
                        } else {
                            // Answering with null ends the page's pending upload and releases the
                            // callback.
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                            for (Map.Entry<String, PermissionState> entry : permissionsStatus.entrySet()) {
                                // The toast appears only for a permission that was denied with
                                // "don't ask again", i.e. no rationale can be shown. An ordinary
                                // denial returns silently.
                                if (entry.getValue() == PermissionState.DENIED &&
                                        !ActivityCompat.shouldShowRequestPermissionRationale(WebLoginActivity.this, entry.getKey())) {
                                    ToastUtil.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                                    return;
                                }
                            }
                        }
                    }
                });
    }



    /**
     * Only request code 0 with a success result delivers a file: the chosen Uri is wrapped in a
     * one-element array, so a result with no data yields an array holding null rather than null
     * itself. A cancel answers both callbacks with null, and any other result code leaves them
     * pending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (fileCallback != null) {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
                if (filePathCallback != null) {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    filePathCallback.onReceiveValue(new Uri[]{result});
                    filePathCallback = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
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
