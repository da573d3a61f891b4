/*
 * Binds the three views ChatFragment uses (the pull list, the send button and the message field)
 * by id from its inflated root, and unbinds them by setting those fields to null. Each lookup
 * fails if its view is missing or of another type.
 */
package com.mt.classonline.list_ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.widget.view.PullLoadMoreRecyclerView;

public class ChatFragment_ViewBinding implements Unbinder{

  private ChatFragment target;


  /**
   * Fills the target fields straight away; ButterKnife.bind in onCreateView creates this binding.
   */
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    target.mPullLoadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.rc_view, "field 'mPullLoadMoreRecyclerView'", PullLoadMoreRecyclerView.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
    target.et_message = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'et_message'", EditText.class);
  }

  public void unbind() {
    ChatFragment target = this.target;
    // Unbinding works once; a second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullLoadMoreRecyclerView = null;
    target.tv_send = null;
    target.et_message = null;
  }
}
