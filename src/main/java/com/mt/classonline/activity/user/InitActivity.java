/*
 * Sends the user at launch to the splash screen if privacy consent is stored, otherwise to the
 * privacy notice.
 */
package com.mt.classonline.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mt.classonline.SplashActivity;
import com.mt.classonline.widget.activity.BaseMainNoStatuActivity;

public class InitActivity extends BaseMainNoStatuActivity {
    private SharedPreferences privacyPrefs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a private preferences file named "Privacy".
        privacyPrefs = getApplication().getSharedPreferences("Privacy", Context.MODE_PRIVATE);
        checkPrivacyAccepted();
    }

    private void checkPrivacyAccepted() {
        // Defaults to false, so a first run with no stored value shows the notice.
        boolean privacyAccepted = privacyPrefs.getBoolean("privacy", false);
        if (privacyAccepted) {
            // 已同意隐私政策，进入启动页
            startActivity(new Intent(this, SplashActivity.class));
            // Both branches finish, so back never returns to this routing screen.
            finish();
        } else {
            // 尚未同意，先显示隐私政策页面
            startActivity(new Intent(this, PrivacyNoticeActivity.class));
            finish();
        }
    }
}
