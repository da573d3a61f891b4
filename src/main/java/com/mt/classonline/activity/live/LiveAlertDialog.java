/*
 * Builder-style wrapper around a title-less Dialog with two buttons from dialog_live_alert.
 * build() creates the dialog and finds both buttons, so it must run before any setter, show or
 * dismiss, which otherwise act on null fields. Each setter returns this for chaining.
 */
package com.mt.classonline.activity.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.mt.classonline.R;

/**
 * 直播中点停止时的确认框：负按钮结束直播，正按钮暂停直播，点框外或返回关闭对话框。
 * build() 之后再设置两个按钮的监听。
 */
public class LiveAlertDialog {
    private final Context context;
    private Dialog dialog;
    private Button negativeButton;
    private Button positiveButton;

    public LiveAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new Dialog and replaces the button references; listeners set before stay
     * on the old dialog.
     */
    public LiveAlertDialog build() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_live_alert);
        negativeButton = (Button) dialog.findViewById(R.id.btn_live_negative);
        positiveButton = (Button) dialog.findViewById(R.id.btn_live_positive);
        return this;
    }

    public LiveAlertDialog setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public LiveAlertDialog setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
        return this;
    }

    /**
     * One flag governs both the back key and touches outside the window.
     */
    public LiveAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
