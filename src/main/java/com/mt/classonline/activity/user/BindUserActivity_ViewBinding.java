/*
 * Binds and clears this screen's five views on top of the base settings binding. The constructor
 * lets the base bind its views first, then fills each field with a required view of the expected
 * type. unbind clears these fields and then hands off to the base.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;

public class BindUserActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {
    private BindUserActivity target;

    public BindUserActivity_ViewBinding(BindUserActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, and
        // names the field in its message.
        target.et_acount = Utils.findRequiredViewAsType(source, R.id.et_acount, "field 'et_acount'", EditText.class);
        target.et_passworld = Utils.findRequiredViewAsType(source, R.id.et_passworld, "field 'et_passworld'", EditText.class);
        target.rl_bind = Utils.findRequiredViewAsType(source, R.id.rl_bind, "field 'rl_bind'", RelativeLayout.class);
        target.tv_tologin = Utils.findRequiredViewAsType(source, R.id.tv_tologin, "field 'tv_tologin'", TextView.class);
        target.tv_forget_passworld = Utils.findRequiredViewAsType(source, R.id.tv_forget_passworld, "field 'tv_forget_passworld'", TextView.class);
    }

    @Override
    public void unbind() {
        BindUserActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_acount = null;
        target.et_passworld = null;
        target.rl_bind = null;
        target.tv_tologin = null;
        target.tv_forget_passworld = null;

        // The base unbind runs last, after this class's fields are cleared.
        super.unbind();
    }
}
