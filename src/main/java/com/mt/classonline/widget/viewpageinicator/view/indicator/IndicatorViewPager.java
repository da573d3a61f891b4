package com.mt.classonline.widget.viewpageinicator.view.indicator;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mt.classonline.widget.view.NoPreloadViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties a tab strip to a ViewPager: one adapter gives both the tab views and the page views (only
 * the shown page is built; page views taken off are handed back as convertView), a tab tap shows its
 * page, and a page change selects its tab and is reported as (last tab, current tab).
 */
public class IndicatorViewPager {
    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener onIndicatorPageChangeListener;

    public IndicatorViewPager(final ScrollIndicatorView indicatorView, final NoPreloadViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        indicatorView.setOnItemSelectListener(new ScrollIndicatorView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // false: the page jumps without animating through the pages in between.
                viewPager.setCurrentItem(position, false);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicatorView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Read before setCurrentItem replaces it; this is the "last" tab reported.
                int last = indicatorView.getCurrentItem();
                indicatorView.setCurrentItem(position);
                if (onIndicatorPageChangeListener != null) {
                    onIndicatorPageChangeListener.onTabSelected(last, position);
                }
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        indicatorView.setTabs(adapter);
        viewPager.setAdapter(adapter.pagerAdapter);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.onIndicatorPageChangeListener = listener;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public interface OnIndicatorPageChangeListener {
        void onTabSelected(int lastTabIndex, int curTabIndex);
    }

    public static abstract class IndicatorPagerAdapter {
        private final List<View> recycledPages = new ArrayList<>();

        /**
         * Nothing is built ahead: the pager's pages are empty holders, and only the shown one holds
         * its page view, built by getPageView when it is shown (the view of the page shown before
         * is handed back as convertView).
         */
        private final PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return IndicatorPagerAdapter.this.getCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is only an empty FrameLayout here; its content is added in
                // setPrimaryItem.
                FrameLayout holder = new FrameLayout(container.getContext());
                container.addView(holder);
                return holder;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                // A holder taken off gives its page view back to the pool for reuse.
                giveBack((ViewGroup) object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                ViewGroup holder = (ViewGroup) object;
                // setPrimaryItem runs on every layout pass, so a holder already filled is left as
                // it is.
                if (holder.getChildCount() > 0) {
                    return;
                }
                // Other holders are emptied first, so only the shown page holds a view, and their
                // views become convertViews.
                for (int i = 0; i < container.getChildCount(); i++) {
                    giveBack((ViewGroup) container.getChildAt(i));
                }
                // Takes the most recently pooled view, or null when the pool is empty; getPageView
                // must handle both.
                View convertView = recycledPages.isEmpty() ? null : recycledPages.remove(recycledPages.size() - 1);
                holder.addView(getPageView(position, convertView, holder));
            }

            private void giveBack(ViewGroup holder) {
                if (holder.getChildCount() > 0) {
                    recycledPages.add(holder.getChildAt(0));
                    holder.removeAllViews();
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The holder itself is the page object.
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return IndicatorPagerAdapter.this.getItemPosition(object);
            }
        };

        public abstract int getCount();

        /**
         * Called once per tab by ScrollIndicatorView.setTabs, always with a null convertView.
         */
        public abstract View getTabView(int position, View convertView, ViewGroup container);

        /**
         * convertView is this adapter's view from another page, or null; container is the page's
         * holder.
         */
        public abstract View getPageView(int position, View convertView, ViewGroup container);

        /** As PagerAdapter.getItemPosition: POSITION_NONE (-1) has the page rebuilt on a change. */
        public abstract int getItemPosition(Object object);
    }
}
