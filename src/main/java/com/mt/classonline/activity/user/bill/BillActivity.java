/*
 * Bill screen. It hosts a BillFragment in layout_container, colours the status bar home_top and
 * sets up a header with a back button and the bill title. A drop-down offers six time periods, and
 * picking one passes its position to BillFragment.selectItem, which filters the list tab now
 * shown. The activity sets its own content view and binds its views itself, with no shared
 * sequence of setup hooks.
 */
package com.mt.classonline.activity.user.bill;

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
import com.mt.classonline.widget.view.XCDropDownListView;

import java.util.ArrayList;

/*
功  能: 我的帐单
*/
public class BillActivity extends BaseInfoActivity {

    /**
     * Header and filter views filled by ButterKnife.bind in onCreate; they are null before that
     * call.
     */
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
    @BindView(R.id.drop_down_list_view)
    XCDropDownListView drop_down_list_view;

    /**
     * Kept so the drop-down listener can forward period choices to the same fragment instance that
     * was loaded.
     */
    private BillFragment billFragment;
    /**
     * Drop-down labels in order; a label's index is the position passed to selectItem, so 0 is all
     * and 5 is within one year.
     */
    private ArrayList<String> filterItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadRootFragment, which places the fragment into
        // layout_container from that layout.
        setContentView(R.layout.activity_bill);

        billFragment = BillFragment.newInstance();
        loadRootFragment(R.id.layout_container,billFragment);

        try {
            // Adds a home_top strip behind the translucent status bar on API 19 and up, and on API
            // 21 and up also sets the status bar colour directly.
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
                statusBarBackground.setBackgroundColor(getResources().getColor(R.color.home_top));
                decorView.addView(statusBarBackground);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.home_top));
            }
        } catch (Exception e) {
            // A styling failure is only logged; binding and header setup still run.
            e.printStackTrace();
        }

        // Binding comes after setContentView so the ids can be found, and before initView, which
        // uses the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        FontUtils.applyTypeface(iv_return);
        // On this screen the shared header gets the my_grav_bg background in place of its layout
        // default.
        rl_head_title.setBackgroundResource(R.color.my_grav_bg);
        tv_title.setText(R.string.bill);
        ll_return.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        // The back area just closes the activity.
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        filterItems = new ArrayList<>();
        filterItems.add("全部");
        filterItems.add("最近一周");
        filterItems.add("一月以内");
        filterItems.add("三月以内");
        filterItems.add("半年以内");
        filterItems.add("一年以内");
        drop_down_list_view.setItemsData(filterItems);
        drop_down_list_view.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // For example, choosing the third label, within one month, calls selectItem(2) on
                // the fragment loaded in onCreate.
                billFragment.selectItem(position);
            }
        });
    }
}
