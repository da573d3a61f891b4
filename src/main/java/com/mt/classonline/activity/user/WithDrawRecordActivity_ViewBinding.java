/*
 * Binds WithDrawRecordActivity's title bar, list and empty-state views to views found by id in a
 * source view, and clears them on unbind. It implements Unbinder directly with no superclass, so
 * the title bar fields are bound here too. findRequiredViewAsType throws when an id is missing or
 * the view has the wrong type, naming the field given in the quoted string.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;

public class WithDrawRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private WithDrawRecordActivity target;

  public WithDrawRecordActivity_ViewBinding(WithDrawRecordActivity target, View source) {
    this.target = target;

    target.tv_skip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tv_skip'", TextView.class);
    target.iv_return = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'iv_return'", TextView.class);
    target.tv_return = Utils.findRequiredViewAsType(source, R.id.tv_return, "field 'tv_return'", TextView.class);
    target.ll_return = Utils.findRequiredViewAsType(source, R.id.ll_return, "field 'll_return'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rl_head_title = Utils.findRequiredViewAsType(source, R.id.rl_head_title, "field 'rl_head_title'", RelativeLayout.class);
    // The field name differs from its id rc_view; the quoted string names the field for error
    // messages.
    target.mPullLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.rc_view, "field 'mPullLoadMoreRecyclerView'", PullLoadMoreRecyclerView.class);
    target.rl_no_data = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field 'rl_no_data'", RelativeLayout.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
  }

  @Override
  public void unbind() {
    WithDrawRecordActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_skip = null;
    target.iv_return = null;
    target.tv_return = null;
    target.ll_return = null;
    target.tv_title = null;
    target.rl_head_title = null;
    target.mPullLoadMoreRecyclerView = null;
    target.rl_no_data = null;
    target.tv_no_data = null;
  }
}
