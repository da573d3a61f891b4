/*
 * Stand-in for Baidu's logging class com.baidu.android.common.logging.Log, from an SDK no Maven
 * registry serves. Here it writes debug lines to android.util.Log.
 */
package com.baidu.android.common.logging;

public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
