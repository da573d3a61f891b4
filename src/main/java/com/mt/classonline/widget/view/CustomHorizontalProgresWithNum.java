/*
 * The constructor fixes the colours, a 2 dp bar, a 6 dp gap and 12 sp text. onMeasure makes the
 * view tall enough for the text or the bar, whichever is taller. onDraw lays out the done line,
 * the text and the rest line along the vertical centre. setProgress moves the update onto the main
 * thread.
 */
package com.mt.classonline.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.mt.classonline.R;

/**
 * Horizontal progress bar with the percentage written at the head of the done part:
 * a done line, "NN%", then the rest line. {@link #setProgress(int)} may be called from any
 * thread; off the main thread it is posted to the view.
 */
public class CustomHorizontalProgresWithNum extends ProgressBar {
    /**
     * One paint serves both lines and the text; onDraw sets its colour and stroke before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int reachedColor;
    private final int unreachedColor;
    private final float barHeight;
    private final float textOffset;

    public CustomHorizontalProgresWithNum(Context context) {
        this(context, null);
    }

    public CustomHorizontalProgresWithNum(Context context, AttributeSet attrs) {
        // The horizontal style makes the base bar determinate even when inflated without a style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        reachedColor = getResources().getColor(R.color.widget_progress_reached);
        unreachedColor = getResources().getColor(R.color.widget_progress_unreached);
        barHeight = dp(2);
        textOffset = dp(6);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    @Override
    public synchronized void setProgress(final int progress) {
        // On the main thread the progress is applied directly. Otherwise the posted runnable calls
        // setProgress again on the main thread, where this branch applies it. Posts run in order,
        // so the last value wins.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setProgress(progress);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setProgress(progress);
                }
            });
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec size whatever the mode. The height is the taller of the
        // text line and the bar, plus vertical padding, bounded by the parent through resolveSize.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float textHeight = paint.descent() - paint.ascent();
        int height = (int) (Math.max(textHeight, barHeight) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the left padding and the vertical centre, so y = 0 is the bar's
        // line.
        canvas.translate(getPaddingLeft(), getHeight() / 2f);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // A max of 0 or less draws as 0%.
        float ratio = getMax() > 0 ? getProgress() * 1f / getMax() : 0;
        // The percentage is truncated, so 99.9% shows "99%".
        String text = (int) (ratio * 100) + "%";
        float textWidth = paint.measureText(text);
        // The done line is scaled over the width left after the text and its two gaps, so the text
        // ends at the right edge at 100%. Example with width 300, text 30 and gap 6: the room is
        // 258. At 50%, reachedEnd is 129, the text runs from 135 to 165, and the rest line runs
        // from 171 to 300.
        float reachedEnd = ratio * (width - textWidth - 2 * textOffset);

        paint.setStrokeWidth(barHeight);
        if (reachedEnd > 0) {
            paint.setColor(reachedColor);
            canvas.drawLine(0, 0, reachedEnd, 0, paint);
        }
        float textStart = reachedEnd + textOffset;
        paint.setColor(reachedColor);
        // ascent is negative, so this baseline centres the text on y = 0.
        canvas.drawText(text, textStart, -(paint.descent() + paint.ascent()) / 2, paint);
        float unreachedStart = textStart + textWidth + textOffset;
        // At 100%, unreachedStart equals width, so no rest line is drawn.
        if (unreachedStart < width) {
            paint.setColor(unreachedColor);
            canvas.drawLine(unreachedStart, 0, width, 0, paint);
        }
        canvas.restore();
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
