/*
 * Adds the rating bar, submit text and detail field of EvaluationClassActivity to the base header
 * bindings. The base constructor binds first, then the three required views are looked up and
 * stored. unbind clears them before calling the base unbind, and a second call throws
 * IllegalStateException.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity_ViewBinding;

public class EvaluationClassActivity_ViewBinding extends BaseUserActivity_ViewBinding {
    private EvaluationClassActivity target;

    public EvaluationClassActivity_ViewBinding(EvaluationClassActivity target, View source) {
        super(target, source);

        this.target = target;

        target.rb_start = Utils.findRequiredViewAsType(source, R.id.rb_start, "field 'rb_start'", RatingBar.class);
        target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
        target.et_detail = Utils.findRequiredViewAsType(source, R.id.et_detail, "field 'et_detail'", EditText.class);
    }

    @Override
    public void unbind() {
        EvaluationClassActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rb_start = null;
        target.tv_submit = null;
        target.et_detail = null;

        // super.unbind() runs last, so this class's fields are cleared before the base clears its
        // own.
        super.unbind();
    }
}
