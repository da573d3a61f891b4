/*
 * Hosts two child pages for one course in a single container: a chat page and a course-detail web
 * page, switched by a tab strip above it. onCreateView inflates the layout, binds the views, reads
 * the course id and video type from the arguments, and then builds the tabs. The arguments must be
 * read first, because both children are created with courseId. Both children are loaded together
 * and afterwards only shown or hidden. currentIndex records which one is visible, so a tab click
 * knows what to hide, and indicatorHelper moves the tab highlight to the tapped position.
 */
package com.mt.classonline.activity.player.fragment;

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
import com.mt.classonline.list_ui.ChatFragment;
import com.mt.classonline.web_ui.WebFragment;
import com.mt.classonline.widget.fragment.BaseFragment;

import me.yokeyword.fragmentation.ISupportFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class PlayerShowFragment extends BaseFragment {
	@BindView(R.id.layout_container)
	FrameLayout layout_container;
	@BindView(R.id.magic_indicator)
	MagicIndicator indicator;
	/**
	 * Index 0 holds the chat page and index 1 the course detail; the tab count, the titles and the
	 * click lookup all rely on these positions.
	 */
	private ISupportFragment[] fragments = new ISupportFragment[2];
	private Context context;
	private View rootView;
	private String courseId;
	// videoType 为 2 时只显示课程详情，并隐藏指示器
	private int videoType;
	/**
	 * Position of the child currently visible; a tab click hides fragments[currentIndex] before
	 * overwriting it.
	 */
	private int currentIndex;
	private FragmentContainerHelper indicatorHelper = new FragmentContainerHelper();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_order,container,false);
		ButterKnife.bind(this,rootView);
		context = rootView.getContext();
		loadArguments();
		setupTabs();
		return rootView;
	}

	private void loadArguments() {
		// getArguments() is used without a null check, so the fragment must be created with a
		// Bundle; a missing "videoType" key reads as 0, which takes the normal two-tab path.
		courseId = getArguments().getString("courseID");
		videoType = getArguments().getInt("videoType");
	}

	private void setupTabs() {
		fragments[0] = ChatFragment.newInstance(courseId,getActivity());
		fragments[1] = WebFragment.newInstanceWithCourse(R.string.course_detail,courseId);
		// The second argument of loadMultipleRootFragment is the position shown first, so type 2
		// opens on the detail page (1) while the other types open on chat (0).
		if(videoType==2){
			loadMultipleRootFragment(R.id.layout_container,1,fragments[0],fragments[1]);
			indicator.setVisibility(View.GONE);
		}else {
			loadMultipleRootFragment(R.id.layout_container,0,fragments[0],fragments[1]);
		}
		currentIndex=0;
		CommonNavigator commonNavigator = new CommonNavigator(context);
		// Adjust mode spreads the two titles evenly across the strip's width.
		commonNavigator.setAdjustMode(true);
		commonNavigator.setFollowTouch(true);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, int position) {
				CommonPagerTitleView titleContainer = new CommonPagerTitleView(context);
				titleContainer.setContentView(R.layout.item_order_tab_indicator_layout);
				View lineView = titleContainer.findViewById(R.id.v_line);
				TextView titleView = (TextView) titleContainer.findViewById(R.id.tab_tv);
				// Any position other than 0 or 1 keeps the text set in the item layout.
				switch (position) {
					case 0:
						titleView.setText(R.string.chat);
						break;
					case 1:
						titleView.setText(R.string.course_detail);
						break;
				}
				titleContainer.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
					@Override
					public void onSelected(int index, int totalCount) {
						titleView.setTextColor(context.getResources().getColor(R.color.color_tab_pressed));
						lineView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onDeselected(int index, int totalCount) {
						titleView.setTextColor(context.getResources().getColor(R.color.color_tab_normal));
						lineView.setVisibility(View.GONE);
					}

					@Override
					public void onLeave(int index, int totalCount, float enterPercent, boolean leftToRight) {
					}

					@Override
					public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
					}
				});
				titleContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						indicatorHelper.handlePageSelected(position);
						// Example: with chat visible (currentIndex 0), tapping tab 1 shows
						// fragments[1], hides fragments[0] and then sets currentIndex to 1.
						PlayerShowFragment.this.showHideFragment(fragments[position],fragments[currentIndex]);
						currentIndex = position;
					}
				});
				return titleContainer;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				// Returning null draws no sliding bar; the selected tab is marked by its own
				// v_line view and text colour instead.
				return null;
			}
		});
		indicator.setNavigator(commonNavigator);
		// Binds the helper to the indicator so that handlePageSelected(position) in the click handler moves
		// the selection.
		indicatorHelper.attachMagicIndicator(indicator);
	}
}
