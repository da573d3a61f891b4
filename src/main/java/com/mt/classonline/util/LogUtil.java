/*
 * Writes error messages to the Android log at error level under the fixed tag "degbug".
 */
package com.mt.classonline.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LogUtil {
	private static final DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public static void logError(String message) {//打印错误日志
        Log.e("degbug",message);

	}



}
