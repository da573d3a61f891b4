package com.mt.classonline.widget.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.mt.classonline.R;

/**
 * Count-down on the "get code" button: while it runs the button is disabled and shows the seconds
 * left ("重新获取(59s)"); at the end it gets back the text it had and is enabled again.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView textView;
    private final CharSequence idleText;
    private final int tickFormatRes;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        this(textView, millisInFuture, countDownInterval, R.string.widget_countdown_code);
    }

    CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, int tickFormatRes) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // The idle text is read once here, so set the button's text before creating the timer.
        this.idleText = textView.getText();
        this.tickFormatRes = tickFormatRes;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled on each tick rather than when start() is called.
        textView.setEnabled(false);
        // Whole seconds, rounded down: 59 400 ms left shows 59.
        textView.setText(textView.getContext().getString(tickFormatRes, (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        textView.setText(idleText);
        textView.setEnabled(true);
    }
}
