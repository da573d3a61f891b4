/*
 * Static helpers for device data: one flattens a map into text, the other reads a device
 * identifier.
 */
package com.mt.classonline.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mt.classonline.App;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfo {


    public static String toQueryString(Map<?, ?> mapdata) {
        Iterator<? extends Map.Entry<?, ?>> entries = mapdata.entrySet().iterator();

        StringBuilder stringBuilder = new StringBuilder();

        Map.Entry<?, ?> entry;
        while (entries.hasNext()) {
            entry = entries.next();
            // Each entry becomes key=value followed by CRLF, in the map's iteration order; an
            // empty map yields an empty string.
            stringBuilder.append(entry.getKey() + "=" + entry.getValue() + "\r\n");
        }

        return stringBuilder.toString();
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId2(Context context) {
        String sDeviceId = null;
        try {
            //Android Q 及以上使用 ANDROID_ID，否则使用设备 ID
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                sDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager tm = (TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                sDeviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return sDeviceId;
    }

}
