/*
 * Fills RegisterBindActivity's six view fields by resource id after the base binding has filled
 * its own, and clears them again on unbind.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;

public class RegisterBindActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {
  private RegisterBindActivity target;

  public RegisterBindActivity_ViewBinding(RegisterBindActivity target, View source) {
    super(target, source);

    this.target = target;

    // Butter Knife's findRequiredViewAsType throws IllegalStateException when the id is absent or
    // the view has another type, naming the field in the message.
    target.et_passworld = Utils.findRequiredViewAsType(source, R.id.et_passworld, "field 'et_passworld'", EditText.class);
    target.et_rpassworld = Utils.findRequiredViewAsType(source, R.id.et_rpassworld, "field 'et_rpassworld'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_verification_code = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'et_verification_code'", EditText.class);
    target.tv_verification_code = Utils.findRequiredViewAsType(source, R.id.tv_verification_code, "field 'tv_verification_code'", TextView.class);
    target.rl_registerbind = Utils.findRequiredViewAsType(source, R.id.rl_registerbind, "field 'rl_registerbind'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RegisterBindActivity target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_passworld = null;
    target.et_rpassworld = null;
    target.et_phone = null;
    target.et_verification_code = null;
    target.tv_verification_code = null;
    target.rl_registerbind = null;

    // This class clears its own fields before the base class unbinds, the reverse of the
    // constructor, which binds the base first.
    super.unbind();
  }
}
