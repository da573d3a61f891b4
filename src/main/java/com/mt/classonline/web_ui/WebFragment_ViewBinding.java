/*
 * Finds the WebFragment's WebView in its inflated layout when ButterKnife.bind runs, and releases
 * it on unbind.
 */
package com.mt.classonline.web_ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;

public class WebFragment_ViewBinding implements Unbinder {
    private WebFragment target;

    public WebFragment_ViewBinding(WebFragment target, View source) {
        this.target = target;

        // Throws if the layout has no wv_web or that view is not a WebView.
        target.wv_web = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'wv_web'", WebView.class);
    }

    @Override
    public void unbind() {
        WebFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wv_web = null;
    }
}
