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
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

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
import com.mt.classonline.widget.view.CustomHorizontalProgresWithNum;

import java.util.List;
import java.util.Map;

/**
 * The third tab (总控台) of the web shells' tab bar: the site's master control page in a WebView,
 * with the same five tabs as its siblings. Like ReleaseActivity it needs a stored user id, else
 * it sends the user to sign in.
 */
public class MasterControlActivity extends BaseActivity {

    @BindView(R.id.wv_web)
    WebView wv_web;
    @BindView(R.id.ll_Relativelayout)
    RelativeLayout ll_Relativelayout;
    /**
     * The recording panel of the layout (preview, timer, start/end, album, delete, next, camera
     * switch, live and upload state). Its views are bound, but the screen only shows the page and
     * the tab bar, so the panel stays hidden.
     */
    @BindView(R.id.textureview)
    TextureView mTextureView;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.video_start)
    View video_start;
    @BindView(R.id.video_end)
    View video_end;
    @BindView(R.id.container_file_album)
    RelativeLayout container_file_album;
    @BindView(R.id.ll_masterBottom2)
    LinearLayout ll_masterBottom2;
    @BindView(R.id.container_del)
    RelativeLayout container_del;
    @BindView(R.id.container_next)
    RelativeLayout container_next;
    @BindView(R.id.vv_video)
    VideoView vv_video;
    @BindView(R.id.chp_upload)
    CustomHorizontalProgresWithNum chp_upload;
    @BindView(R.id.video_living_btn)
    TextView video_living_btn;
    @BindView(R.id.tag_uploading)
    TextView tag_uploading;
    protected SystemBarTintManager statusBarManager;
    private String currentUrl;
    private ValueCallback<Uri[]> filePathCallback;
    private static String[] storagePermissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_control);
        statusBarManager = new SystemBarTintManager(this);
        statusBarManager.setStatusBarTintEnabled(true);
        statusBarManager.setStatusBarTintColor(ContextCompat.getColor(this, R.color.web_activity));
        // Must precede loadPage, because setupWebView uses the bound wv_web.
        ButterKnife.bind(this);
        // With no stored user id the user is sent to sign in and this screen closes unloaded.
        if (TextUtils.isEmpty(App.getPrefs().getString("userID"))) {
            startActivity(new Intent(this, ThirdLoginActivity.class));
            finish();
        } else {
            loadPage();
        }
    }

    public void loadPage() {
        currentUrl = "https://app.example/VideoManage/?MasterControl";
        setupWebView();
    }

    @OnClick({R.id.video_start, R.id.video_end, R.id.container_file_album, R.id.container_del,
            R.id.container_next, R.id.video_living_btn, R.id.ll_3, R.id.reverse, R.id.ll_4, R.id.ll_1,
            R.id.ll_2, R.id.ll_5, R.id.tv_wdt_btn})
    public void onClick(View view) {
        // Only the tabs act here; the hidden recording panel's views have no job on this screen.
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
                checkLiveStatus();
                break;
            case R.id.ll_5:
                startActivity(new Intent(this, WebFifActivity.class));
                break;
        }
    }

    /**
     * Opens the live center when the reply contains "true", else the authentication page.
     */
    private void checkLiveStatus() {
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url("https://app.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=IsHavLive")
                .content("")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String s) {
                        if (s.length() == 0) {
                            return;
                        }
                        if (CommonUtils.handleForceLogout(s, MasterControlActivity.this)) {
                            return;
                        }
                        if (s.contains("true")) {
                            startActivity(new Intent(MasterControlActivity.this, MyLiveCenterActivity.class));
                        } else {
                            startActivity(new Intent(MasterControlActivity.this, AuthenticActivity.class));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        WebViewUtil.initWebViewWithContext(wv_web, this);
        LoadingDialog.show(this, "正在努力加载，请稍等…");
        wv_web.getSettings().setDomStorageEnabled(true);
        wv_web.getSettings().setLoadsImagesAutomatically(true);
        // The bridge is exposed as window.util to the page.
        wv_web.addJavascriptInterface(new JavascriptBridge(wv_web.getContext()), "util");
        WebSettings settings = wv_web.getSettings();
        settings.setUserAgentString("SampleAppWeb " + settings.getUserAgentString());
        settings.setJavaScriptEnabled(true);
        bindWebClients(wv_web);
        if (!TextUtils.isEmpty(currentUrl)) {
            // Cookies are synced before loadUrl, so the first request carries the app's session.
            syncCookies(this, currentUrl);
            wv_web.loadUrl(currentUrl);
        }
        wv_web.setOnKeyListener((v, keyCode, event) -> handleKeyEvent(keyCode, event));
    }

    /**
     * The back key steps back through the page history first, then closes the screen.
     */
    private boolean handleKeyEvent(int keyCode, KeyEvent event) {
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
     * Copies the HTTP client's cookies for the url into the WebView, rewritten for its host.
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
        if (domain == null) {
            Log.e("Cookie Error", "Unable to extract domain from URL: " + url);
            return;
        }
        for (Cookie cookie : cookies) {
            if (TextUtils.isEmpty(cookie.name()) || TextUtils.isEmpty(cookie.value())) {
                continue;
            }
            cookieManager.setCookie(url, cookie.name() + "=" + cookie.value() + "; Domain=" + domain + "; Path=/; ");
        }
        cookieSyncManager.sync();
    }

    private void bindWebClients(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to the page's own host stay in the WebView; others go to an outside app.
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
                LoadingDialog.dismiss();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Kept until onActivityResult with request code 0 answers it.
                MasterControlActivity.this.filePathCallback = filePathCallback;
                requestFilePermission();
                return true;
            }
        });
    }

    private boolean isPageHost(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(currentUrl).getHost());
    }

    private void requestFilePermission() {
        PermissionHelper.with(this)
                .permissions(storagePermissions)
                .request(new PermissionCallback() {
                    @Override
                    public void onResult(Map<String, PermissionState> permissionsStatus) {
                        // The chooser opens only when all three permissions are granted.
                        if (PermissionHelper.hasPermissions(MasterControlActivity.this, storagePermissions)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");
                            startActivityForResult(Intent.createChooser(intent, "选择文件"), 0);
                        } else {
                            for (Map.Entry<String, PermissionState> entry : permissionsStatus.entrySet()) {
                                if (entry.getValue() == PermissionState.DENIED &&
                                        !ActivityCompat.shouldShowRequestPermissionRationale(MasterControlActivity.this, entry.getKey())) {
                                    ToastUtil.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                                    return;
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (filePathCallback == null) {
            return;
        }
        if (resultCode == RESULT_OK && requestCode == 0) {
            // A pick without data still answers, with a one-element array holding null.
            filePathCallback.onReceiveValue(new Uri[]{data == null ? null : data.getData()});
            filePathCallback = null;
        } else if (resultCode == RESULT_CANCELED) {
            // Answering null on cancel lets the page open the chooser again.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
