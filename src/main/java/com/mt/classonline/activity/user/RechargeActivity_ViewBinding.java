/*
 * Binds RechargeActivity's annotated views after the base binding has bound the shared header
 * views. Each view is looked up by id and type through findRequiredViewAsType, which fails when
 * the view is missing or has a different type. unbind nulls those same fields and then lets the
 * base class clear its own.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity_ViewBinding;

public class RechargeActivity_ViewBinding extends BaseUserActivity_ViewBinding {
    private RechargeActivity activity;

    public RechargeActivity_ViewBinding(RechargeActivity activity, View root) {
        super(activity, root);
        this.activity = activity;

        activity.tv_icon_alipay = Utils.findRequiredViewAsType(root, R.id.tv_icon_alipay, "field 'tv_icon_alipay'", TextView.class);
        activity.tv_icon_wechat = Utils.findRequiredViewAsType(root, R.id.tv_icon_wechat, "field 'tv_icon_wechat'", TextView.class);

        activity.rl_alipay = Utils.findRequiredViewAsType(root, R.id.rl_alipay, "field 'rl_alipay'", RelativeLayout.class);
        activity.rl_wechat = Utils.findRequiredViewAsType(root, R.id.rl_wechat, "field 'rl_wechat'", RelativeLayout.class);
        activity.tv_recharge = Utils.findRequiredViewAsType(root, R.id.tv_recharge, "field 'tv_recharge'", TextView.class);

        activity.cb_alipay = Utils.findRequiredViewAsType(root, R.id.cb_alipay, "field 'cb_alipay'", CheckBox.class);
        activity.cb_wechat = Utils.findRequiredViewAsType(root, R.id.cb_wechat, "field 'cb_wechat'", CheckBox.class);
        activity.et_recharge_price = Utils.findRequiredViewAsType(root, R.id.et_recharge_price, "field 'et_recharge_price'", EditText.class);
    }

    @Override
    public void unbind() {
        RechargeActivity target = this.activity;
        // A second unbind finds the target already cleared and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so any later unbind call is detected by the
        // check above.
        this.activity = null;

        target.tv_icon_alipay = null;
        target.tv_icon_wechat = null;

        target.rl_alipay = null;
        target.rl_wechat = null;
        target.tv_recharge = null;
        target.cb_alipay = null;
        target.cb_wechat = null;
        target.et_recharge_price = null;

        super.unbind();
    }
}
