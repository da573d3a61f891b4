/*
 * Connects the third-login screen's fields to its layout for ButterKnife. The constructor lets the
 * base binding bind its own views first, then looks up each required view by id and assigns it to
 * the activity field. unbind reverses this and may run only once.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;

public class ThirdLoginActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {

    private ThirdLoginActivity target;

    /**
     * Each lookup is a required one, so a layout without one of these ids, or with a view of
     * another type, fails when binding runs and not later on use.
     */
    public ThirdLoginActivity_ViewBinding(ThirdLoginActivity target, View source) {
        super(target, source);
        this.target = target;

       target.tv_verification = Utils.findRequiredViewAsType(source, R.id.tv_verification, "field 'tv_verification'", TextView.class);
        target.et_acount = Utils.findRequiredViewAsType(source, R.id.et_acount, "field 'et_acount'", EditText.class);
        target.tv_login_in = Utils.findRequiredViewAsType(source, R.id.tv_login_in, "field 'tv_login_in'", TextView.class);
        target.et_verification_code = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'et_verification_code'", EditText.class);
        target.cb_agree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cb_agree'", CheckBox.class);

        target.tv_third_login = Utils.findRequiredViewAsType(source, R.id.tv_third_login, "field 'tv_third_login'", TextView.class);

        target.ll_wechatlogin = Utils.findRequiredViewAsType(source, R.id.ll_wechatlogin, "field 'll_wechatlogin'", LinearLayout.class);

    }

    @Override
    public void unbind() {
        ThirdLoginActivity target = this.target;
        // target is nulled before the fields are cleared, so a second unbind call throws instead
        // of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_verification = null;
        target.et_acount = null;
        target.tv_login_in = null;
        target.et_verification_code = null;
        target.cb_agree = null;

        target.tv_third_login = null;
        target.ll_wechatlogin = null;
        // The base binding is released after this class's own fields, the reverse of the
        // constructor's order.
        super.unbind();
    }
}
