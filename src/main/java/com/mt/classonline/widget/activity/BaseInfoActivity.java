package com.mt.classonline.widget.activity;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the information screens. Back goes through handleBack, which a screen overrides to ask
 * before it closes.
 */
public class BaseInfoActivity extends SupportActivity {

    public void handleBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so handleBack alone decides whether the screen closes.
        handleBack();
    }
}
