/*
 * Connects AuthenticActivity's two buttons to its onClick through debouncing listeners, and undoes
 * that in unbind. The views are kept in fields only so that unbind can detach their listeners.
 */
package com.mt.classonline.activity.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.classonline.R;

public class AuthenticActivity_ViewBinding implements Unbinder {
  private AuthenticActivity target;

  private View viewStartLivingAuthic;

  private View viewLivCancle;

  public AuthenticActivity_ViewBinding(final AuthenticActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the inflated layout, so the layout must
    // contain both buttons.
    view = Utils.findRequiredView(source, R.id.start_living_authic, "method 'onClick'");
    viewStartLivingAuthic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.liv_cancle, "method 'onClick'");
    viewLivCancle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewStartLivingAuthic.setOnClickListener(null);
    viewStartLivingAuthic = null;
    viewLivCancle.setOnClickListener(null);
    viewLivCancle = null;
  }
}
