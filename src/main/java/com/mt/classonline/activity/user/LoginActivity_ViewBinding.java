/*
 * Fills the login screen's view fields from a layout root and clears them again on unbind. The
 * constructor first lets the base binding assign the inherited views, then looks up each of its
 * twelve views by id, requiring each to exist and have the stated type; the string argument names
 * the field in the resulting error. unbind nulls the same twelve fields before handing off to the
 * base binding.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;
import com.mt.classonline.widget.view.SpinnerEditText;

public class LoginActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    super(target, source);
    this.target = target;

    target.tv_third_login = Utils.findRequiredViewAsType(source, R.id.tv_third_login, "field 'tv_third_login'", TextView.class);
    target.tv_forget_passworld = Utils.findRequiredViewAsType(source, R.id.tv_forget_passworld, "field 'tv_forget_passworld'", TextView.class);
    target.tv_regsiter = Utils.findRequiredViewAsType(source, R.id.tv_regsiter, "field 'tv_regsiter'", TextView.class);
    target.tv_icon_login = Utils.findRequiredViewAsType(source, R.id.tv_icon_login, "field 'tv_icon_login'", TextView.class);
    target.tv_icon_passwold = Utils.findRequiredViewAsType(source, R.id.tv_icon_passwold, "field 'tv_icon_passwold'", TextView.class);
    target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
    // Looked up by the raw SpinnerEditText class, so the AcountManage type argument of the field
    // is not checked at runtime.
    target.et_acount = Utils.findRequiredViewAsType(source, R.id.et_acount, "field 'et_acount'", SpinnerEditText.class);
    target.et_passworld = Utils.findRequiredViewAsType(source, R.id.et_passworld, "field 'et_passworld'", EditText.class);
    target.ll_qqlogin = Utils.findRequiredViewAsType(source, R.id.ll_qqlogin, "field 'll_qqlogin'", LinearLayout.class);
    target.ll_wechatlogin = Utils.findRequiredViewAsType(source, R.id.ll_wechatlogin, "field 'll_wechatlogin'", LinearLayout.class);
    target.rl_delete = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'rl_delete'", RelativeLayout.class);
    target.cb_agree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cb_agree'", CheckBox.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first one nulls target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_third_login = null;
    target.tv_forget_passworld = null;
    target.tv_regsiter = null;
    target.tv_icon_login = null;
    target.tv_icon_passwold = null;
    target.tv_login = null;
    target.et_acount = null;
    target.et_passworld = null;
    target.ll_qqlogin = null;
    target.ll_wechatlogin = null;
    target.rl_delete = null;
    target.cb_agree = null;

    // The base binding is cleared last, the reverse of the constructor, which binds the base
    // first.
    super.unbind();
  }
}
