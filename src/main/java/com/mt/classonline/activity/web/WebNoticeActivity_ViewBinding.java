/*
 * Links WebNoticeActivity's four view fields to views found by id under a source view, and clears
 * them again. The constructor fills the fields at once, and a missing view or one of the wrong
 * type makes it fail. unbind drops the target first and then nulls each field.
 */
package com.mt.classonline.activity.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;

public class WebNoticeActivity_ViewBinding implements Unbinder {
  private WebNoticeActivity target;

  public WebNoticeActivity_ViewBinding(WebNoticeActivity target, View source) {
    this.target = target;

    target.wv_web = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'wv_web'", WebView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_return = Utils.findRequiredViewAsType(source, R.id.ll_return, "field 'll_return'", LinearLayout.class);
    target.iv_return = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'iv_return'", TextView.class);
  }

  @Override
  public void unbind() {
    WebNoticeActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv_web = null;
    target.tv_title = null;
    target.ll_return = null;
    target.iv_return = null;
  }
}
