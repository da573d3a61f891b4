/*
 * Shows a live stream or its replay in a WebView that loads the address passed in the intent extra
 * "url"; the return bar closes the screen.
 */
package com.mt.classonline.activity.live;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mt.classonline.R;
import com.mt.classonline.util.WebViewUtil;

/**
 * 观看直播或回放：在网页中打开直播列表给出的地址（extra "url"）。
 */
public class WebLiveActivity extends LiveBaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_live);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.live_watch_title);
        findViewById(R.id.ll_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.wv_live);
        // The WebView is set up with this activity as its context before any page is loaded, so
        // the page loads with those settings.
        WebViewUtil.initWebViewWithContext(webView, this);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, so the page stops and its
        // resources go when the screen closes.
        webView.destroy();
        super.onDestroy();
    }
}
