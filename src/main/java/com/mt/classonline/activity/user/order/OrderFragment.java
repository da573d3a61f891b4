/*
 * Tabbed order list: it creates three ListFragment pages, loads them all at once into
 * layout_container with the first visible, and builds a MagicIndicator tab bar for them. A tab
 * click tells pagerHelper to move the bar's selection, then shows the clicked page and hides the
 * one named by currentPosition. The fragments array, the adapter count and the title switch all
 * rely on the same index order, 0 to 2.
 */
package com.mt.classonline.activity.user.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mt.classonline.R;
import com.mt.classonline.list_ui.ListFragment;
import com.mt.classonline.widget.fragment.BaseFragment;

import me.yokeyword.fragmentation.ISupportFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class OrderFragment extends BaseFragment {

    @BindView(R.id.layout_container)
    FrameLayout layout_container;
    @BindView(R.id.magic_indicator)
    MagicIndicator indicator;

    /**
     * Index = tab position; getCount, the title switch and the click handler all index into this
     * array.
     */
    private final ISupportFragment[] fragments = new ISupportFragment[3];
    /**
     * Drives the tab bar's selected state without a ViewPager; it is attached to the indicator at
     * the end of initTabs.
     */
    private final FragmentContainerHelper pagerHelper = new FragmentContainerHelper();
    /**
     * Index of the page now visible; the click handler hides this one before updating it.
     */
    private int currentPosition;
    /**
     * Taken from the inflated root view; the navigator is built with it. The tab listeners instead
     * use getTitleView's own context parameter, which shadows this field.
     */
    private Context context;

    public static OrderFragment newInstance() {
        return newInstanceWithKey("");
    }

    /**
     * Stores key in the arguments under "key"; newInstance always passes an empty string.
     */
    private static OrderFragment newInstanceWithKey(String key) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the root is returned and the caller attaches it.
        View rootView = inflater.inflate(R.layout.fragment_order, container, false);
        // Binding must happen before initTabs, which uses indicator and layout_container.
        ButterKnife.bind(this, rootView);
        context = rootView.getContext();

        initTabs();

        return rootView;
    }

    private void initTabs() {
        // Each page gets its tab's string resource and the host activity; the order all, paied,
        // unpay matches the title switch below.
        fragments[0] = ListFragment.newInstance(R.string.all, getActivity());
        fragments[1] = ListFragment.newInstance(R.string.paied, getActivity());
        fragments[2] = ListFragment.newInstance(R.string.unpay, getActivity());
        // All three pages are added now, and the second argument 0 makes only fragments[0]
        // visible; the others stay hidden until clicked.
        loadMultipleRootFragment(R.id.layout_container, 0, fragments[0], fragments[1], fragments[2]);
        // Kept at 0 to match the page shown by the call above.
        currentPosition = 0;

        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode spreads the three titles evenly across the bar's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setFollowTouch(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Taken from the array length, so tab count and page count cannot differ.
                return fragments.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No sliding indicator is drawn; the selected tab is marked by its own v_line
                // instead.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                final CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setContentView(R.layout
                        .item_order_tab_indicator_layout);
                final View v_line = titleView.findViewById(R.id.v_line);
                final TextView tab_tv = (TextView) titleView.findViewById(R.id.tab_tv);

                // No default case: getCount returns 3, so i is only ever 0, 1 or 2.
                switch (i) {
                    case 0:
                        tab_tv.setText(R.string.all);
                        break;
                    case 1:
                        tab_tv.setText(R.string.paied);
                        break;
                    case 2:
                        tab_tv.setText(R.string.unpay);
                        break;
                }

                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        tab_tv.setTextColor(context.getResources().getColor(R.color.color_tab_pressed));
                        v_line.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tab_tv.setTextColor(context.getResources().getColor(R.color.color_tab_normal));
                        v_line.setVisibility(View.GONE);
                    }

                    // Left empty, so tabs switch at once, with no colour fade during the
                    // transition.
                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: page 0 is showing and tab 2 is clicked; the helper selects 2
                        // (tab 2 gets onSelected, tab 0 gets onDeselected), fragments[2] is shown,
                        // fragments[0] is hidden, and currentPosition becomes 2.
                        pagerHelper.handlePageSelected(i);
                        OrderFragment.this.showHideFragment(fragments[i], fragments[currentPosition]);
                        currentPosition = i;
                    }
                });
                return titleView;
            }

        });
        indicator.setNavigator(commonNavigator);
        // Attached after setNavigator, so the helper's selection calls reach the navigator built
        // above.
        pagerHelper.attachMagicIndicator(indicator);
    }
}
