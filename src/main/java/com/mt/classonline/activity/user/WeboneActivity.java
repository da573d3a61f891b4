/*
 * Shows a fixed article-management page in a WebView under a row of five tab buttons, with the
 * same web handling as the login screen. Cookies from the app's HTTP client are copied into the
 * WebView before loading, same-host links stay inside, other links go to outside apps, and page
 * uploads run through a permission request and a system chooser answered in onActivityResult.
 * onCreate sets the layout from getLayoutId, binds views and calls loadPage, which sets currentUrl
 * and then calls setupWebView. Tab 4 first asks the server whether the user has a live stream and,
 * from the answer, opens either the live center or the authentication screen.
 */
package com.mt.classonline.activity.user;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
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
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

public class WeboneActivity extends BaseActivity {


    @BindView(R.id.wv_web)
    WebView wv_web;
    protected SystemBarTintManager statusBarManager;
    /**
     * Set by loadPage before setupWebView runs; a subclass that overrides loadPage must assign it
     * first, since setupWebView syncs cookies for it and isPageHost compares link hosts with it.
     */
    protected String currentUrl;
    private ValueCallback<Uri[]> filePathCallback;
    private static ValueCallback<Uri> fileCallback;
    private static String[] storagePermissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // 初始化沉浸式状态栏
        statusBarManager = new SystemBarTintManager(this);
        // 设置状态栏模式
        statusBarManager.setStatusBarTintEnabled(true);
        statusBarManager.setStatusBarTintColor(ContextCompat.getColor(this, R.color.titlebar));
        ButterKnife.bind(this); // 绑定 ButterKnife
        loadPage(); // 加载页面
    }



    /**
     * Subclasses may supply their own layout, but it must still contain wv_web and ll_1 to ll_5,
     * because the generated binding requires each of them and fails when one is missing.
     */
    protected int getLayoutId() {
        return R.layout.web_activity;
    }

    /**
     * Fixed page address; the assignment must come before setupWebView, which reads it.
     */
    public void loadPage() {
        currentUrl = "https://app-server.example/VideoManage/?Article_Operate";
        setupWebView();

    }

    /**
     * Tab 1 starts another WeboneActivity on top of this one rather than reloading it; tab 4 does
     * not navigate directly but waits for the answer of checkLiveStatus.
     */
    @OnClick({R.id.ll_4, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_5})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_1:
                startActivity(new Intent(this,WeboneActivity.class));
                break;
            case R.id.ll_2:
                startActivity(new Intent(this,ReleaseActivity.class));
                break;
            case R.id.ll_3:
                startActivity(new Intent(this,MasterControlActivity.class));
                break;
            case R.id.ll_4:
                checkLiveStatus();

                break;
            case R.id.ll_5:
                startActivity(new Intent(this,WebFifActivity.class));

                break;
        }
    }

    /**
     * Posts an empty text body and routes on the reply, in this order: an empty reply does
     * nothing, then a forced-logout reply is left to CommonUtils and opens no screen, and only
     * then does the substring "true" anywhere in the reply pick the live center over the
     * authentication screen. A reply such as {"ok":true} therefore counts as true. A failed
     * request reaches the empty onError and leaves the user on this page.
     */
    private void checkLiveStatus(){
        String url="https://app-server.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=IsHavLive";
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(url)
                .content("")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String s) {
                        if (s.length()==0){
                            return;
                        }
                        System.out.println(s);
                        boolean contains = s.contains("true");
                        System.out.println(contains);

                        if(CommonUtils.handleForceLogout(s, WeboneActivity.this)) {
                            return;
                        }
                        if (s.contains("true")){//前往自己活的视频
                            Intent intent = new Intent(WeboneActivity.this, MyLiveCenterActivity.class);
                            startActivity(intent);
                        }else{//前往认证页面

                            Intent intent = new Intent(WeboneActivity.this, AuthenticActivity.class);
                            startActivity(intent);

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });



    }

    @SuppressLint("JavascriptInterface")
    protected void setupWebView() {
        WebViewUtil.initWebViewWithContext(wv_web,this);
        LoadingDialog.show(this, "正在努力加载，请稍等…");
        wv_web.getSettings().setDomStorageEnabled(true);
        wv_web.getSettings().setLoadsImagesAutomatically(true);
        // A bare client for the moment; bindWebClients replaces it further down with the routing
        // client.
        wv_web.setWebViewClient(new WebViewClient());

        //Android 4.4 及以上开启 WebView 远程调试
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {

            // The call is static, so it applies to every WebView in the process; the flag test
            // keeps it to builds marked debuggable.
            WebView.setWebContentsDebuggingEnabled(true);
        }


        // Page script reaches the JavascriptBridge through the global name util.
        wv_web.addJavascriptInterface(new JavascriptBridge(wv_web.getContext()), "util");
        if (!TextUtils.isEmpty(currentUrl)) {
            syncCookies(this,currentUrl);
            wv_web.loadUrl(currentUrl);
        }
        WebSettings settings = wv_web.getSettings();
        // Keeps the WebView's own user agent and puts a marker in front of it.
        settings.setUserAgentString("SampleAppWeb " + settings.getUserAgentString());
        settings.setJavaScriptEnabled(true);
        bindWebClients(wv_web);
        wv_web.setOnKeyListener((v, keyCode, event) -> {
            return handleKeyEvent(v, keyCode, event);
        });
    }
    /**
     * Only the back key's down event is consumed: it steps back through the WebView history or,
     * with no history, finishes the activity. The key-up and all other keys return false and pass
     * on.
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
     * For each cookie the app's HTTP client holds for url, writes name, value, host domain and
     * root path into the WebView store after clearing session and expired cookies there. A cookie
     * token=abc for host h becomes "token=abc; Domain=h; Path=/; ". Cookies with an empty name or
     * value are skipped, and expiry and security flags are not copied.
     */
    public void syncCookies(Context context, String url) {
        List<Cookie> cookies = App.getHttpClient().cookieJar().loadForRequest(HttpUrl.parse(url));
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie(); // 移除所有 session cookie
        cookieManager.removeExpiredCookie(); // 移除过期的 cookie

        cookieSyncManager.startSync();

        // Without a host the method stops here, before sync, having written nothing.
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

        cookieSyncManager.sync();
    }

    private void bindWebClients(WebView wv_web) {
        wv_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL on its own. Same-host
                // links are loaded here explicitly, and every other link goes to an outside app,
                // with only a log line when no app can open it.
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
                // Closes the dialog shown in setupWebView.
                LoadingDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebView", "正在加载页面: " + url);
            }

            // This overload is called on Android 6.0 and later; the error is only logged, and
            // nothing is shown to the user here.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.e("WebView", "加载失败: " + error);

            }

        });

        wv_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Kept until onActivityResult with request code 0 answers it, or answered with
                // null when the permissions are refused.
                WeboneActivity.this.filePathCallback = filePathCallback;
                WeboneActivity.this.openFileChooser();
                return true;
            }
        });
    }

    /**
     * Compares hosts ignoring case, so a link that differs from currentUrl only in the case of its
     * host still loads inside. An empty link, an empty currentUrl or a host-less link such as a
     * mailto URI gives false and goes outside.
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
     * Requests the three permissions together. The callback stored by onShowFileChooser is then
     * either answered later in onActivityResult through request code 0 or, on refusal, answered
     * with null right here so the page's upload ends.
     */
    private void openFileChooser() {
        PermissionHelper.with(this)
                .permissions(storagePermissions)
                .request(new PermissionCallback() {
                    @Override
                    public void onResult(Map<String, PermissionState> permissionsStatus) {
                        // The chooser opens only when all three permissions are granted. Denials
                        // that can still show a rationale return silently.
                        if (PermissionHelper.hasPermissions(WeboneActivity.this, storagePermissions)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");
                            startActivityForResult(Intent.createChooser(intent, "选择文件"), 0);
                        } else {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                            // The toast shows at most once per refusal, because the loop returns
                            // on the first permission that is both denied and has no rationale
                            // left.
                            for (Map.Entry<String, PermissionState> entry : permissionsStatus.entrySet()) {
                                if (entry.getValue() == PermissionState.DENIED &&
                                        !ActivityCompat.shouldShowRequestPermissionRationale(WeboneActivity.this, entry.getKey())) {
                                    ToastUtil.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                                    return;
                                }
                            }
                        }
                    }
                });
    }



    /**
     * A chosen file reaches the page as a one-element Uri array, holding null when the result
     * carries no data; a cancel answers with null instead of an array. On success only request
     * code 0 is handled, while a cancel clears the callbacks whatever the request code.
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
