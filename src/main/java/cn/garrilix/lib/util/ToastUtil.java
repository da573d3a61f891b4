/*
 * Shows short toasts through one shared Toast: the first call creates it and later calls only
 * change its text before showing it. init must be called first; only the application context of
 * its argument is kept.
 */
package cn.garrilix.lib.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static Context appContext;
	private static Toast toast;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void show(String message) {
		if (toast == null) {
			toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	public static void show(int id) {
		if (toast == null) {
			toast = Toast.makeText(appContext, id, Toast.LENGTH_SHORT);
		} else {
			toast.setText(id);
		}
		toast.show();
	}
}
