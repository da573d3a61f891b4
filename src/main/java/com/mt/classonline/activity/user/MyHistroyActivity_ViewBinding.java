/*
 * Binds the views of a history screen's layout to the activity's fields, then releases them. The
 * constructor finds each id under the given root view and casts it to the field's type. It keeps
 * the target, so unbind can later clear all of those fields. A binding can be unbound only once,
 * because unbind clears the stored target before anything else.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;

public class MyHistroyActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; null after that means the binding is already released.
   */
  private MyHistroyActivity target;

  public MyHistroyActivity_ViewBinding(MyHistroyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with that id or the view is not of the
    // requested class; the quoted field name goes into that error message.
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tv_delete'", TextView.class);
    target.tv_skip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tv_skip'", TextView.class);
    // iv_return is looked up as a TextView, so the layout's view with that id must be a TextView
    // or its subclass.
    target.iv_return = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'iv_return'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_return = Utils.findRequiredViewAsType(source, R.id.tv_return, "field 'tv_return'", TextView.class);
    target.ll_return = Utils.findRequiredViewAsType(source, R.id.ll_return, "field 'll_return'", LinearLayout.class);
    target.rl_head_title = Utils.findRequiredViewAsType(source, R.id.rl_head_title, "field 'rl_head_title'", RelativeLayout.class);
    target.lv_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lv_list'", ListView.class);
    target.rl_no_data = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field 'rl_no_data'", RelativeLayout.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    target.rl_list = Utils.findRequiredViewAsType(source, R.id.rl_list, "field 'rl_list'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyHistroyActivity target = this.target;
    // A second unbind call throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so any later unbind call fails at the check
    // above.
    this.target = null;

    // Setting each field to null drops the activity's references to the view tree once the screen
    // no longer needs it.
    target.tv_delete = null;
    target.tv_skip = null;
    target.iv_return = null;
    target.tv_title = null;
    target.tv_return = null;
    target.ll_return = null;
    target.rl_head_title = null;
    target.lv_list = null;
    target.rl_no_data = null;
    target.tv_no_data = null;
    target.rl_list = null;
  }
}
