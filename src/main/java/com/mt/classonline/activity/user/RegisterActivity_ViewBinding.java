/*
 * Binds the six sign-up fields on top of the header bindings that the base binding class sets up.
 * The super constructor runs first, and unbind clears this class's fields before it calls
 * super.unbind.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;

public class RegisterActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {
  /**
   * Kept apart from the base class's own target so each level can clear its fields and notice a
   * second unbind on its own.
   */
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    // The base header views are bound first, so a missing header view fails before any of these
    // lookups.
    super(target, source);

    this.target = target;

    // Each lookup throws when the id is missing or the view is of the wrong type, so the layout
    // must hold all six views.
    target.tv_verification_code = Utils.findRequiredViewAsType(source, R.id.tv_verification_code, "field 'tv_verification_code'", TextView.class);
    target.et_acount = Utils.findRequiredViewAsType(source, R.id.et_acount, "field 'et_acount'", EditText.class);
    target.et_passworld = Utils.findRequiredViewAsType(source, R.id.et_passworld, "field 'et_passworld'", EditText.class);
    target.tv_regsiter = Utils.findRequiredViewAsType(source, R.id.tv_regsiter, "field 'tv_regsiter'", TextView.class);
    target.et_verification_code = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'et_verification_code'", EditText.class);
    target.tv_to_login = Utils.findRequiredViewAsType(source, R.id.tv_to_login, "field 'tv_to_login'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws here, before either this class or the base clears anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_verification_code = null;
    target.et_acount = null;
    target.et_passworld = null;
    target.tv_regsiter = null;
    target.et_verification_code = null;
    target.tv_to_login = null;

    // Runs last, so the base header fields are cleared after this class's fields.
    super.unbind();
  }
}
