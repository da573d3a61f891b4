/*
 * Stand-in for blankj utilcode 1.x (com.blankj.utilcode.utils.Utils), a library no Maven registry
 * serves. Here it keeps the application context that App hands it, for SPUtils to open its
 * SharedPreferences file.
 */
package com.blankj.utilcode.utils;

import android.content.Context;

public final class Utils {

    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    /** The context given to init; throws if init was never called. */
    static Context getContext() {
        // Throws IllegalStateException here; utilcode throws NullPointerException.
        if (context == null) {
            throw new IllegalStateException("Utils.init(Context) was not called");
        }
        return context;
    }
}
