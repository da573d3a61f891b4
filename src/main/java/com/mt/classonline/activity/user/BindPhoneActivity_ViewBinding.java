/*
 * Binds BindPhoneActivity's code button, phone field, next button and code field on top of the
 * base setting-screen binding, and clears them again on unbind.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;

public class BindPhoneActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {
  private BindPhoneActivity target;

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
    // super binds the inherited header views first, so they are ready along with these four.
    super(target, source);

    this.target = target;

    target.tv_verification = Utils.findRequiredViewAsType(source, R.id.tv_verification, "field 'tv_verification'", TextView.class);
    target.et_acount = Utils.findRequiredViewAsType(source, R.id.et_acount, "field 'et_acount'", EditText.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.et_verification_code = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'et_verification_code'", EditText.class);
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A second call throws, because the first call nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_verification = null;
    target.et_acount = null;
    target.tv_next = null;
    target.et_verification_code = null;

    // The base class clears its own views last.
    super.unbind();
  }
}
