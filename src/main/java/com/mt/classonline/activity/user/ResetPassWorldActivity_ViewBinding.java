/*
 * Connects a ResetPassWorldActivity to its two password fields and submit button through
 * ButterKnife, after the base binding has filled the inherited views. unbind clears these fields
 * before handing over to the base unbind. A second unbind throws, because the first one nulls
 * target.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;

public class ResetPassWorldActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {
    private ResetPassWorldActivity target;

    public ResetPassWorldActivity_ViewBinding(ResetPassWorldActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws IllegalStateException naming the field if the id is missing or the
        // view has another type.
        target.et_passworld = Utils.findRequiredViewAsType(source, R.id.et_passworld, "field 'et_passworld'", EditText.class);
        target.et_new_passworld = Utils.findRequiredViewAsType(source, R.id.et_new_passworld, "field 'et_new_passworld'", EditText.class);
        target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    }

    @Override
    public void unbind() {
        ResetPassWorldActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_passworld = null;
        target.et_new_passworld = null;
        target.tv_submit = null;

        super.unbind();
    }
}
