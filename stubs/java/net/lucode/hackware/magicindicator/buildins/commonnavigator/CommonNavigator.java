/*
 * Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator), a library no
 * Maven registry serves. Here it lays out the adapter's title views in one row (equal widths in
 * adjust mode, otherwise their own widths in a horizontally scrolling row) and, when a page is
 * selected, tells the new title it is selected and the old one it is deselected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    /** Titles share the width equally instead of taking their own widths. */
    private boolean adjustMode;
    /** Outside adjust mode, the row scrolls so that a newly selected title is in view. */
    private boolean followTouch = true;
    private final List<IPagerTitleView> titleViews = new ArrayList<>();
    private HorizontalScrollView scrollView;
    private int currentIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (adapter != null) {
            buildTitles();
        }
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        buildTitles();
    }

    private void buildTitles() {
        removeAllViews();
        titleViews.clear();
        scrollView = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(context, i);
            titleViews.add(titleView);
            if (titleView instanceof View) {
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                row.addView((View) titleView, lp);
            }
        }
        if (adjustMode) {
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        IPagerIndicator indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (currentIndex >= count) {
            currentIndex = 0;
        }
        for (int i = 0; i < count; i++) {
            if (i == currentIndex) {
                titleViews.get(i).onSelected(i, count);
            } else {
                titleViews.get(i).onDeselected(i, count);
            }
        }
    }

    /**
     * Makes the title at index the selected one: the old title is left and deselected, the new one
     * entered and selected.
     */
    public void onPageSelected(int index) {
        int count = titleViews.size();
        if (index < 0 || index >= count || index == currentIndex) {
            return;
        }
        int oldIndex = currentIndex;
        boolean leftToRight = index > oldIndex;
        currentIndex = index;
        if (oldIndex < count) {
            IPagerTitleView oldTitle = titleViews.get(oldIndex);
            // Leave and enter get 1f straight away. The library's navigator passes the growing
            // fraction as the pager scrolls, through onPageScrolled, which this stub lacks.
            oldTitle.onLeave(oldIndex, count, 1f, leftToRight);
            oldTitle.onDeselected(oldIndex, count);
        }
        IPagerTitleView newTitle = titleViews.get(index);
        newTitle.onEnter(index, count, 1f, leftToRight);
        newTitle.onSelected(index, count);
        if (followTouch && scrollView != null && newTitle instanceof View) {
            View view = (View) newTitle;
            scrollView.smoothScrollTo(view.getLeft() - (scrollView.getWidth() - view.getWidth()) / 2, 0);
        }
    }
}
