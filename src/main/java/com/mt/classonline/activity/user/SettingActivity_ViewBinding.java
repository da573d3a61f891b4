/*
 * Assigns each SettingActivity view field by looking up its id in the source view with Butter
 * Knife's findRequiredViewAsType, after the base-class binding has run. unbind nulls the same
 * fields and then lets the base class clear its own.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity_ViewBinding;

public class SettingActivity_ViewBinding extends BaseUserActivity_ViewBinding {
   /**
    * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
    */
   private SettingActivity target;

   /**
    * Calls super first so the base class binds its views, then fills the sixteen fields declared
    * on SettingActivity. A missing view or a wrong type is reported using the field name given as
    * the description.
    */
   public SettingActivity_ViewBinding(SettingActivity target, View source) {
      super(target, source);
      this.target = target;

      target.tv_loginout = Utils.findRequiredViewAsType(source, R.id.tv_loginout, "field 'tv_loginout'", TextView.class);
      target.rl_update = Utils.findRequiredViewAsType(source, R.id.rl_update, "field 'rl_update'", RelativeLayout.class);
      target.rl_bidninfo = Utils.findRequiredViewAsType(source, R.id.rl_bidninfo, "field 'rl_bidninfo'", RelativeLayout.class);
      target.ll_bindinfo = Utils.findRequiredViewAsType(source, R.id.ll_bindinfo, "field 'll_bindinfo'", LinearLayout.class);
      target.tv_paycount = Utils.findRequiredViewAsType(source, R.id.tv_paycount, "field 'tv_paycount'", TextView.class);
      target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
      target.tv_release_bind = Utils.findRequiredViewAsType(source, R.id.tv_release_bind, "field 'tv_release_bind'", TextView.class);
      target.rl_recharge = Utils.findRequiredViewAsType(source, R.id.rl_recharge, "field 'rl_recharge'", RelativeLayout.class);
      target.tv_modify = Utils.findRequiredViewAsType(source, R.id.tv_modify, "field 'tv_modify'", TextView.class);
      target.tv_rechargeinfo = Utils.findRequiredViewAsType(source, R.id.tv_rechargeinfo, "field 'tv_rechargeinfo'", TextView.class);
      target.rl_paycount = Utils.findRequiredViewAsType(source, R.id.rl_paycount, "field 'rl_paycount'", RelativeLayout.class);
      target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
      target.tv_change_bind = Utils.findRequiredViewAsType(source, R.id.tv_change_bind, "field 'tv_change_bind'", TextView.class);
      target.rl_user_phone = Utils.findRequiredViewAsType(source, R.id.rl_user_phone, "field 'rl_user_phone'", RelativeLayout.class);
      target.rl_modify_password = Utils.findRequiredViewAsType(source, R.id.rl_modify_password, "field 'rl_modify_password'", RelativeLayout.class);
      target.rl_written_off = Utils.findRequiredViewAsType(source, R.id.rl_written_off, "field 'rl_written_off'", RelativeLayout.class);
   }

   @Override
   public void unbind() {
      SettingActivity target = this.target;
      // A second unbind call throws instead of running the cleanup twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The target is cleared before the fields are nulled, so any later unbind call fails the
      // check above.
      this.target = null;

      target.tv_loginout = null;
      target.rl_update = null;
      target.rl_bidninfo = null;
      target.ll_bindinfo = null;
      target.tv_paycount = null;
      target.iv_arrow = null;
      target.tv_release_bind = null;
      target.rl_recharge = null;
      target.tv_modify = null;
      target.tv_rechargeinfo = null;
      target.rl_paycount = null;
      target.tv_phone = null;
      target.tv_change_bind = null;
      target.rl_user_phone = null;
      target.rl_modify_password = null;
      target.rl_written_off = null;

      // The base class unbinds last, after this class has released its own fields.
      super.unbind();
   }
}
