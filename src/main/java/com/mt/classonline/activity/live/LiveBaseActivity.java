package com.mt.classonline.activity.live;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.mt.classonline.R;

/**
 * Base of the live-management screens: the status bar takes the header colour and page visits are
 * counted like the app's other screens.
 */
public class LiveBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.topColor));
        }
    }

    @Override
    protected void onResume() {
        // This is paired with onPause. A subclass overriding either one must call super to keep
        // visits counted.
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }
}
