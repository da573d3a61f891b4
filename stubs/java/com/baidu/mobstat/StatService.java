/*
 * Stand-in for Baidu Mobstat's StatService (com.baidu.mobstat), an analytics library no Maven
 * registry serves. Here analytics are not collected or sent anywhere: every call does nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {

    private StatService() {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setStartType(boolean autoStart) {
    }

    public static void autoTrace(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
