/*
 * Builds a horizontal item with the danmaku background for each added comment, puts items in lanes
 * down the view in turn and slides each one at constant speed from the right edge until it has
 * fully left the left edge, then removes it. nextRow is the only state carried between calls;
 * rowHeight is fixed at construction.
 */
package com.mt.classonline.util.danmuku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mt.classonline.R;
import com.mt.classonline.util.DensityUtil;

/**
 * Comments flying across the view from right to left ("danmaku"), each on a row of its own in
 * turn: "nickname：content", optionally after the writer's avatar. The entity's values are read when
 * it is added, so a caller may reuse one entity.
 */
public class DanmakuView extends FrameLayout {
    /** Time a comment takes to cross the view. */
    private static final long CROSS_MILLIS = 8000;
    /**
     * Height of one lane, 36 dp in pixels; the view holds as many whole lanes as fit.
     */
    private final int rowHeight;
    /**
     * Counts added comments; taken modulo the lane count it picks the next lane.
     */
    private int nextRow;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = DensityUtil.dip2px(getContext(), 36);
    }

    /**
     * @param showAvatar whether the writer's avatar is shown before the text
     */
    public void addDanmaku(DanmakuEntity entity, boolean showAvatar) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setBackgroundResource(R.drawable.widget_danmaku_bg);
        item.setPadding(DensityUtil.dip2px(getContext(), 4), DensityUtil.dip2px(getContext(), 2), DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 2));
        if (showAvatar && !TextUtils.isEmpty(entity.getAvatarUrl())) {
            ImageView avatar = new ImageView(getContext());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(entity.getAvatarUrl()).into(avatar);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 24), DensityUtil.dip2px(getContext(), 24));
            params.rightMargin = DensityUtil.dip2px(getContext(), 6);
            item.addView(avatar, params);
        }
        TextView text = new TextView(getContext());
        text.setSingleLine(true);
        text.setTextColor(getResources().getColor(R.color.widget_danmaku_text));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setText(entity.getNickname() + "：" + entity.getContent());
        item.addView(text);

        // Lanes that fit the current height, at least one: a 200 px view with 54 px lanes (36 dp
        // at density 1.5) gives 3; before layout the height is 0 and every comment goes to the top
        // lane.
        int rows = Math.max(1, getHeight() / rowHeight);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With 3 lanes the fifth comment (nextRow 4) lands in lane 1, 54 px down.
        params.topMargin = (nextRow++ % rows) * rowHeight;
        addView(item, params);

        // The item is not laid out yet, so it is measured here to learn its width for the end
        // point.
        item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Runs from the right edge until its right side passes the left edge; the distance grows
        // with the item's width while the time is fixed, so longer comments move faster.
        fly(item, getWidth(), -item.getMeasuredWidth());
    }

    private void fly(final View item, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(item, View.TRANSLATION_X, from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(CROSS_MILLIS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each finished item keeps children from piling up as comments keep
                // coming.
                removeView(item);
            }
        });
        animator.start();
    }

}
