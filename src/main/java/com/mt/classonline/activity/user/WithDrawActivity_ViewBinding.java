/*
 * Binds WithDrawActivity's view fields to views found by id in a source view, and clears them
 * again on unbind. The superclass constructor runs first and binds the base activity's fields;
 * unbind clears this class's fields before calling super.unbind. findRequiredViewAsType throws
 * when an id is missing or the view has the wrong type, and the quoted field name is used in that
 * error message.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserCourseActivity_ViewBinding;

public class WithDrawActivity_ViewBinding extends BaseUserCourseActivity_ViewBinding {
  /**
   * Holds the activity until unbind sets it to null, which also marks the bindings as cleared.
   */
  private WithDrawActivity target;

  public WithDrawActivity_ViewBinding(WithDrawActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tv_alipay = Utils.findRequiredViewAsType(source, R.id.tv_alipay, "field 'tv_alipay'", TextView.class);
    target.tv_bank = Utils.findRequiredViewAsType(source, R.id.tv_bank, "field 'tv_bank'", TextView.class);
    target.rl_alipay = Utils.findRequiredViewAsType(source, R.id.rl_alipay, "field 'rl_alipay'", RelativeLayout.class);
    target.rl_bank = Utils.findRequiredViewAsType(source, R.id.rl_bank, "field 'rl_bank'", RelativeLayout.class);
    target.cb_alipay = Utils.findRequiredViewAsType(source, R.id.cb_alipay, "field 'cb_alipay'", CheckBox.class);
    target.cb_bank = Utils.findRequiredViewAsType(source, R.id.cb_bank, "field 'cb_bank'", CheckBox.class);
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.et_withdraw = Utils.findRequiredViewAsType(source, R.id.et_withdraw, "field 'et_withdraw'", EditText.class);
    target.tv_apply_withdraw = Utils.findRequiredViewAsType(source, R.id.tv_apply_withdraw, "field 'tv_apply_withdraw'", TextView.class);
    target.iv_bank = Utils.findRequiredViewAsType(source, R.id.iv_bank, "field 'iv_bank'", ImageView.class);
    target.tv_icon_alipay = Utils.findRequiredViewAsType(source, R.id.tv_icon_alipay, "field 'tv_icon_alipay'", TextView.class);
  }

  @Override
  public void unbind() {
    WithDrawActivity target = this.target;
    // A second unbind finds target null and throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_alipay = null;
    target.tv_bank = null;
    target.rl_alipay = null;
    target.rl_bank = null;
    target.cb_alipay = null;
    target.cb_bank = null;
    target.tv_balance = null;
    target.et_withdraw = null;
    target.tv_apply_withdraw = null;
    target.iv_bank = null;
    target.tv_icon_alipay = null;

    // Called last so the base class's fields are cleared after this class's own.
    super.unbind();
  }
}
