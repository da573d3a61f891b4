/*
 * Shows a notice page in a WebView under a title bar with a return button. onCreate sets the
 * layout, binds the views and may add a status-bar strip. initTitleBar then reads the "url" and
 * "ftitle" extras, and it must run before initWebView, which uses the url field. Before the page
 * loads, cookies that the app's HTTP client holds for that url are copied into the WebView cookie
 * store. onDestroy detaches the WebView and tears it down.
 */
package com.mt.classonline.activity.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import com.mt.classonline.App;
import com.mt.classonline.R;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.util.LoadingDialog;
import com.mt.classonline.util.WebViewUtil;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.web_ui.JavascriptBridge;
import com.mt.classonline.widget.FontUtils;
import com.mt.classonline.widget.activity.BaseMainActivity;

import java.util.List;

/**
 * 公告页面公用
 */
public class WebNoticeActivity extends BaseMainActivity {
    @BindView(R.id.wv_web)
    WebView wv_web;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_return)
    LinearLayout ll_return;
    @BindView(R.id.iv_return)
    TextView iv_return;
    /**
     * Set once in initTitleBar from the "url" extra; initWebView and syncCookies both need it to
     * be non-null.
     */
    private String url;//外链地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_notice);
        ButterKnife.bind(this);
        try {
            // From KitKat on, the status bar is translucent and the layout extends under it. A
            // view as tall as the status bar, colored home_top and pinned to the top of the decor
            // view, fills that strip. Any exception here is swallowed so the page still loads.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // 在状态栏位置添加一个着色的View
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                View statusBarView = new View(window.getContext());
                int statusBarHeight = CommonUtils.getStatusBarHeight(window.getContext());
                FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                params.gravity = Gravity.TOP;
                statusBarView.setLayoutParams(params);
                statusBarView.setBackgroundColor(getResources().getColor(R.color.home_top));
                decorView.addView(statusBarView);
            }
        }catch (Exception e){

        }
        initTitleBar();
        initWebView();
    }

    private void initTitleBar() {
        url = getIntent().getStringExtra("url");

        String title = getIntent().getStringExtra("ftitle");

        FontUtils.applyTypeface(iv_return);

        // Only a non-empty title replaces the text already in the layout.
        if(!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        // The return button only closes this screen; it does not step back through WebView
        // history.
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * webview初始化
     */
    private void initWebView() {
        LoadingDialog.show(this, "正在努力加载，请稍等…");
        // The bridge is only for the app's own pages.
        if (Uri.parse(AppConfig.baseUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
            // The hosts are compared ignoring case, while scheme and port are not compared. The
            // bridge is reachable from page script as the global "android".
            wv_web.addJavascriptInterface(new JavascriptBridge(wv_web.getContext()), "android");
        }
        // Cookies are written before loadUrl so that the first request already carries them.
        syncCookies(this, url);
        wv_web.loadUrl(url);
        WebViewUtil.initBasicWebView(wv_web, this);
    }

    /**
     * 处理WebView的cookie 同步
     *
     * @param activity
     * @param url
     */
    public void syncCookies(Context activity, String url) {
        // For the excluded address nothing is copied and the WebView cookie store is left
        // unchanged.
        if(url.equals(AppConfig.ServerConfig.EXCLUDED_URL)) {
            return;
        }
        List<Cookie> allCookies = App.getHttpClient().cookieJar().loadForRequest(HttpUrl.parse(url));
        StringBuilder cookieString = new StringBuilder();
        for (Cookie cookie : allCookies) {

            String cookieName = cookie.name();
            String cookieValue = cookie.value();
            // Pairs with an empty name or value are dropped. For example, cookies a=1, b= and c=3
            // give "a=1;c=3;".
            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                cookieString.append(cookieName + "=");
                cookieString.append(cookieValue + ";");
            }
        }
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session and expired cookies are cleared before the new pairs are written.
        cookieManager.removeSessionCookie();
        cookieManager.removeExpiredCookie();
        cookieSyncManager.startSync();
        String[] split = cookieString.toString().split(";");
        for (String s : split) {
            // Each pair is set separately against AppConfig.cookieUrl, not the page url. For
            // example, "a=1;c=3;" splits into "a=1" and "c=3".
            cookieManager.setCookie(AppConfig.cookieUrl, s);
        }
        // Flushes the pairs written since startSync into the persistent cookie store.
        cookieSyncManager.sync();
    }

    @Override
    protected void onDestroy() {
        if (wv_web != null) {
            // The WebView is removed from its parent before it is destroyed. JavaScript is
            // disabled and history and content are cleared so the page can do nothing further.
            ViewParent parent = wv_web.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wv_web);
            }
            // DESTROY
            wv_web.stopLoading();
            wv_web.getSettings().setJavaScriptEnabled(false);
            wv_web.clearHistory();
            wv_web.clearView();
            wv_web.removeAllViews();
            try {
                // Errors thrown by destroy are ignored so that super.onDestroy always runs.
                wv_web.destroy();
            } catch (Throwable ex) {
            }
        }
        super.onDestroy();
    }
}
