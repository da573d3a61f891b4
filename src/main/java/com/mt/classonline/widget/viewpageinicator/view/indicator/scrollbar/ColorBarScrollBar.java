package com.mt.classonline.widget.viewpageinicator.view.indicator.scrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * A solid colour bar drawn under the selected tab of a ScrollIndicatorView.
 */
public class ColorBarScrollBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;

    /**
     * @param height bar height in dp
     */
    public ColorBarScrollBar(Context context, int color, int height) {
        paint.setColor(color);
        // Converted from dp to px once; the cast truncates. For example, 3 dp is 9 px at density
        // 3.0.
        this.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
                context.getResources().getDisplayMetrics());
    }

    /** Draws the bar from left to right, resting on bottom. */
    public void draw(Canvas canvas, float left, float right, int bottom) {
        // The bar fills the bottom height pixels, with its top at bottom − height.
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}
