/*
 * Base for user screens built on BaseInfoActivity. onCreate paints a coloured strip behind the
 * status bar, then runs initView, initData, initListeners and initEvents in that order. initView
 * inflates the layout named by getLayoutId and binds the header container rl_head_title with
 * ButterKnife. It then looks up the shared header widgets inside that container, so subclasses can
 * use skipText, titleText and the return controls from initData onward. onResume and onPause
 * report the screen to Baidu mobile statistics before the superclass runs.
 */
package com.mt.classonline.activity.user.base;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.mt.classonline.R;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.widget.FontUtils;
import com.mt.classonline.widget.activity.BaseInfoActivity;

public abstract class BaseUserActivity extends BaseInfoActivity {

    /**
     * Set by ButterKnife.bind in initView, and every header widget below is looked up inside it,
     * so each layout from getLayoutId must contain rl_head_title.
     */
    @BindView(R.id.rl_head_title)
    protected RelativeLayout rl_head_title;

    /**
     * Header children found by id inside rl_head_title; findViewById returns null for any id a
     * given header does not contain, so such a field stays null.
     */
    protected TextView skipText;
    protected TextView returnIcon;
    protected TextView titleText;
    protected LinearLayout returnLayout;
    protected TextView returnText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // On API 19 and up the status bar is made translucent. A plain View with the status
            // bar's height is then pinned to the top of the decor view and coloured topColor, so
            // the bar area still shows that colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                //获取window的decorView
                Window window = getWindow();
                //设置透明
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                //{StatusBar Background}
                View statusBarBackground = new View(window.getContext());
                int statusBarHeight = CommonUtils.getStatusBarHeight(window.getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                lp.gravity = Gravity.TOP;
                statusBarBackground.setLayoutParams(lp);
                statusBarBackground.setBackgroundColor(getResources().getColor(R.color.topColor));
                decorView.addView(statusBarBackground);
            }
            // From API 21 the window can colour the status bar itself, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.topColor));
            }
        } catch (Exception e) {
            // A failure while styling the status bar is only logged, so the screen still goes on
            // to build its views.
            e.printStackTrace();
        }

        // initView must run first: it sets the content view and fills the header fields that the
        // three later hooks rely on.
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
        // setContentView must come before ButterKnife.bind, which looks up rl_head_title in the
        // inflated layout.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        skipText = rl_head_title.findViewById(R.id.tv_skip);
        returnIcon = rl_head_title.findViewById(R.id.iv_return);
        titleText = rl_head_title.findViewById(R.id.tv_title);
        returnLayout = rl_head_title.findViewById(R.id.ll_return);
        returnText = rl_head_title.findViewById(R.id.tv_return);
        // returnIcon is a TextView, so its icon is drawn as text in the typeface FontUtils
        // applies.
        FontUtils.applyTypeface(returnIcon);
    }

    //初始化布局
    protected abstract int getLayoutId();

    /**
     * Subclass hooks, each called once from onCreate after initView, in the order initData,
     * initListeners, initEvents.
     */
    protected abstract void initListeners();

    protected abstract void initData();

    protected abstract void initEvents();

}
