/*
 * Binds ModifyPhoneActivity's five views. The base binding handles the shared header, then each
 * field receives the view with its ID, cast to its declared type, and binding fails with the field
 * named if one is missing. unbind works only once: it clears target first so a repeat call throws,
 * nulls the five fields and then lets the base class release its own views.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;

public class ModifyPhoneActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {
  private ModifyPhoneActivity target;

  public ModifyPhoneActivity_ViewBinding(ModifyPhoneActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tv_verification_code = Utils.findRequiredViewAsType(source, R.id.tv_verification_code, "field 'tv_verification_code'", TextView.class);
    target.et_old_acount = Utils.findRequiredViewAsType(source, R.id.et_old_acount, "field 'et_old_acount'", EditText.class);
    target.et_acount = Utils.findRequiredViewAsType(source, R.id.et_acount, "field 'et_acount'", EditText.class);
    target.tv_change = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tv_change'", TextView.class);
    target.et_verification_code = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'et_verification_code'", EditText.class);
  }

  @Override
  public void unbind() {
    ModifyPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_verification_code = null;
    target.et_old_acount = null;
    target.et_acount = null;
    target.tv_change = null;
    target.et_verification_code = null;

    super.unbind();
  }
}
