package com.mt.classonline.widget.view;

import android.widget.TextView;

import com.mt.classonline.R;

/**
 * Count-down on a chat "send" button: disabled and showing the seconds left ("9s") while it runs,
 * then its own text back and enabled.
 */
public class CountSendTimerUtils extends CountDownTimerUtils {

    public CountSendTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        // The same count-down, using the send button's format, which takes the whole seconds left.
        super(textView, millisInFuture, countDownInterval, R.string.widget_countdown_send);
    }
}
