/*
 * Fills OrderFragment's two view fields from the fragment's root view and clears them in unbind. A
 * missing view, or one of the wrong type, makes the constructor throw.
 */
package com.mt.classonline.activity.user.order;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class OrderFragment_ViewBinding implements Unbinder {
    private OrderFragment target;

    public OrderFragment_ViewBinding(OrderFragment target, View source) {
        this.target = target;

        target.layout_container = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layout_container'", FrameLayout.class);
        // The view with id magic_indicator is stored in the field named indicator, and the error
        // text names that field.
        target.indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'indicator'", MagicIndicator.class);
    }

    @Override
    public void unbind() {
        OrderFragment target = this.target;
        // A second unbind throws; the reference is cleared before the fields are set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_container = null;
        target.indicator = null;
    }
}
