/*
 * The window is a transparent popup that touches pass through, holding one ImageView. show()
 * places the image just above the anchor and runs a rise-and-fade for DURATION. A delayed
 * dismissTask then closes the popup. Because that task is one shared instance, a new show() can
 * cancel the pending dismissal.
 */
package com.mt.classonline.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * The "+1" effect of a like: an image over the tapped view that floats up, fades out and goes away.
 */
public class GoodView extends PopupWindow {
    /**
     * The animation length and the dismiss delay share this value, so the popup closes as the fade
     * ends.
     */
    private static final long DURATION = 800;
    private final ImageView imageView;
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public GoodView(Context context) {
        super(context);
        imageView = new ImageView(context);
        setContentView(imageView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps reach the views under the image.
        setTouchable(false);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    /** Shows the image centred over the anchor, rising by the anchor's height. */
    public void show(View anchor) {
        // On a quick second like, the earlier dismiss is cancelled and the old popup closed before
        // restarting. Without removeCallbacks, the old task would close the new popup early.
        imageView.removeCallbacks(dismissTask);
        if (isShowing()) {
            dismiss();
        }
        // The popup is not laid out yet, so the image is measured at its natural size to place it.
        imageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres the image over the anchor: an anchor 100 wide with an image 40 wide gives 30.
        int xOff = (anchor.getWidth() - imageView.getMeasuredWidth()) / 2;
        // showAsDropDown places the popup at the anchor's bottom. Lifting it by the anchor height
        // plus the image height puts the image's bottom at the anchor's top: 60 + 40 gives -100.
        int yOff = -anchor.getHeight() - imageView.getMeasuredHeight();
        showAsDropDown(anchor, xOff, yOff);

        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new TranslateAnimation(0, 0, 0, -anchor.getHeight()));
        animation.addAnimation(new AlphaAnimation(1f, 0f));
        animation.setDuration(DURATION);
        // fillAfter keeps the image faded out until dismissTask runs, instead of reappearing.
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
        imageView.postDelayed(dismissTask, DURATION);
    }
}
