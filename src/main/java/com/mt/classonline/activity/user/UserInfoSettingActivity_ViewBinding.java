/*
 * Links the views of UserInfoSettingActivity for ButterKnife. After the base class binds its
 * views, the constructor looks up the three value labels, the three clickable rows and the two
 * avatar images in source and stores them on the activity. unbind reverses this.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;

public class UserInfoSettingActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {
  private UserInfoSettingActivity target;

  public UserInfoSettingActivity_ViewBinding(UserInfoSettingActivity target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, and the
    // message names the field. A layout lacking any of these ids therefore fails when the binding
    // is created.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_name'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_usersex, "field 'tv_sex'", TextView.class);
    target.tv_qq = Utils.findRequiredViewAsType(source, R.id.tv_userqq, "field 'tv_qq'", TextView.class);
    target.rl_name = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
    target.rl_sex = Utils.findRequiredViewAsType(source, R.id.rl_sex, "field 'rl_sex'", RelativeLayout.class);
    target.rl_qq = Utils.findRequiredViewAsType(source, R.id.rl_qq, "field 'rl_qq'", RelativeLayout.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.iv_upload_avatar = Utils.findRequiredViewAsType(source, R.id.iv_upload_avatar, "field 'iv_upload_avatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserInfoSettingActivity target = this.target;
    // target is cleared on the first call, so calling unbind twice throws. The activity's eight
    // fields are set to null before the base class releases its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_sex = null;
    target.tv_qq = null;
    target.rl_name = null;
    target.rl_sex = null;
    target.rl_qq = null;
    target.iv_avatar = null;
    target.iv_upload_avatar = null;

    super.unbind();
  }
}
