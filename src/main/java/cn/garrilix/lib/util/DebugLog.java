/*
 * Forwards tag and message to Log.d while the private enabled flag, initially true, is set.
 */
package cn.garrilix.lib.util;

import android.util.Log;

public class DebugLog {
	private static boolean enabled = true;

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
}
