/*
 * Binds SuggestActivity's five views from the inflated layout and releases them again. The
 * constructor lets the base binding bind its own views first, then looks up each id with
 * findRequiredViewAsType, which fails when a view is absent or has the wrong type. unbind nulls
 * the same fields before delegating to the base class.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity_ViewBinding;

public class SuggestActivity_ViewBinding extends BaseUserActivity_ViewBinding {
  private SuggestActivity target;

  public SuggestActivity_ViewBinding(SuggestActivity target, View source) {
    super(target, source);

    this.target = target;

    target.iv_add_cover = Utils.findRequiredViewAsType(source, R.id.iv_add_cover, "field 'iv_add_cover'", ImageView.class);
    target.et_course_description = Utils.findRequiredViewAsType(source, R.id.et_course_description, "field 'et_course_description'", EditText.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.tv_change = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tv_change'", TextView.class);
  }

  @Override
  public void unbind() {
    SuggestActivity target = this.target;
    // A second unbind call throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_add_cover = null;
    target.et_course_description = null;
    target.tv_submit = null;
    target.iv_cover = null;
    target.tv_change = null;

    super.unbind();
  }
}
