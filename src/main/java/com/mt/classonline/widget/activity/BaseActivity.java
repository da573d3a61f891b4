package com.mt.classonline.widget.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the web screens that tint the status bar themselves; a page's bridge may close them.
 */
public class BaseActivity extends AppCompatActivity {
}
