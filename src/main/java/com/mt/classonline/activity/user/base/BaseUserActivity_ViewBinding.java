/*
 * Binds BaseUserActivity's header container. The constructor finds rl_head_title in the source
 * view and fails at once if it is missing or not a RelativeLayout. unbind clears the field and may
 * run only once; a second call throws IllegalStateException.
 */
package com.mt.classonline.activity.user.base;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;

public class BaseUserActivity_ViewBinding implements Unbinder {
  private BaseUserActivity target;

  public BaseUserActivity_ViewBinding(BaseUserActivity target, View source) {
    this.target = target;

    target.rl_head_title = Utils.findRequiredViewAsType(source, R.id.rl_head_title, "field 'rl_head_title'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BaseUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_head_title = null;
  }
}
