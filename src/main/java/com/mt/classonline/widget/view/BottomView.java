package com.mt.classonline.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A panel that slides up from the bottom of the screen, full width, holding the caller's view.
 */
public class BottomView {
    private final View contentView;
    private final Dialog dialog;

    public BottomView(Context context, int theme, View contentView) {
        this.contentView = contentView;
        this.dialog = createBottomDialog(context, theme, contentView);
    }

    /** A dialog whose window sits full width at the bottom of the screen (also used by ActionSheetDialog). */
    static Dialog createBottomDialog(Context context, int theme, View contentView) {
        Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // LEFT|BOTTOM together with MATCH_PARENT width lays the window along the bottom edge.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /** Window animation style used to show and hide the panel. */
    public void setAnimation(int animationStyle) {
        // Set this before showBottomView so the opening animation uses it.
        dialog.getWindow().setWindowAnimations(animationStyle);
    }

    /** @param canceledOnTouchOutside whether a tap outside the panel closes it */
    public void showBottomView(boolean canceledOnTouchOutside) {
        // Set again on each show, so each call can choose.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void dismissBottomView() {
        dialog.dismiss();
    }

    public View getView() {
        return contentView;
    }
}
