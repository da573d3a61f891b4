/*
 * Binds the tab strip and pager of MyCourseActivity by view id after the base binding has bound
 * its own views, and clears both fields again on unbind.
 */
package com.mt.classonline.activity.user;

import android.view.View;

import butterknife.internal.Utils;

import com.mt.classonline.R;
import com.mt.classonline.activity.user.base.BaseUserCourseActivity_ViewBinding;
import com.mt.classonline.widget.view.NoPreloadViewPager;
import com.mt.classonline.widget.viewpageinicator.view.indicator.ScrollIndicatorView;

public class MyCourseActivity_ViewBinding extends BaseUserCourseActivity_ViewBinding {
    private MyCourseActivity target;

    public MyCourseActivity_ViewBinding(MyCourseActivity target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, naming the field in the message.
        target.moretab_indicator = Utils.findRequiredViewAsType(source, R.id.moretab_indicator, "field 'moretab_indicator'", ScrollIndicatorView.class);
        target.moretab_viewPager = Utils.findRequiredViewAsType(source, R.id.moretab_viewPager, "field 'moretab_viewPager'", NoPreloadViewPager.class);
    }

    @Override public void unbind() {
        MyCourseActivity target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.moretab_indicator = null;
        target.moretab_viewPager = null;
        super.unbind();
    }
}
