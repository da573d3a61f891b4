/*
 * Binds the activity's WebView: the constructor finds the required R.id.webView view in source and
 * stores it in wv_web, and unbind nulls both that field and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;

public class WebLoginActivity_ViewBinding implements Unbinder {
    private WebLoginActivity target;

    public WebLoginActivity_ViewBinding(WebLoginActivity target, View source) {
        this.target = target;

        target.wv_web = Utils.findRequiredViewAsType(source, R.id.webView, "field 'wv_web'", WebView.class);
    }

    @Override
    public void unbind() {
        WebLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wv_web = null;
    }
}
