/*
 * Binds the three password fields and the two action texts of ModifyPassWorldActivity on top of
 * the base setting-screen binding, and in `unbind` clears them before the base fields.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;

public class ModifyPassWorldActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {
  private ModifyPassWorldActivity target;

  public ModifyPassWorldActivity_ViewBinding(ModifyPassWorldActivity target, View source) {
    // The base class binds the shared title and return views first, which `initEvents` and
    // `initData` then use.
    super(target, source);

    this.target = target;

    target.et_passworld = Utils.findRequiredViewAsType(source, R.id.et_passworld, "field 'et_passworld'", EditText.class);
    target.et_new_passworld = Utils.findRequiredViewAsType(source, R.id.et_new_passworld, "field 'et_new_passworld'", EditText.class);
    target.et_old_passworld = Utils.findRequiredViewAsType(source, R.id.et_old_passworld, "field 'et_old_passworld'", EditText.class);
    target.tv_modify = Utils.findRequiredViewAsType(source, R.id.tv_modify, "field 'tv_modify'", TextView.class);
    target.tv_forget_passworld = Utils.findRequiredViewAsType(source, R.id.tv_forget_passworld, "field 'tv_forget_passworld'", TextView.class);
  }

  @Override
  public void unbind() {
    ModifyPassWorldActivity target = this.target;
    // Throws on a second call, because `target` was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_passworld = null;
    target.et_new_passworld = null;
    target.et_old_passworld = null;
    target.tv_modify = null;
    target.tv_forget_passworld = null;

    // Runs after this class's fields are cleared, so the base views are released last.
    super.unbind();
  }
}
