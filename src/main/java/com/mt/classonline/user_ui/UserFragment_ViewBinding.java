/*
 * Connects UserFragment's view fields to views in a layout hierarchy and later disconnects them,
 * through ButterKnife's Unbinder contract. The constructor looks up each view by resource id
 * inside source, checks its type and stores it in the matching fragment field. unbind nulls the
 * same fields in the same order and drops the fragment reference. The two calls must come in that
 * order, once each: after unbind the target is null, and a second unbind throws.
 */
package com.mt.classonline.user_ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mt.classonline.R;

public class UserFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment, or null once unbind has run, which is how a repeated unbind is detected.
     */
    private UserFragment target;

    /**
     * Each lookup is required. If source lacks the id, or the view is not of the given class,
     * ButterKnife throws and names the field from the quoted description, so the layout must
     * contain every one of these ids.
     */
    public UserFragment_ViewBinding(UserFragment target, View source) {
        this.target = target;

        target.rl_my_top = Utils.findRequiredViewAsType(source, R.id.rl_my_top, "field 'rl_my_top'", RelativeLayout.class);
        target.rl_myclass = Utils.findRequiredViewAsType(source, R.id.rl_myclass, "field 'rl_myclass'", RelativeLayout.class);
        target.rl_order = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'rl_order'", RelativeLayout.class);
        target.rl_collection = Utils.findRequiredViewAsType(source, R.id.rl_collection, "field 'rl_collection'", RelativeLayout.class);
        target.rl_balance = Utils.findRequiredViewAsType(source, R.id.rl_balance, "field 'rl_balance'", RelativeLayout.class);
        target.rl_records = Utils.findRequiredViewAsType(source, R.id.rl_records, "field 'rl_records'", RelativeLayout.class);
        target.rl_suggest = Utils.findRequiredViewAsType(source, R.id.rl_suggest, "field 'rl_suggest'", RelativeLayout.class);
        target.rl_setting = Utils.findRequiredViewAsType(source, R.id.rl_setting, "field 'rl_setting'", RelativeLayout.class);
        target.rl_userinfo = Utils.findRequiredViewAsType(source, R.id.rl_userinfo, "field 'rl_userinfo'", RelativeLayout.class);
        // Bound as a Button despite the tv_ prefix, so the view with this id must be a Button or a
        // subclass of it.
        target.tv_click_login = Utils.findRequiredViewAsType(source, R.id.tv_click_login, "field 'tv_click_login'", Button.class);
        target.tv_order_left = Utils.findRequiredViewAsType(source, R.id.tv_order_left, "field 'tv_order_left'", TextView.class);
        target.tv_myclass_left = Utils.findRequiredViewAsType(source, R.id.tv_myclass_left, "field 'tv_myclass_left'", TextView.class);
        target.tv_collection_left = Utils.findRequiredViewAsType(source, R.id.tv_collection_left, "field 'tv_collection_left'", TextView.class);
        target.tv_records_left = Utils.findRequiredViewAsType(source, R.id.tv_records_left, "field 'tv_records_left'", TextView.class);
        target.tv_balance_left = Utils.findRequiredViewAsType(source, R.id.tv_balance_left, "field 'tv_balance_left'", TextView.class);
        target.tv_suggest_left = Utils.findRequiredViewAsType(source, R.id.tv_suggest_left, "field 'tv_suggest_left'", TextView.class);
        target.tv_setting_left = Utils.findRequiredViewAsType(source, R.id.tv_setting_left, "field 'tv_setting_left'", TextView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_last_logintime = Utils.findRequiredViewAsType(source, R.id.tv_last_logintime, "field 'tv_last_logintime'", TextView.class);
        target.tv_userinfo_left = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_left, "field 'tv_userinfo_left'", TextView.class);
        target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
        target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
        target.rl_user_fragment = Utils.findRequiredViewAsType(source, R.id.rl_user_fragment, "field 'rl_user_fragment'", RelativeLayout.class);
        target.tv_setting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tv_setting'", TextView.class);
        target.tv_privacy_left = Utils.findRequiredViewAsType(source, R.id.tv_privacy_left, "field 'tv_privacy_left'", TextView.class);
        target.ll_name = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'll_name'", LinearLayout.class);
        target.tv_flag = Utils.findRequiredViewAsType(source, R.id.tv_flag, "field 'tv_flag'", TextView.class);
        target.rl_privacy = Utils.findRequiredViewAsType(source, R.id.rl_privacy, "field 'rl_privacy'", RelativeLayout.class);
        // The WebView is stored like the other views; unbind drops this reference and makes no
        // other call on it.
        target.wv_web = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'wv_web'", WebView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the fields can still be cleared after this.target is set to null.
        UserFragment target = this.target;
        // A second unbind fails here instead of touching a fragment whose fields were already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is nulled here, so the fragment keeps no views
        // after unbinding; a field added to one list must also be added to the other.
        target.rl_my_top = null;
        target.rl_myclass = null;
        target.rl_order = null;
        target.rl_collection = null;
        target.rl_balance = null;
        target.rl_records = null;
        target.rl_suggest = null;
        target.rl_setting = null;
        target.rl_userinfo = null;
        target.tv_click_login = null;
        target.tv_order_left = null;
        target.tv_myclass_left = null;
        target.tv_collection_left = null;
        target.tv_records_left = null;
        target.tv_balance_left = null;
        target.tv_suggest_left = null;
        target.tv_setting_left = null;
        target.tv_name = null;
        target.tv_last_logintime = null;
        target.tv_userinfo_left = null;
        target.iv_avatar = null;
        target.tv_balance = null;
        target.rl_user_fragment = null;
        target.tv_setting = null;
        target.tv_privacy_left = null;
        target.ll_name = null;
        target.tv_flag = null;
        target.rl_privacy = null;
        target.wv_web = null;
    }
}
