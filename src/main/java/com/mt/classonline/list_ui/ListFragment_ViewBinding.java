/*
 * Binds the three views ListFragment uses (the pull list, the no-data layout and its text) by id
 * from its inflated root, and unbinds them by setting those fields to null. Each lookup fails if
 * its view is missing or of another type.
 */
package com.mt.classonline.list_ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;

public class ListFragment_ViewBinding implements Unbinder {

  private ListFragment target;


  /**
   * Fills the target fields straight away; ButterKnife.bind in onCreateView creates this binding.
   */
  public ListFragment_ViewBinding(ListFragment target, View source) {
    this.target = target;

    target.mPullLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.rc_view, "field 'mPullLoadMoreRecyclerView'", PullLoadMoreRecyclerView.class);
    target.rl_no_data = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field 'rl_no_data'", RelativeLayout.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
  }

  public void unbind() {
    ListFragment target = this.target;
    // Unbinding works once; a second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullLoadMoreRecyclerView = null;
    target.rl_no_data = null;
    target.tv_no_data = null;
  }
}
