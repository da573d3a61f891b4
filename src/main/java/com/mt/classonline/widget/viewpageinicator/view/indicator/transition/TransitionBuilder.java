package com.mt.classonline.widget.viewpageinicator.view.indicator.transition;

import android.animation.ArgbEvaluator;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mt.classonline.widget.viewpageinicator.view.indicator.ScrollIndicatorView;

/**
 * Builds the look of the tabs of a ScrollIndicatorView: text colour and size go from the unselected
 * to the selected values as a tab becomes selected (also part-way, while the pages are dragged).
 */
public class TransitionBuilder {
    private static final ArgbEvaluator COLOR = new ArgbEvaluator();
    private int selectColor;
    private int unSelectColor;

    public TransitionBuilder setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    /**
     * @param selectSize   text size in sp of the selected tab
     * @param unSelectSize text size in sp of the others
     */
    public ScrollIndicatorView.OnTransitionListener setSize(final float selectSize, final float unSelectSize) {
        // The colours are copied now, so a later setColor does not change a listener already
        // built.
        final int selectColor = this.selectColor;
        final int unSelectColor = this.unSelectColor;
        return new ScrollIndicatorView.OnTransitionListener() {
            @Override
            public void onTransition(View tabView, float selectPercent) {
                // Tabs that are not TextViews are left unstyled.
                if (!(tabView instanceof TextView)) {
                    return;
                }
                TextView textView = (TextView) tabView;
                // Blends the ARGB channels: 0 gives unSelectColor, 1 gives selectColor.
                textView.setTextColor((Integer) COLOR.evaluate(selectPercent, unSelectColor, selectColor));
                // The size changes linearly: 14 and 18 sp at 0.5 give 16 sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectSize + (selectSize - unSelectSize) * selectPercent);
            }
        };
    }
}
