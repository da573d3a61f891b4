/*
 * Shows one web page inside a fragment. The arguments choose a start URL by title resource. The
 * WebView is then set up, given the JavascriptBridge under the name "util", given the app's HTTP
 * cookies and loaded. Its WebViewClient keeps links to the app's own hosts inside the WebView and
 * sends all other links to outside apps. Its WebChromeClient handles page file inputs in three
 * steps: a permission request, a system chooser, then onActivityResult. The pending callback is
 * kept in a field between these steps. Public helpers reload the page, reset it to homeUrl or step
 * back through the WebView history.
 */
package com.mt.classonline.web_ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.WebViewUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.util.easypermission.PermissionCallback;
import com.mt.classonline.util.easypermission.PermissionHelper;
import com.mt.classonline.util.easypermission.PermissionState;
import com.mt.classonline.widget.fragment.BaseFragment;

import java.util.List;
import java.util.Map;

public class WebFragment extends BaseFragment {
    /**
     * Title resource id read from the arguments. initFromArguments uses it to choose the start
     * URL.
     */
    private int titleId;
    /**
     * Current page URL, used by reloadUrl. It stays null when titleId matches no case, and then
     * nothing is loaded.
     */
    private String url;

    @BindView(R.id.wv_web)
    WebView wv_web;

    /**
     * Start page for the home tab and for loadDefaultUrl. isAppPage also uses its host to mark
     * links as app pages.
     */
    private String homeUrl = "https://portal.example/";

    /**
     * Pending page file-input callback. onShowFileChooser sets it, and it is cleared once it is
     * given a result or null.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    private static ValueCallback<Uri> filePathCallback;
    /**
     * Storage read, storage write and camera. The file chooser opens only when all three are
     * granted.
     */
    private static String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Resets url to homeUrl, so later reloadUrl calls also return there. It does not resync
     * cookies, and wv_web must already be bound.
     */
    public void loadDefaultUrl() {
        url = homeUrl;
        if (!TextUtils.isEmpty(url)) {
            wv_web.loadUrl(url);
        }
    }

    /**
     * Builds a course page. courseId is appended to courseDetailUrl when titleId is
     * R.string.course_detail.
     */
    public static WebFragment newInstanceWithCourse(int titleId, String courseId) {
        WebFragment webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("titleId", titleId);
        bundle.putString("courseId", courseId);
        webFragment.setArguments(bundle);

        return webFragment;
    }

    /**
     * Builds a tab page with no course. titleId alone chooses the URL.
     */
    public static WebFragment newInstanceWithTitle(int titleId) {
        WebFragment webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("titleId", titleId);
        webFragment.setArguments(bundle);

        return webFragment;
    }

    public void reloadUrl() {
        if (!TextUtils.isEmpty(url)) {
            wv_web.loadUrl(url);
        }
    }

    /**
     * Returns false before the view is bound, or when the WebView history has no earlier entry.
     */
    public boolean canGoBackInWebView() {
        return wv_web != null && wv_web.canGoBack();
    }

    public void goBackInWebView() {
        if (wv_web != null) {
            wv_web.goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, view);

        // setStatusBarColor exists only from Lollipop on, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // must be set for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.topColor));
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are read before setup so that url is known when setupWebView loads it. The
        // view is already bound because onCreateView has run.
        initFromArguments();
        setupWebView();
    }

    /**
     * Maps titleId to the start URL. For example, R.string.live_tab gives the live page, and
     * R.string.course_detail with courseId "42" gives courseDetailUrl + "42". Any other id leaves
     * url unchanged. getArguments must return a bundle, so build the fragment with one of the
     * factories.
     */
    private void initFromArguments() {
        Bundle bundle = getArguments();

        titleId = bundle.getInt("titleId");
        switch (titleId) {
            case R.string.course_detail:
                url = AppConfig.ServerConfig.courseDetailUrl + bundle.getString("courseId");
                break;
            case R.string.home_tab:
                url = homeUrl;
                break;
            case R.string.industry:
                url = "https://portal.example/VideoManage/?AllMessage";
                break;
            case R.string.live_tab:
                url = "https://portal.example/live/";
                break;
            case R.string.my_tab:
                url = "https://portal.example/VideoManage/";
                break;
            default:
                break;
        }
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        WebViewUtil.initWebViewWithFragment(wv_web, this);

        // The loading dialog stays up until onPageFinished dismisses it.
        LoadingDialog.show(getActivity(), "正在努力加载，请稍等…");

        // Exposes the bridge to page scripts as window.util. The bridge gets the WebView's
        // context, and that context decides where its calls go.
        wv_web.addJavascriptInterface(new JavascriptBridge(wv_web.getContext()), "util");

        // Cookies are copied before loadUrl so that the first request carries the app session.
        if (!TextUtils.isEmpty(url)) {
            syncCookies(getActivity(), url);
            wv_web.loadUrl(url);
        }

        WebSettings webSettings = wv_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Adds a prefix to the default user agent, so pages see the app-shell marker at the start
        // of the User-Agent header.
        String ua = "ExampleAppShell " + webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua);
        webSettings.setAppCacheEnabled(false);

