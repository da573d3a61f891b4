/*
 * Binds and clears the eight views of the withdrawal screen on top of the base course-activity
 * binding. The constructor lets the base bind its views first, then fills each field with a
 * required view of the expected type. unbind throws if called twice, nulls the fields and hands
 * off to the base last.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserCourseActivity_ViewBinding;

public class BindWithDrawActivity_ViewBinding extends BaseUserCourseActivity_ViewBinding {
    private BindWithDrawActivity target;

    public BindWithDrawActivity_ViewBinding(BindWithDrawActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup fails at once, naming the field, when the layout lacks that id or the view
        // has another type. Layout ids and field types must therefore stay in step.
        target.et_bank = Utils.findRequiredViewAsType(source, R.id.et_bank, "field 'et_bank'", EditText.class);
        target.tv_card_name = Utils.findRequiredViewAsType(source, R.id.tv_card_name, "field 'tv_card_name'", TextView.class);
        target.et_aliacount = Utils.findRequiredViewAsType(source, R.id.et_aliacount, "field 'et_aliacount'", EditText.class);
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
        target.et_acount = Utils.findRequiredViewAsType(source, R.id.et_acount, "field 'et_acount'", EditText.class);
        target.et_verification_code = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'et_verification_code'", EditText.class);
        target.tv_bind = Utils.findRequiredViewAsType(source, R.id.tv_bind, "field 'tv_bind'", TextView.class);
        target.tv_verification = Utils.findRequiredViewAsType(source, R.id.tv_verification, "field 'tv_verification'", TextView.class);
    }

    @Override
    public void unbind() {
        BindWithDrawActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind call throw.
        this.target = null;

        target.et_bank = null;
        target.tv_card_name = null;
        target.et_aliacount = null;
        target.et_name = null;
        target.et_acount = null;
        target.et_verification_code = null;
        target.tv_bind = null;
        target.tv_verification = null;

        // Base views are released only after this class's fields.
        super.unbind();
    }
}
