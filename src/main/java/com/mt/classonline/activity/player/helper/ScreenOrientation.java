package com.mt.classonline.activity.player.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

/**
 * Lays the window out for the orientation the activity has asked for: in landscape the player is
 * full screen with no status bar, in portrait the status bar shows again.
 */
public class ScreenOrientation {

    /**
     * Reads the requested orientation, so call this after setRequestedOrientation. Any
     * non-landscape value, including unspecified or sensor, counts as portrait.
     */
    public static void apply(Activity activity) {
        int orientation = activity.getRequestedOrientation();
        boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        if (landscape) {
            // FLAG_FULLSCREEN hides the status bar.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
