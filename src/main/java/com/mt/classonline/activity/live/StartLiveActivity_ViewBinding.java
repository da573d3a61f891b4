/*
 * Looks up two views under the given root view, stores them in the activity's fields, and clears
 * those fields on unbind, which may run only once.
 */
package com.mt.classonline.activity.live;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;

public class StartLiveActivity_ViewBinding implements Unbinder {
  private StartLiveActivity target;

  public StartLiveActivity_ViewBinding(StartLiveActivity target, View source) {
    this.target = target;

    // Throws if the id is missing under source or the view has another type; the quoted text names
    // the field in that error.
    target.mLoadingAnimation = Utils.findRequiredViewAsType(source, R.id.loading_anim, "field 'mLoadingAnimation'", LinearLayout.class);
    target.mStartButton = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'mStartButton'", Button.class);
  }

  @Override
  public void unbind() {
    StartLiveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind call throw.
    this.target = null;

    target.mLoadingAnimation = null;
    target.mStartButton = null;
  }
}
