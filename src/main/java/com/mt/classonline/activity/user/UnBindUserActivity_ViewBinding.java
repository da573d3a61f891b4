/*
 * Links the views of UnBindUserActivity for ButterKnife. The constructor lets the base class bind
 * its views, then looks up the password field and the unbind row in source and stores them on the
 * activity; unbind clears them again.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;

public class UnBindUserActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {
  private UnBindUserActivity target;

  public UnBindUserActivity_ViewBinding(UnBindUserActivity target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has another type,
    // and the message names the field.
    target.et_passworld = Utils.findRequiredViewAsType(source, R.id.et_passworld, "field 'et_passworld'", EditText.class);
    target.rl_unbind = Utils.findRequiredViewAsType(source, R.id.rl_unbind, "field 'rl_unbind'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UnBindUserActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails here. The activity's fields are
    // cleared before the base class releases its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_passworld = null;
    target.rl_unbind = null;

    super.unbind();
  }
}