        setupClients(wv_web);
    }

    /**
     * <p>
     * 数据和Cookie同步
     * </p>
     *
     * @param context Context
     * @param url     Cookie所属链接
     */
    public void syncCookies(Context context, String url) {
        // Cookies that the OkHttp cookie jar would send for this URL. They are read before the
        // WebView cookie store is touched.
        List<Cookie> cookies = App.getHttpClient().cookieJar().loadForRequest(
                HttpUrl.parse(url));

        CookieSyncManager.createInstance(context);

        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        // Session and expired cookies are removed first. This happens even when the host check
        // below returns early.
        mCookieManager.removeSessionCookie();
        mCookieManager.removeExpiredCookie();

        CookieSyncManager.getInstance().startSync();

        // Host of the target URL, used as each cookie's Domain. For example, host h with a cookie
        // n=v gives "n=v; Domain=h; Path=/; ".
        String domain = Uri.parse(url).getHost();
        if (domain == null) {
            Log.e("Cookie Error", "Unable to extract domain from URL: " + url);
            return;
        }

        for (Cookie cookie : cookies) {
            String name = cookie.name();
            String value = cookie.value();
            // Cookies with an empty name or value are skipped rather than written half empty.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                continue;
            }
            String cookieString = name + "=" + value + "; Domain=" + domain + "; Path=/; ";
            mCookieManager.setCookie(url, cookieString);
        }

        // Flushes the written cookies so the following loadUrl sees them.
        CookieSyncManager.getInstance().sync();
    }

    private void setupClients(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isAppPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.w("WebFragment", "No application can handle URL: " + url);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished load closes the loading dialog and injects a resize listener.
                // When the page resizes while an INPUT or TEXTAREA has focus, that field is
                // scrolled into view after 300 ms. Because the script is injected on each finished
                // load, every new page gets its own listener.
                LoadingDialog.dismiss();
                // 软键盘弹出，自动滚动
                view.loadUrl("javascript:(function() {"
                        + "window.addEventListener('resize', function() { "
                        + "  if (document.activeElement.tagName === 'INPUT' || document.activeElement.tagName === 'TEXTAREA') { "
                        + "      setTimeout(function() { document.activeElement.scrollIntoView(); }, 300); "
                        + "  }"
                        + "});"
                        + "})()");
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResult; it gets a value when the picker
                // returns with OK or CANCELED, or null when the permissions are refused.
                filePathCallbacks = filePathCallback;

                WebFragment.this.openFileChooser();

                // Returning true tells WebView that the app takes over the file choice and will
                // answer through the kept callback.
                return true;
            }

        });

    }

    /**
     * Treats a URL as an app page when it is http or https and its host equals, ignoring case, the
     * host of homeUrl, courseDetailUrl or baseUrl. A link on homeUrl's host with any path is kept;
     * a mailto link or a different host is not.
     */
    private boolean isAppPage(String pageUrl) {
        Uri uri = Uri.parse(pageUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        // String.valueOf turns a null config value into "null". That string parses to a null host,
        // which matches nothing.
        String[] appUrls = {homeUrl, String.valueOf(AppConfig.ServerConfig.courseDetailUrl),
                String.valueOf(AppConfig.baseUrl)};
        for (String appUrl : appUrls) {
            if (host.equalsIgnoreCase(Uri.parse(appUrl).getHost())) {
                return true;
            }
        }
        return false;
    }

    private void openFileChooser() {
        PermissionHelper.with(getActivity()).permissions(permissions).request(new PermissionCallback() {
            @Override
            public void onResult(Map<String, PermissionState> permissionsResult) {
                // Checks the grant state again directly instead of reading permissionsResult. All
                // three permissions must be granted.
                boolean isGrantedPermission = PermissionHelper.hasPermissions(getActivity(), permissions);
                if (isGrantedPermission) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "选择文件"), 0);
                }  else {
                    // On refusal the pending callback gets null and is cleared, which releases the
                    // page's file input so it can start a new choice.
                    if (filePathCallbacks != null) {
                        filePathCallbacks.onReceiveValue(null);
                        filePathCallbacks = null;
                    }
                    // The toast appears at most once: for the first denied permission whose
                    // rationale the system would no longer show.
                    for (Map.Entry<String, PermissionState> entry : permissionsResult.entrySet()) {
                        if (entry.getValue() == PermissionState.DENIED) {
                            if (!ActivityCompat
                                    .shouldShowRequestPermissionRationale(getActivity(), entry.getKey())) {
                                cn.garrilix.lib.util.ToastUtil.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                                break;
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // On OK only request code 0 is handled. A picked file reaches the page as a one-element
        // array, and an intent without data gives null. Result codes other than OK or CANCELED
        // leave the callbacks pending.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (filePathCallback != null) {
                        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                        filePathCallback.onReceiveValue(result);
                        filePathCallback = null;
                    }
                    if (filePathCallbacks != null) {
                        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                        filePathCallbacks.onReceiveValue(result == null ? null : new Uri[]{result});
                        filePathCallbacks = null;
                    }

                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancel gives both callbacks null and clears them, so WebView can start another file
            // choice.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }
}
