/*
 * Screen that shows the order list: it sets its layout, puts an OrderFragment into the
 * layout_container view, tints the status bar, binds its title-bar views and sets the title bar
 * up. The order of steps in onCreate matters: views can only be bound after setContentView, and
 * the title bar can only be set up after binding. All tab handling is done by the fragment; this
 * class only manages the frame around it.
 */
package com.mt.classonline.activity.user.order;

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

import com.mt.classonline.R;
import com.mt.classonline.util.CommonUtils;
import com.mt.classonline.widget.FontUtils;
import com.mt.classonline.widget.activity.BaseInfoActivity;

public class OrderActivity extends BaseInfoActivity {

    /**
     * These fields are not protected private, so OrderActivity_ViewBinding can assign them; they
     * stay null until ButterKnife.bind runs.
     */
    @BindView(R.id.tv_skip)
    protected TextView tv_skip;
    @BindView(R.id.iv_return)
    protected TextView iv_return;
    @BindView(R.id.ll_return)
    LinearLayout ll_return;
    @BindView(R.id.tv_return)
    TextView tv_return;
    @BindView(R.id.tv_title)
    protected TextView tv_title;
    @BindView(R.id.rl_head_title)
    protected RelativeLayout rl_head_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // The fragment is created fresh each time onCreate runs and fills layout_container; the
        // three order tabs all live inside it.
        loadRootFragment(R.id.layout_container, OrderFragment.newInstance());

        try {
            // On KitKat the status bar is made translucent and a coloured view is placed beneath
            // it, since the bar colour cannot be set directly there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                // 透明状态栏
                Window window = getWindow();
                window.addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorView = (ViewGroup) window.getDecorView();

                // 在状态栏位置放一个着色的视图
                View statusBarView = new View(window.getContext());
                // The view spans the full width, is exactly the status bar's height and sits at
                // the top, so it covers only the bar area.
                int statusBarHeight = CommonUtils.getStatusBarHeight(window
                        .getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                params.gravity = Gravity.TOP;
                statusBarView.setLayoutParams(params);
                statusBarView.setBackgroundColor(getResources().getColor(
                        R.color.home_top));
                // Adding it to the decor view puts it above the content, in the area the
                // translucent status bar shows through.
                decorView.addView(statusBarView);
            }

            // On Lollipop and newer both branches run; this one also sets the bar colour directly,
            // using the same colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.home_top));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must come after setContentView, because binding looks up the views in the content that
        // has just been set.
        ButterKnife.bind(this);

        // Uses the bound fields, so calling it before ButterKnife.bind would hit null views.
        initTitleBar();
    }

    private void initTitleBar() {
        rl_head_title.setBackgroundResource(R.color.white);
        tv_title.setText(R.string.order);

        // The back row is shown and finishes the activity when clicked; tv_skip is hidden at the
        // end, since this screen has nothing to skip.
        ll_return.setVisibility(View.VISIBLE);
        // iv_return is a TextView, so it gets its custom typeface and colour here like the text
        // next to it.
        FontUtils.applyTypeface(iv_return);
        iv_return.setTextColor(getResources().getColor(R.color.tv_grav));
        tv_return.setTextColor(getResources().getColor(R.color.tv_grav));
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title.setVisibility(View.VISIBLE);
        tv_skip.setVisibility(View.GONE);
    }
}
