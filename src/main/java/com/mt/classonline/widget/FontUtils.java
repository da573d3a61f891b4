package com.mt.classonline.widget;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Puts the app's icon font (assets/fonts/iconfont.ttf) on text views that show icon glyphs, such as
 * the headers' "return" icons. The font is loaded once, from the first view's application assets.
 */
public class FontUtils {
    private static final String ICON_FONT = "fonts/iconfont.ttf";
    /**
     * Loaded on first use and then kept for the whole process.
     */
    private static Typeface iconTypeface;

    public static void applyTypeface(TextView... views) {
        for (TextView view : views) {
            // Null views are skipped, so callers can pass views a layout may lack.
            if (view == null) {
                continue;
            }
            if (iconTypeface == null) {
                // Taken from the application's assets, so the cached font does not depend on which
                // view came first.
                iconTypeface = Typeface.createFromAsset(view.getContext().getApplicationContext().getAssets(), ICON_FONT);
            }
            view.setTypeface(iconTypeface);
        }
    }
}
