/*
 * Base for user settings screens built on BaseMainNoStatuActivity, adding no status bar styling of
 * its own. onCreate runs initView, initData, initListeners and initEvents in order. initView
 * inflates the subclass layout, binds rl_head_title and looks up the header widgets, including
 * register and login-top texts the other base screens do not have. onResume and onPause report to
 * Baidu mobile statistics.
 */
package com.mt.classonline.activity.user.base;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.mt.classonline.R;
import com.mt.classonline.widget.FontUtils;
import com.mt.classonline.widget.activity.BaseMainNoStatuActivity;

public abstract class BaseUserSettingActivity extends BaseMainNoStatuActivity {

    @BindView(R.id.rl_head_title)
    protected RelativeLayout rl_head_title;

    protected TextView regText;
    protected TextView loginTopText;
    protected TextView skipText;
    protected TextView returnIcon;
    protected TextView titleText;
    protected LinearLayout returnLayout;
    protected TextView returnText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView comes first because the later hooks read the header fields it sets.
        initView();
        initData();
        initListeners();
        initEvents();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    protected void initView() {
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        skipText = rl_head_title.findViewById(R.id.tv_skip);
        returnIcon = rl_head_title.findViewById(R.id.iv_return);
        titleText = rl_head_title.findViewById(R.id.tv_title);
        returnLayout = rl_head_title.findViewById(R.id.ll_return);
        returnText = rl_head_title.findViewById(R.id.tv_return);
        // regText and loginTopText are looked up only in this base; a header without tv_reg or
        // tv_login_top leaves them null.
        regText = rl_head_title.findViewById(R.id.tv_reg);
        loginTopText = rl_head_title.findViewById(R.id.tv_login_top);
        FontUtils.applyTypeface(returnIcon);
    }

    //初始化布局
    protected abstract int getLayoutId();

    protected abstract void initListeners();

    protected abstract void initData();

    protected abstract void initEvents();

}
