/*
 * Binds BillFragment's container and indicator from the source view; each lookup fails at once if
 * the id is missing or the view is of the wrong type. unbind nulls both fields and the target, so
 * a second call throws IllegalStateException rather than doing nothing.
 */
package com.mt.classonline.activity.user.bill;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BillFragment_ViewBinding implements Unbinder {
  private BillFragment target;

  public BillFragment_ViewBinding(BillFragment target, View source) {
    this.target = target;

    target.layout_container = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layout_container'", FrameLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'indicator'", MagicIndicator.class);
  }

  @Override
  public void unbind() {
    BillFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_container = null;
    target.indicator = null;
  }
}
