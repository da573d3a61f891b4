package com.mt.classonline.widget.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that leave the status bar as the theme draws it (launch, privacy and
 * account forms).
 */
public class BaseMainNoStatuActivity extends AppCompatActivity {
}
