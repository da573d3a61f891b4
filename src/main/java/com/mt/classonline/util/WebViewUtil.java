/*
 * Configures app WebViews and decides how in-page link clicks are handled. The init and configure
 * methods apply settings: JavaScript on, no caching, wide viewport, single-column layout and no
 * on-screen zoom controls. The platform variants then install a WebViewClient from one of two
 * identical factories. That client takes over every navigation through handleUrlNavigation and
 * answers blocked ad URLs with an empty response. It also dismisses LoadingDialog when a page
 * finishes. configureX5WebView sets up the Tencent X5 view and its video playback parameters.
 * parseQueryParams splits a URL's query string into a map.
 */
package com.mt.classonline.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.VideoUploadThActivity;
import com.mt.classonline.activity.web.WebShowActivity;
import com.mt.classonline.util.config.AppConfig;
import com.mt.classonline.web_ui.WebFragment;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebView 配置与页面跳转处理
 *
 */
public class WebViewUtil{

    /**
     * Holds the last view passed to configureX5WebView. Each call replaces it.
     */
    private static WebView webView;

    /**
     *webView初始化设置
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public static void initWebViewWithFragment(android.webkit.WebView mineWebView, WebFragment webFragment) {
        WebSettings webSettings = mineWebView.getSettings();
        //修改webview的userAgent
        String userAgent = webSettings.getUserAgentString();
        // The prefix is added only when missing, so calling init again on the same view does not
        // repeat it.
        if (!userAgent.startsWith("SampleClientUA")) {
            userAgent = "SampleClientUA" + userAgent;
        }
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptEnabled(true);
       //禁用缓存
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      //  渲染优先级为高
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件
        webSettings.setDisplayZoomControls(false);
        //设置缩放控件,显示出用户手动输入的控件
        webSettings.setBuiltInZoomControls(false);
        //设置进行加载
        webSettings.setUseWideViewPort(true);
        //设置使页面加载办法,显示所有内容
        webSettings.setLoadWithOverviewMode(true);
        // File access and DOM storage are enabled here and in initBasicWebView, but not in
        // initWebViewWithContext.
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mineWebView.setScrollBarStyle(android.webkit.WebView.SCROLLBARS_INSIDE_OVERLAY);
        //设置 WebViewClient 类
        mineWebView.setWebViewClient(createWebViewClientForFragment(webFragment));
        //设置WebChromeClient类
        mineWebView.setWebChromeClient(new WebChromeClient());
    }


    /**
     * webView初始化设置
     * @param mineWebView
     * @param context
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public static void initWebViewWithContext(android.webkit.WebView mineWebView, Context context) {
        //webview基础设置
        WebSettings webSettings = mineWebView.getSettings();
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //渲染优先级为高
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件
        webSettings.setDisplayZoomControls(false);
        //设置缩放控件,显示出用户手动输入的控件
        webSettings.setBuiltInZoomControls(false);
        //设置进行加载
        webSettings.setUseWideViewPort(true);
        //设置使页面加载办法,显示所有内容
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mineWebView.setScrollBarStyle(android.webkit.WebView.SCROLLBARS_INSIDE_OVERLAY);
        //禁用缓存
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
       //设置 WebViewClient 类
        mineWebView.setWebViewClient(createWebViewClientForContext(context));
        //设置WebChromeClient类
        mineWebView.setWebChromeClient(new WebChromeClient());
    }



    /**
     *X5 webView初始化设置
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public static void configureX5WebView(com.tencent.smtt.sdk.WebView mineWebView){
        com.tencent.smtt.sdk.WebSettings webSettings= mineWebView.getSettings();
        mineWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        mineWebView.setVerticalScrollBarEnabled(false); //垂直不显示

        webView = mineWebView;
        // Before API 8 the boolean plugin switch is used; from then on PluginState.ON is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            webSettings.setPluginsEnabled(true);
        } else {
            webSettings.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON);
        }

        //设置缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件
        webSettings.setDisplayZoomControls(false);
        //设置缩放控件,显示出用户手动输入的控件
        webSettings.setBuiltInZoomControls(false);
        //设置进行加载
        webSettings.setUseWideViewPort(true);
        //字体缩放固定为100%
        mineWebView.getSettings().setTextZoom(100);
        //设置使页面加载办法,显示所有内容
        webSettings.setLoadWithOverviewMode(true);
        // Overrides the false set a few lines above. The final state has built-in zoom on and the
        // display controls hidden.
        webSettings.setBuiltInZoomControls(true); //需要缩放
        webSettings.setPluginsEnabled(true); //加载插件

        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //开启DomStorage缓存
        webSettings.setDomStorageEnabled(true);
        //渲染优先级为高
        webSettings.setRenderPriority(com.tencent.smtt.sdk.WebSettings.RenderPriority.HIGH);
        //不加载混合内容（https 页面里的 http 内容）
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        //设置 缓存模式
        webSettings.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //禁用缓存
        webSettings.setAppCacheEnabled(false);
        //设置X5视频播放参数
        Bundle data = new Bundle();
        // Read at configure time. Before any page has loaded it is empty, which sends control to
        // the full-screen branch below.
        String url = mineWebView.getUrl();
        // Example: ".../video/12" gets the lite window and no standard full screen.
        // ".../product/detail/5" or an empty URL gets standard full screen. ".../news/3" matches
        // neither path and sets no video parameters.
        if (!TextUtils.isEmpty(url) && !url.contains("/product/detail")) {
            if (url.contains("/video/") || url.contains("/play/")) {
                data.putBoolean("supportLiteWnd", true);
                data.putBoolean("standardFullScreen", false);
                data.putInt("DefaultVideoScreen", 1);
                try {
                    if (mineWebView.getX5WebViewExtension() != null) {
                        mineWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

                    }
                } catch (Exception e) {
                    // A failing extension call is only logged, so setup continues for views
                    // without full X5 support.
                    Log.e("invokeMiscMethod", e.getMessage() + e.getStackTrace());
                }
            }
        } else {
            data.putBoolean("supportLiteWnd", false);
            data.putBoolean("standardFullScreen", true);
            data.putInt("DefaultVideoScreen", 1);
            try {
                if (mineWebView.getX5WebViewExtension() != null) {
                    mineWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

                }
            } catch (Exception e) {
                Log.e("invokeMiscMethod", e.getMessage() + e.getStackTrace());
            }
        }
    }


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public static void initBasicWebView(android.webkit.WebView mineWebView,Context context) {
        //webview基础设置
        WebSettings webSettings = mineWebView.getSettings();
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Same settings as initWebViewWithFragment, but without the user-agent prefix and with a
        // context-based client.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //渲染优先级为高
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件
        webSettings.setDisplayZoomControls(false);
        //设置缩放控件,显示出用户手动输入的控件
        webSettings.setBuiltInZoomControls(false);
        //设置进行加载
        webSettings.setUseWideViewPort(true);
        //设置使页面加载办法,显示所有内容
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mineWebView.setScrollBarStyle(android.webkit.WebView.SCROLLBARS_INSIDE_OVERLAY);
        //设置 WebViewClient 类
        mineWebView.setWebViewClient(createWebViewClientForContext(context));
        //设置WebChromeClient类
        mineWebView.setWebChromeClient(new WebChromeClient());
    }






    /**
     * 创建全局WebViewClient
     * @param mWebFragment
     * @return
     */
    public static WebViewClient createWebViewClientForFragment(WebFragment mWebFragment) {
        // The returned client does not reference mWebFragment, so both factories give the same
        // behaviour.
        return new WebViewClient() {
            // 新页面接管
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                WebViewUtil.handleUrlNavigation(view,url);
                // Returning true means the WebView never loads the URL itself. Whether anything
                // happens is decided entirely by handleUrlNavigation.
                return true;
            }
            /**
             * 屏蔽广告
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(android.webkit.WebView webview, String url) {
                if (WebViewUtil.isAdBlockedUrl(webview.getContext(), url)) {
                    // A response with null MIME type, encoding and data makes the blocked resource
                    // load as empty instead of fetching it.
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(webview, url);
            }
            @Override
            public void onPageFinished(android.webkit.WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Runs after every page load, including reloads and pages loaded in place by
                // handleUrlNavigation.
                LoadingDialog.dismiss();


            }
        };
    }

    /**
     * 创建全局WebViewClient
     * @param context
     * @return
     */
    public static WebViewClient createWebViewClientForContext(Context context) {
        return new WebViewClient() {
            // 新页面接管
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                WebViewUtil.handleUrlNavigation(view,url);
                return true;
            }
            /**
             * 屏蔽广告
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(android.webkit.WebView webview, String url) {
                if (WebViewUtil.isAdBlockedUrl(webview.getContext(), url)) {
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(webview, url);
            }
            @Override
            public void onPageFinished(android.webkit.WebView webView, String s) {
                super.onPageFinished(webView, s);
                LoadingDialog.dismiss();
            }
        };
    }

    /**
     * webView里面页面跳转
     * @param view webView
     * @param url
     */
    public static void handleUrlNavigation(android.webkit.WebView view, String url){
        Context context = view.getContext();
        // Null URLs are ignored. Only URLs containing AppConfig.baseUrl are acted on below.
        if (url == null) return;
        if (url.contains(AppConfig.baseUrl)) {
            // Clicking a link to the current page reloads it instead of opening a new screen.
            if(url.equals(view.getUrl())){
                view.reload();
            }else if(url.contains("https://portal.example/VideoManage/?Video_Operate&ID=")){
                Intent intent = new Intent(context, VideoUploadThActivity.class);
                // The video ID is whatever follows the fixed prefix: prefix + "42" gives oldId
                // "42".
                intent.putExtra("oldId", url.replace("https://portal.example/VideoManage/?Video_Operate&ID=", ""));
                context.startActivity(intent);
            }else {
                // Course-list and brand pages stay in the current view.
                if (url.contains("app/course/list") || url.contains("app/brand/")) {
                    view.loadUrl(url);
                } else
                if(view.getContext() instanceof WebShowActivity && url.contains("/app/search/")){
                    view.loadUrl(url);
                } else {
                    // Any other in-app URL opens in a new WebShowActivity, receiving the URL as
                    // the "url" extra.
                    Intent intent = new Intent(context, WebShowActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            }
        } else {
            String regex = "(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
            Pattern patt = Pattern.compile(regex);
            Matcher matcher = patt.matcher(url);
            if (matcher.matches()) {
                //外部链接暂不处理
            }
        }
    }


    /**
     * 屏蔽广告
     */
    public static boolean isAdBlockedUrl(Context context,String shouldInterceptRequestUrl) {
        boolean intercept = false;
        // Plain substring match against each entry of the adBlockUrl array resource, stopping at
        // the first hit. An empty array never blocks.
        for (String s : context.getResources().getStringArray(R.array.adBlockUrl)) {
            if (shouldInterceptRequestUrl.contains(s)) {
                intercept = true;
                break;
            }
        }
        return intercept;
    }

    /**
     * 解析URL中的参数
     * @param url
     * @return
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        String[] arrSplit = null;
        // Only the text between the first and second '?' is parsed. "page?" or a URL with no '?'
        // gives an empty map.
        String[] split =url.split("[?]");

        String strUrlParam = null;
        if(split.length>1) strUrlParam =split[1];
        else {
            return mapRequest;
        }
        if (strUrlParam == null) {
            return mapRequest;
        }
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            // String.split drops trailing empty pieces, so "a=" becomes ["a"] and "a=1=2" becomes
            // ["a","1","2"].
            arrSplitEqual = strSplit.split("[=]");
            if (arrSplitEqual.length > 1) {
                // Keeps only the first value after the key: "x=1&y&z=2=3" gives {x=1, y="", z=2}.
                // Values are not URL-decoded, and a repeated key keeps the last value.
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            }else {
                if (!arrSplitEqual[0].isEmpty()) {
                    // A bare key maps to "". Empty segments, as in "a=1&&b=2", are skipped.
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }


}
