/*
 * Shows short or long toasts through one shared Toast built on the application context. Repeated
 * calls update and re-show that instance rather than stacking new toasts.
 */
package com.mt.classonline.util;

import android.widget.Toast;

import com.mt.classonline.App;

/**
 * 提示文字工具
 *
 */
public class ToastUtil  {
    private static Toast toast;

    public static void showToast(String s) {
        if (toast == null) {
            toast = Toast.makeText(App.getAppContext(), "", Toast.LENGTH_SHORT);
            toast.setText(s);
        } else {
            toast.setText(s);
        }
        // The shared instance may have been created by a long-toast call, so the duration is set
        // again on every show.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 字符串
     * @param s
     */
    public static void showLongToast(String s) {
        if (toast == null) {
            toast = Toast.makeText(App.getAppContext(), "", Toast.LENGTH_LONG);
            toast.setText(s);
        } else {
            toast.setText(s);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 提示Id
     * @param resId 提示Id
     */
    public static void showLongToastResId(int resId) {
        if (toast == null) {
            toast = Toast.makeText(App.getAppContext(), "", Toast.LENGTH_LONG);
            // Takes a string resource id instead of text; the Toast resolves it when setting the
            // text.
            toast.setText(resId);
        } else {
            toast.setText(resId);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
