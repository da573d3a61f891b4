/*
 * Keeps a horizontal LinearLayout of tab views inside a HorizontalScrollView and tracks two
 * states: currentItem, the selected tab, and scrollPosition with scrollOffset, where the pages are
 * at this moment. Each onPageScrolled call stores the pages' position, restyles every tab through
 * updateTabs and invalidates, so dispatchDraw moves the bar. setCurrentItem does the same with
 * offset 0, then posts a scroll that centres the selected tab once layout has placed it.
 */
package com.mt.classonline.widget.viewpageinicator.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mt.classonline.widget.viewpageinicator.view.indicator.scrollbar.ColorBarScrollBar;

/**
 * A sideways-scrolling strip of tabs (filled by IndicatorViewPager). The selected tab is kept in
 * view, styled through the transition listener, and underlined by the scroll bar; both follow the
 * pages while they are dragged. A tap on a tab is passed to the item-select listener.
 */
public class ScrollIndicatorView extends HorizontalScrollView {
    /**
     * Holds one child per tab in adapter order, so a child's index is its tab position.
     */
    private final LinearLayout tabLayout;
    private OnTransitionListener onTransitionListener;
    private ColorBarScrollBar scrollBar;
    private OnItemSelectListener onItemSelectListener;
    /**
     * The selected tab; IndicatorViewPager reads it before changing the selection, to report the
     * tab that was left.
     */
    private int currentItem;
    /**
     * These two follow the pages during a drag and drive tab styling and the bar, so mid-drag they
     * can differ from currentItem.
     */
    private int scrollPosition;
    private float scrollOffset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        this.onTransitionListener = listener;
        // Styles the tabs already present, so a listener set after setTabs applies without waiting
        // for a page move.
        updateTabs();
    }

    public void setScrollBar(ColorBarScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        // Redraws so the bar appears under the current tab without waiting for a page move.
        invalidate();
    }

    void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    /** Replaces the tabs with the adapter's tab views. */
    void setTabs(IndicatorViewPager.IndicatorPagerAdapter adapter) {
        tabLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Tab views are always built new: convertView is passed as null.
            View tab = adapter.getTabView(i, null, tabLayout);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelected(position);
                    }
                }
            });
            tabLayout.addView(tab);
        }
        // Keeps the selection where it can but clamps it to the new last tab: with tab 4 selected
        // and 3 new tabs, tab 2 is selected; with no tabs, 0.
        setCurrentItem(Math.min(currentItem, Math.max(0, adapter.getCount() - 1)));
    }

    int getCurrentItem() {
        return currentItem;
    }

    void setCurrentItem(final int item) {
        currentItem = item;
        onPageScrolled(item, 0);
        // Posted so the scroll uses positions after layout, since newly added tabs have no left or
        // width yet.
        post(new Runnable() {
            @Override
            public void run() {
                // Reads currentItem when it runs, so after several quick calls the latest
                // selection is the one scrolled to.
                View tab = tabLayout.getChildAt(currentItem);
                if (tab != null) {
                    // Puts the tab's centre at the strip's centre: a tab from 400 to 600 in a
                    // 300-wide strip gives 350; smoothScrollTo clamps the value to the scroll
                    // range.
                    smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
                }
            }
        });
    }

    /** The pages show page position, moved by offset (0..1) towards the next one. */
    void onPageScrolled(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        updateTabs();
        invalidate();
    }

    private void updateTabs() {
        if (onTransitionListener == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // Tab scrollPosition gets 1 - offset, the next tab gets offset and all others 0: at
            // position 2 with offset 0.25, tab 2 gets 0.75 and tab 3 gets 0.25.
            float percent = i == scrollPosition ? 1 - scrollOffset : i == scrollPosition + 1 ? scrollOffset : 0;
            onTransitionListener.onTransition(tabLayout.getChildAt(i), percent);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabLayout.getChildAt(scrollPosition);
        if (scrollBar == null || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabLayout.getChildAt(scrollPosition + 1);
        // Between pages both edges slide linearly towards the next tab's edges: tab 1 at 100–200,
        // tab 2 at 200–320 and offset 0.5 give 150–260.
        if (next != null && scrollOffset > 0) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        // Tab edges are in tabLayout's coordinates; adding its left moves them into this view's
        // content coordinates, so the bar scrolls with the tabs and rests on the bottom edge.
        scrollBar.draw(canvas, tabLayout.getLeft() + left, tabLayout.getLeft() + right, getHeight());
    }

    /** Styles a tab for how selected it is: 1 selected, 0 not, in between while pages move. */
    public interface OnTransitionListener {
        void onTransition(View tabView, float selectPercent);
    }

    interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
