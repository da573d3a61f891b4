/*
 * Binds the layout's WebView into WebShowActivity.wv_web at bind time and sets it back to null on
 * unbind.
 */
package com.mt.classonline.activity.web;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;

public class WebShowActivity_ViewBinding implements Unbinder {
  private WebShowActivity target;

  public WebShowActivity_ViewBinding(WebShowActivity target, View source) {
    this.target = target;

    target.wv_web = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'wv_web'", WebView.class);
  }

  @Override
  public void unbind() {
    WebShowActivity target = this.target;
    // Unbinding twice throws, since target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv_web = null;
  }
}
