/*
 * Binds BalanceActivity's three text views after the base binding has bound the inherited header
 * views, and clears them on unbind before the base does.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity_ViewBinding;

public class BalanceActivity_ViewBinding extends BaseUserActivity_ViewBinding {
  private BalanceActivity target;

  public BalanceActivity_ViewBinding(BalanceActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.tv_recharge = Utils.findRequiredViewAsType(source, R.id.tv_recharge, "field 'tv_recharge'", TextView.class);
    target.tv_withdraw = Utils.findRequiredViewAsType(source, R.id.tv_withdraw, "field 'tv_withdraw'", TextView.class);
  }

  @Override
  public void unbind() {
    BalanceActivity target = this.target;
    // The local copy lets unbind null this.target before it clears the fields; a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_balance = null;
    target.tv_recharge = null;
    target.tv_withdraw = null;

    // Own fields are cleared first, then the base class clears the inherited ones.
    super.unbind();
  }
}
