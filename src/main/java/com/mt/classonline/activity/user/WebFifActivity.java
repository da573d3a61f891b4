package com.mt.classonline.activity.user;

/**
 * The fifth tab (更多) of the web shells' tab bar: the site's "more" page, in the same shell as
 * WeboneActivity.
 */
public class WebFifActivity extends WeboneActivity {

    @Override
    public void loadPage() {
        // Only the page address differs from WeboneActivity; it is set before the shared setup.
        currentUrl = "https://app.example/VideoManage/?More";
        setupWebView();
    }
}
