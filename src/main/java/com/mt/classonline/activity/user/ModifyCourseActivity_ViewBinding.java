/*
 * Binds ModifyCourseActivity's form views, such as the cover, video upload, course name, price and
 * course time fields, into the activity's fields. It builds on BaseUserActivity_ViewBinding, whose
 * constructor binds the shared views first. Binding order matters in both directions: the base
 * binds first, and in `unbind` this class clears its own fields before calling `super.unbind()`.
 * No click listeners are set here, so cleanup only needs to null the fields.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserActivity_ViewBinding;
import com.mt.classonline.widget.view.CustomHorizontalProgresWithNum;
import com.mt.classonline.widget.view.XCDropDownListView;

/**
 * Subclasses the base binding so that one Unbinder covers both the views shared by the base and
 * this screen's own views.
 */
public class ModifyCourseActivity_ViewBinding extends BaseUserActivity_ViewBinding {
  /**
   * This class keeps its own typed reference next to the base one, so that it can reach
   * ModifyCourseActivity's fields; null means `unbind` has already run.
   */
  private ModifyCourseActivity target;

  /**
   * `super(target, source)` must come first, so the base views are bound before any of this
   * screen's lookups can throw.
   */
  public ModifyCourseActivity_ViewBinding(ModifyCourseActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or has a different widget type, so a layout that
    // lacks one of these views fails while the screen is being created.
    target.iv_upload_video = Utils.findRequiredViewAsType(source, R.id.iv_upload_video, "field 'iv_upload_video'", ImageView.class);
    target.et_course_name = Utils.findRequiredViewAsType(source, R.id.et_course_name, "field 'et_course_name'", EditText.class);
    target.et_course_description = Utils.findRequiredViewAsType(source, R.id.et_course_description, "field 'et_course_description'", EditText.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.tv_add_cover = Utils.findRequiredViewAsType(source, R.id.tv_add_cover, "field 'tv_add_cover'", TextView.class);
    target.ll_video_info = Utils.findRequiredViewAsType(source, R.id.ll_video_info, "field 'll_video_info'", LinearLayout.class);
    target.tv_video_path = Utils.findRequiredViewAsType(source, R.id.tv_video_path, "field 'tv_video_path'", TextView.class);
    target.tv_video_stuta = Utils.findRequiredViewAsType(source, R.id.tv_video_stuta, "field 'tv_video_stuta'", TextView.class);
    target.chp_upload = Utils.findRequiredViewAsType(source, R.id.chp_upload, "field 'chp_upload'", CustomHorizontalProgresWithNum.class);
    target.rl_upload_video = Utils.findRequiredViewAsType(source, R.id.rl_upload_video, "field 'rl_upload_video'", RelativeLayout.class);
    target.tv_change_video = Utils.findRequiredViewAsType(source, R.id.tv_change_video, "field 'tv_change_video'", TextView.class);
    target.drop_down_list_class = Utils.findRequiredViewAsType(source, R.id.drop_down_list_class, "field 'drop_down_list_class'", XCDropDownListView.class);
    target.drop_down_list_content = Utils.findRequiredViewAsType(source, R.id.drop_down_list_content, "field 'drop_down_list_content'", XCDropDownListView.class);
    target.et_teacher = Utils.findRequiredViewAsType(source, R.id.et_teacher, "field 'et_teacher'", EditText.class);
    target.et_own_class = Utils.findRequiredViewAsType(source, R.id.et_own_class, "field 'et_own_class'", EditText.class);
    target.et_price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'et_price'", EditText.class);
    target.ll_price = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'll_price'", LinearLayout.class);
    target.tv_choose_price = Utils.findRequiredViewAsType(source, R.id.tv_choose_price, "field 'tv_choose_price'", TextView.class);
    target.tv_choose_type = Utils.findRequiredViewAsType(source, R.id.tv_choose_type, "field 'tv_choose_type'", TextView.class);
    target.rl_choose_type = Utils.findRequiredViewAsType(source, R.id.rl_choose_type, "field 'rl_choose_type'", RelativeLayout.class);
    target.rl_choose_price = Utils.findRequiredViewAsType(source, R.id.rl_choose_price, "field 'rl_choose_price'", RelativeLayout.class);
    target.rl_start_course_time = Utils.findRequiredViewAsType(source, R.id.rl_start_course_time, "field 'rl_start_course_time'", RelativeLayout.class);
    target.rl_end_course_time = Utils.findRequiredViewAsType(source, R.id.rl_end_course_time, "field 'rl_end_course_time'", RelativeLayout.class);
    target.tv_start_course_time = Utils.findRequiredViewAsType(source, R.id.tv_start_course_time, "field 'tv_start_course_time'", TextView.class);
    target.tv_end_course_time = Utils.findRequiredViewAsType(source, R.id.tv_end_course_time, "field 'tv_end_course_time'", TextView.class);
    target.ll_pickTime = Utils.findRequiredViewAsType(source, R.id.ll_pickTime, "field 'll_pickTime'", LinearLayout.class);
    target.iv_add_cover = Utils.findRequiredViewAsType(source, R.id.iv_add_cover, "field 'iv_add_cover'", ImageView.class);
  }

  /**
   * Clears this screen's fields first and then hands off to the base class, which clears the
   * shared views.
   */
  @Override
  public void unbind() {
    ModifyCourseActivity target = this.target;
    // A repeated call fails here, before any field is touched, because the first call set `target`
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_upload_video = null;
    target.et_course_name = null;
    target.et_course_description = null;
    target.tv_submit = null;
    target.iv_cover = null;
    target.tv_add_cover = null;
    target.ll_video_info = null;
    target.tv_video_path = null;
    target.tv_video_stuta = null;
    target.chp_upload = null;
    target.rl_upload_video = null;
    target.tv_change_video = null;
    target.drop_down_list_class = null;
    target.drop_down_list_content = null;
    target.et_teacher = null;
    target.et_own_class = null;
    target.et_price = null;
    target.ll_price = null;
    target.tv_choose_price = null;
    target.tv_choose_type = null;
    target.rl_choose_type = null;
    target.rl_choose_price = null;
    target.rl_start_course_time = null;
    target.rl_end_course_time = null;
    target.tv_start_course_time = null;
    target.tv_end_course_time = null;
    target.ll_pickTime = null;
    target.iv_add_cover = null;

    // Called last, so the base class runs its own clearing once the subclass fields are already
    // null.
    super.unbind();
  }
}
