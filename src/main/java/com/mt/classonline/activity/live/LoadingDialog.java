/*
 * Waiting dialog without a title that touches outside do not close, whose message swaps to a
 * timeout text after a delay. The swap is a Runnable posted on the main looper in show() and
 * removed in dismiss() and at each new show(), so at most one is pending. The message field holds
 * the text each show() restores, while the timeout text only overwrites the view.
 */
package com.mt.classonline.activity.live;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.mt.classonline.R;

/**
 * A waiting dialog with a title and a message. If it is still showing timeoutMs after it was
 * shown, the message is replaced by timeoutMsg (the wait goes on); showing it again starts the
 * count anew with the message.
 */
public class LoadingDialog extends Dialog {
    private final int timeoutMs;
    private final String timeoutMsg;
    /**
     * The text restored by show(); the timeout swap changes the view only, not this field.
     */
    private String message;
    private final TextView titleText;
    private final TextView messageText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            messageText.setText(timeoutMsg);
        }
    };

    public LoadingDialog(Context context, int timeoutMs, String timeoutMsg, String message, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_loading);
        setCanceledOnTouchOutside(false);
        this.timeoutMs = timeoutMs;
        this.timeoutMsg = timeoutMsg;
        titleText = (TextView) findViewById(R.id.tv_loading_title);
        messageText = (TextView) findViewById(R.id.tv_loading_message);
        titleText.setText(title);
        setMessage(message);
    }

    /**
     * Updates the stored text too, so it survives the next show; if the timeout text is showing it
     * is replaced at once.
     */
    public void setMessage(String message) {
        this.message = message;
        messageText.setText(message);
    }

    public void updateTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void show() {
        // Drops a pending swap so the count always starts from this show.
        handler.removeCallbacks(timeoutTask);
        messageText.setText(message);
        super.show();
        handler.postDelayed(timeoutTask, timeoutMs);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeoutTask);
        super.dismiss();
    }

    /**
     * Skips show() when already showing, which would otherwise restart the timeout count and
     * restore the message.
     */
    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
