/*
 * Bill list page with three tabs (all, income and expenditure), each a ListFragment shown in
 * layout_container. initTabs, called from onCreateView, loads all three fragments with the first
 * one visible and builds a MagicIndicator navigator whose tab clicks swap the visible fragment.
 * currentIndex tracks the visible tab and selectedPosition the last period chosen in the host's
 * drop-down. selectItem filters the visible tab, and switching tabs applies the saved period to
 * the newly shown one, so the filter carries across tabs.
 */
package com.mt.classonline.activity.user.bill;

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

import me.yokeyword.fragmentation.SupportFragment;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class BillFragment extends BaseFragment {

    @BindView(R.id.magic_indicator)
    MagicIndicator indicator;
    @BindView(R.id.layout_container)
    FrameLayout layout_container;

    /**
     * One ListFragment per tab, indexed like the tabs: 0 all, 1 income, 2 expenditure.
     */
    private final SupportFragment[] fragments = new SupportFragment[3];

    /**
     * Drives the indicator's selected state from tab clicks, since no ViewPager feeds it page
     * changes.
     */
    private final FragmentContainerHelper navigatorHelper = new FragmentContainerHelper();
    /**
     * Index of the fragment now shown; set to 0 in initTabs and moved on every tab click.
     */
    private int currentIndex;
    private Context context;
    /**
     * Last period position from the drop-down, 0 until the user picks one, and applied again
     * whenever a tab is switched.
     */
    private int selectedPosition = 0;

    /**
     * Creates the fragment with an empty string stored under the key argument.
     */
    public static BillFragment newInstance() {
        return createWithKey("");
    }

    private static BillFragment createWithKey(String key) {
        BillFragment fragment = new BillFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        ButterKnife.bind(this, view);
        // The saved context is used to build the navigator in initTabs, which must run after
        // binding because it uses indicator.
        context = view.getContext();
        initTabs();
        return view;
    }

    /**
     * Called by the host activity. It stores the position first so a later tab switch applies the
     * same period, then filters only the visible fragment. It expects initTabs to have run, since
     * it reads fragments[currentIndex].
     */
    public void selectItem(int position) {
        selectedPosition = position;
        ((ListFragment) fragments[currentIndex]).filterByPeriod(position);
    }

    private void initTabs() {
        fragments[0] = ListFragment.newInstance(R.string.pay_all, getActivity());
        fragments[1] = ListFragment.newInstance(R.string.income, getActivity());
        fragments[2] = ListFragment.newInstance(R.string.expenditure, getActivity());

        // Adds all three fragments to the container at once and shows index 0; the other two stay
        // hidden until a tab click shows them.
        loadMultipleRootFragment(R.id.layout_container, 0, fragments[0], fragments[1], fragments[2]);
        currentIndex = 0;

        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode spreads the three tabs evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setFollowTouch(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No shared indicator is drawn; each tab shows or hides its own v_line view
                // instead.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setContentView(R.layout.item_order_tab_indicator_layout);
                final View lineView = titleView.findViewById(R.id.v_line);
                final TextView tabText = (TextView)titleView.findViewById(R.id.tab_tv);
                // Tab labels match the string ids the fragments were created with above.
                switch (index) {
                    case 0:
                        tabText.setText(R.string.pay_all);
                        break;
                    case 1:
                        tabText.setText(R.string.income);
                        break;
                    case 2:
                        tabText.setText(R.string.expenditure);
                        break;
                }

                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected tab gets the pressed colour and shows its line;
                        // onDeselected reverses both.
                        tabText.setTextColor(context.getResources().getColor(R.color.color_tab_pressed));
                        lineView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tabText.setTextColor(context.getResources().getColor(R.color.color_tab_normal));
                        lineView.setVisibility(View.GONE);
                    }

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
                        // The indicator is told of the new selection, then the new fragment is
                        // shown and the old one hidden before currentIndex moves. For example,
                        // with tab 0 visible and period 3 chosen, tapping tab 2 shows
                        // fragments[2], hides fragments[0], sets currentIndex to 2 and filters
                        // fragments[2] by 3.
                        navigatorHelper.handlePageSelected(index);
                        showHideFragment(fragments[index], fragments[currentIndex]);
                        currentIndex = index;
                        ((ListFragment) fragments[currentIndex]).filterByPeriod(selectedPosition);
                    }
                });

                return titleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Attaching the helper after setNavigator lets handlePageSelected update the tab titles'
        // selected state.
        navigatorHelper.attachMagicIndicator(indicator);
    }

}
