/*
 * Binds the four views of ForgetPassworldActivity after the base class binds its own, and clears
 * them in reverse order on unbind.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;

public class ForgetPassworldActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {
  private ForgetPassworldActivity target;

  public ForgetPassworldActivity_ViewBinding(ForgetPassworldActivity target, View source) {
    super(target, source);

    this.target = target;

    // Looks the view up by id and casts it; the description string names the field in the error
    // raised when the view is missing.
    target.tv_verification = Utils.findRequiredViewAsType(source, R.id.tv_verification, "field 'tv_verification'", TextView.class);
    target.et_acount = Utils.findRequiredViewAsType(source, R.id.et_acount, "field 'et_acount'", EditText.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.et_verification_code = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'et_verification_code'", EditText.class);
  }

  @Override
  public void unbind() {
    ForgetPassworldActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_verification = null;
    target.et_acount = null;
    target.tv_next = null;
    target.et_verification_code = null;

    // Parent bindings are cleared only after this class's own fields.
    super.unbind();
  }
}
