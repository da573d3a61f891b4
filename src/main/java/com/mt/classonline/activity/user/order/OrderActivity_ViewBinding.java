/*
 * Fills OrderActivity's view fields by looking up each id in the given root view, and clears them
 * again in unbind. Each lookup is required: a missing view or one of the wrong type throws, with
 * the quoted field description in the message. unbind may run only once.
 */
package com.mt.classonline.activity.user.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;

public class OrderActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, and that is how a second unbind is detected.
     */
    private OrderActivity target;

    public OrderActivity_ViewBinding(OrderActivity target, View source) {
        this.target = target;

        target.tv_skip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tv_skip'", TextView.class);
        target.iv_return = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'iv_return'", TextView.class);
        target.ll_return = Utils.findRequiredViewAsType(source, R.id.ll_return, "field 'll_return'", LinearLayout.class);
        target.tv_return = Utils.findRequiredViewAsType(source, R.id.tv_return, "field 'tv_return'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.rl_head_title = Utils.findRequiredViewAsType(source, R.id.rl_head_title, "field 'rl_head_title'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        OrderActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared first, then each view field on the activity is set back to
        // null.
        this.target = null;

        target.tv_skip = null;
        target.iv_return = null;
        target.ll_return = null;
        target.tv_return = null;
        target.tv_title = null;
        target.rl_head_title = null;
    }
}
