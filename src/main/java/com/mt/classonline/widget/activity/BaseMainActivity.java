package com.mt.classonline.widget.activity;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the main and web-page screens: a screen's content fragment is added into its container.
 */
public class BaseMainActivity extends AppCompatActivity {

    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }
}
