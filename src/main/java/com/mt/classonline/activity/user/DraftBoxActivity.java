/*
 * Shows the draft-box web page in a WebView for a logged-in user, and sends anyone else to the
 * login screen. onCreate checks the stored user ID, loadDraftBox sets draftUrl, and initWebView
 * configures the WebView, copies the OkHttp cookies for that URL into the WebView with
 * syncCookies, then loads the page. Links with the same scheme and host as draftUrl stay in the
 * WebView, and other links go to an outside app. A page's file chooser stores its callback in
 * filePathCallback and asks for permissions, and onActivityResult answers that callback with the
 * picked file or null.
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
 * 草稿箱页面
 */
public class DraftBoxActivity extends BaseActivity {

    /**
     * Set by ButterKnife.bind in onCreate, so it is null until that call.
     */
    @BindView(R.id.wv_web)
    WebView wv_web;
    //草稿箱入口
    private String draftUrl;

    /**
     * Answered and cleared in onActivityResult under the same result rules as filePathCallback.
     */
    private static ValueCallback<Uri> uploadCallback;
    /**
     * The page's pending file-chooser answer, set in onShowFileChooser. It is answered once and
     * then nulled, either by onActivityResult or by the permission-denied path.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Requested together before the chooser opens; the chooser opens only when
     * PermissionHelper.hasPermissions reports them granted.
     */
    private static String[] filePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    protected SystemBarTintManager statusBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);

        //设置状态栏颜色
        statusBarHelper = new SystemBarTintManager(this);
        statusBarHelper.setStatusBarTintEnabled(true);
        statusBarHelper.setStatusBarTintColor(ContextCompat.getColor(this, R.color.web_activity));



        //初始化ButterKnife
        ButterKnife.bind(this);

        //检查登录状态
        if (TextUtils.isEmpty(App.getPrefs().getString("userID"))) {
            //用户未登录，跳转到登录页面
            Intent intent = new Intent(this, LoginActivity.class);
            // ButterKnife.bind has already run, so wv_web is set before loadDraftBox. On this
            // login path the WebView is never set up, and finish() keeps back from login from
            // returning here.
            startActivity(intent);
            finish(); // 结束当前页面
        } else {
            //用户已登录，加载草稿箱页面

            loadDraftBox();
        }
    }

    /**
     * draftUrl must be set before initWebView, because initWebView loads it only when non-empty
     * and isDraftHost compares every link against it.
     */
    public void loadDraftBox() {
        //草稿箱入口
        draftUrl = "https://app.example/VideoManage/?DraftsManage";
        Log.d("Final URL", draftUrl); // 打印最终的URL，确保没有null


        //初始化WebView
        initWebView();
    }

    /**
     * ll_2 starts a new DraftBoxActivity on top of this one. ll_4 waits for a server reply before
     * choosing a screen.
     */
    @OnClick({R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_1: // WebOne
                startActivity(new Intent(this, WeboneActivity.class));
                break;
            case R.id.ll_2: // 草稿箱
                startActivity(new Intent(this, DraftBoxActivity.class));
                break;
            case R.id.ll_3: // 总控台
                startActivity(new Intent(this, MasterControlActivity.class));
                break;
            case R.id.ll_4: // 我的直播中心
                checkLiveStatus();
                break;
            case R.id.ll_5:
                startActivity(new Intent(this, WebFifActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Posts an empty body to the IsHavLive method and picks the screen from the reply text.
     * Network errors are ignored, so nothing opens.
     */
    private void checkLiveStatus() {

        String url = "https://app.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=IsHavLive";
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(url).content("").build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // An empty reply opens neither screen.
                if (response.length() == 0) {
                    return;
                }
                System.out.println(response);
                System.out.println(response.contains("true"));
                //异地登录判断
                if (CommonUtils.handleForceLogout(response, DraftBoxActivity.this)) {
                    // When CommonUtils.handleForceLogout reports it handled the reply, neither
                    // screen opens.
                    return;
                }
                Intent intent;
                // This is a substring test, so a reply with true anywhere in it, such as [true],
                // opens the live center; anything else opens AuthenticActivity.
                if (response.contains("true")) {
                    intent = new Intent(DraftBoxActivity.this, MyLiveCenterActivity.class);
                    DraftBoxActivity.this.startActivity(intent);
                } else {
                    intent = new Intent(DraftBoxActivity.this, AuthenticActivity.class);
                    DraftBoxActivity.this.startActivity(intent);
                }
            }
        });

    }


    /**
     * Order matters here: shared setup from WebViewUtil, loading dialog, bridge named util, cookie
     * sync, then loadUrl. The dialog shown here is dismissed by onPageFinished from
     * setWebListeners.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        //配置webView
        WebViewUtil.initWebViewWithContext(wv_web, this);
        LoadingDialog.show(this, "正在努力加载，请稍等…");
        // 其他WebView设置
        wv_web.getSettings().setDomStorageEnabled(true);
        wv_web.getSettings().setLoadsImagesAutomatically(true);

        // 设置 WebViewClient
        wv_web.setWebViewClient(new WebViewClient());

        //注册 JavaScript 接口
        wv_web.addJavascriptInterface(new JavascriptBridge(wv_web.getContext()), "util");



        //加载指定url
        if (!TextUtils.isEmpty(draftUrl)) {

            // 从 OkHttp 提取 cookies 并将其同步到 WebView
            syncCookies(this, draftUrl);

            // 加载 URL
            wv_web.loadUrl(draftUrl);
        }
        WebSettings webSettings = wv_web.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // The stock string is kept after a space, e.g. marker + " " + "Mozilla/5.0 ...", so the
        // page sees both.
        webSettings.setUserAgentString("DemoAppWebView " + userAgent); //注意空格！
        webSettings.setJavaScriptEnabled(true);  // 启用 JavaScript
        webSettings.setDomStorageEnabled(true);  // 允许将内容存储在本地
        // Replaces the plain WebViewClient set above with one that routes links and dismisses the
        // loading dialog.
        setWebListeners(wv_web);


        // 返回键：网页可后退则后退，否则关闭页面
        wv_web.setOnKeyListener((view, keyCode, event) -> {
            // Only ACTION_DOWN acts, so each press steps back one page; with no history left the
            // activity closes.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (wv_web.canGoBack()) {
                    wv_web.goBack();
                } else {
                    finish();
                }
                return true;
            }
            return false;
        });

    }



    /**
     * Copies the cookies the shared OkHttp cookie jar would send to url into CookieManager, so the
     * page loads with the app's session. Session and expired WebView cookies are cleared first.
     * Each cookie with a non-empty name and value is then written with the URL's host as Domain
     * and Path=/; expiry, secure and httpOnly are not carried over.
     */
    public void syncCookies(Context context, String url) {
        // 从 OkHttp 获取 Cookies
        List<Cookie> cookies = App.getHttpClient().cookieJar().loadForRequest(HttpUrl.parse(url));

        // 同步 Cookies 到 WebView
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clearing first means session cookies from an earlier sync do not sit beside the fresh
        // values written below.
        cookieManager.removeSessionCookie();
        cookieManager.removeExpiredCookie();



        cookieSyncManager.startSync();


        // 获取有效的主机名（只关注主机名，不管路径）
        String host = Uri.parse(url).getHost();
        // With no host, nothing is written and sync() is not reached.
        if (host == null) {
            Log.e("Cookie Error", "Unable to extract domain from URL: " + url);
            return;
        }

        // 遍历 OkHttp 的 Cookies，跳过无效的 Cookie，其余写入 WebView
        for (Cookie cookie : cookies) {
            String name = cookie.name();  // 获取 cookie 的名字
            String value = cookie.value();  // 获取 cookie 的值

            // 跳过无效的 cookie
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                continue;
            }

            String cookieData = name + "=" + value + "; Domain=" + host + "; Path=/; ";

            cookieManager.setCookie(url,cookieData); // 设置有效的 cookie
        }


        // Pushes the cookies written above to CookieSyncManager's storage.
        cookieSyncManager.sync();
    }


    //设置监听
    private void setWebListeners(WebView webView) {

        // Returning true in both branches means the WebView never follows a link on its own. When
        // no app handles an outside URL, the link is only logged.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (isDraftHost(url)) {
                    view.loadUrl(url);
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
                // Runs after every finished page, so dismiss is called on each navigation, not
                // only on the first load.
                super.onPageFinished(view, url);
                //隐藏加载弹窗
                LoadingDialog.dismiss();
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Kept until onActivityResult, or a denied permission, answers it; returning true
                // tells the WebView this activity owns the callback.
                DraftBoxActivity.this.filePathCallback = filePathCallback;
                requestFilePermissionAndChoose();
                return true;
            }

        });
    }

    private boolean isDraftHost(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(draftUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(draftUrl);
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(base.getScheme());
    }

    /**
     * On a grant it opens a system chooser for any openable file. On a denial it answers the
     * pending callback with null and may show one toast.
     */
    private void requestFilePermissionAndChoose() {
        PermissionHelper.with(this)
                .permissions(filePermissions)
                .request(new PermissionCallback() {
                    @Override
                    public void onResult(Map<String, PermissionState> permissionsMap) {
                        if (PermissionHelper.hasPermissions(DraftBoxActivity.this, filePermissions)) {
                            //读取文件权限
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");
                            // Request code 0 is the value onActivityResult checks before passing
                            // the file on.
                            startActivityForResult(Intent.createChooser(intent, "选择文件"), 0);
                        } else {
                            // The page's chooser is answered as cancelled, so it can open again.
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                                filePathCallback = null;
                            }
                            // The break limits the toast to one per request, however many
                            // permissions were refused for good.
                            for (Map.Entry<String, PermissionState> permission : permissionsMap.entrySet()) {
                                //判断权限被拒绝后是否点击了不再询问
                                if (permission.getValue() == PermissionState.DENIED
                                        && !ActivityCompat.shouldShowRequestPermissionRationale(DraftBoxActivity.this, permission.getKey())) {
                                    ToastUtil.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    //onActivityResult 方法用于处理该操作返回的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK with request code 0, each pending callback gets the picked Uri, or null
        // when data is null. On RESULT_CANCELED both get null. Each callback is nulled after its
        // answer so it is not answered twice.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                if (uploadCallback != null) {
                    Uri result = null;
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        result = data.getData();
                    }
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }

                if (filePathCallback != null) {
                    Uri result = null;
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        result = data.getData();
                    }
                    // The single picked Uri is wrapped in a one-element array, so one file is
                    // returned per choice.
                    filePathCallback.onReceiveValue(new Uri[]{result});
                    filePathCallback = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }
}
