/*
 * Connects ModifyPayPassWorldActivity to its layout. The constructor lets the base binding fill
 * the shared header views, then looks up the six form views by ID and type and stores them in the
 * activity's fields. unbind reverses this by nulling the same fields before delegating to the base
 * class, and the stored target reference lets a second unbind be detected.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;

public class ModifyPayPassWorldActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {
  private ModifyPayPassWorldActivity target;

  public ModifyPayPassWorldActivity_ViewBinding(ModifyPayPassWorldActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with an exception that names the field when the view is missing
    // from source or has another type, so a layout mismatch shows up at bind time.
    target.et_passworld = Utils.findRequiredViewAsType(source, R.id.et_passworld, "field 'et_passworld'", EditText.class);
    target.et_rpassworld = Utils.findRequiredViewAsType(source, R.id.et_rpassworld, "field 'et_rpassworld'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_verification_code = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'et_verification_code'", EditText.class);
    target.tv_verification_code = Utils.findRequiredViewAsType(source, R.id.tv_verification_code, "field 'tv_verification_code'", TextView.class);
    target.rl_modify = Utils.findRequiredViewAsType(source, R.id.rl_modify, "field 'rl_modify'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ModifyPayPassWorldActivity target = this.target;
    // Clearing target first makes unbind one-shot: a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_passworld = null;
    target.et_rpassworld = null;
    target.et_phone = null;
    target.et_verification_code = null;
    target.tv_verification_code = null;
    target.rl_modify = null;

    super.unbind();
  }
}
