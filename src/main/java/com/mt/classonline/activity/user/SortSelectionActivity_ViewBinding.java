/*
 * Binds tf_choose and tv_start_main for SortSelectionActivity after the base-class binding; unbind
 * nulls both fields and then lets the base class release its own, throwing if called twice.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserSettingActivity_ViewBinding;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SortSelectionActivity_ViewBinding extends BaseUserSettingActivity_ViewBinding {
   private SortSelectionActivity target;

   public SortSelectionActivity_ViewBinding(SortSelectionActivity target, View source) {
      super(target, source);
      this.target = target;

      target.tf_choose = Utils.findRequiredViewAsType(source, R.id.tf_choose, "field 'tf_choose'", TagFlowLayout.class);
      target.tv_start_main = Utils.findRequiredViewAsType(source, R.id.tv_start_main, "field 'tv_start_main'", TextView.class);
   }

   @Override
   public void unbind() {
      SortSelectionActivity target = this.target;
      // A second unbind call throws instead of clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.tf_choose = null;
      target.tv_start_main = null;

      super.unbind();
   }
}
