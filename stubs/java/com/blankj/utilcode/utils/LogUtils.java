/*
 * Stand-in for blankj utilcode 1.x (com.blankj.utilcode.utils.LogUtils), a library no Maven registry
 * serves. Here it writes error logs (messages or caught exceptions) to android.util.Log while the
 * switch that App sets is on; the tag is the simple name of the calling class.
 */
package com.blankj.utilcode.utils;

import android.util.Log;

public final class LogUtils {

    private static boolean logSwitch = true;

    private LogUtils() {
    }

    public static void setLogSwitch(boolean logSwitch) {
        LogUtils.logSwitch = logSwitch;
    }

    /** Logs msg at error level; a Throwable is logged with its stack trace. */
    public static void e(Object msg) {
        if (!logSwitch) {
            return;
        }
        String tag = callerTag();
        if (msg instanceof Throwable) {
            Log.e(tag, String.valueOf(((Throwable) msg).getMessage()), (Throwable) msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] is callerTag, [1] is e, [2] is the caller.
        String className = stack.length > 2 ? stack[2].getClassName() : LogUtils.class.getName();
        String simple = className.substring(className.lastIndexOf('.') + 1);
        int inner = simple.indexOf('$');
        return inner > 0 ? simple.substring(0, inner) : simple;
    }
}
