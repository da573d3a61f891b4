/*
 * Binds BillActivity's six view fields from the source view; each lookup fails at once if its id
 * is missing or the view has the wrong type. unbind sets every one of those fields back to null
 * and drops the target.
 */
package com.mt.classonline.activity.user.bill;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.widget.view.XCDropDownListView;

public class BillActivity_ViewBinding implements Unbinder {
  private BillActivity target;

  public BillActivity_ViewBinding(BillActivity target, View source) {
    this.target = target;

    target.drop_down_list_view = Utils.findRequiredViewAsType(source, R.id.drop_down_list_view, "field 'drop_down_list_view'", XCDropDownListView.class);
    target.iv_return = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'iv_return'", TextView.class);
    target.ll_return = Utils.findRequiredViewAsType(source, R.id.ll_return, "field 'll_return'", LinearLayout.class);
    target.tv_return = Utils.findRequiredViewAsType(source, R.id.tv_return, "field 'tv_return'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rl_head_title = Utils.findRequiredViewAsType(source, R.id.rl_head_title, "field 'rl_head_title'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BillActivity target = this.target;
    // The null target marks a finished unbind, so a repeat call is rejected with
    // IllegalStateException instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drop_down_list_view = null;
    target.iv_return = null;
    target.ll_return = null;
    target.tv_return = null;
    target.tv_title = null;
    target.rl_head_title = null;
  }
}
