/*
 * Stand-in for blankj utilcode 1.x (com.blankj.utilcode.utils.SPUtils), a library no Maven registry
 * serves. Here it reads and writes the app's SharedPreferences file of the given name (App keeps one
 * named after the app: userID, isTeacher and the chosen course classes).
 */
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private final SharedPreferences sp;

    /** Opens (creating if needed) the private preferences file spName; Utils.init must run first. */
    public SPUtils(String spName) {
        sp = Utils.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** The stored value, or null if the key is absent. */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    /** Removes every key in this file. */
    public void clear() {
        sp.edit().clear().apply();
    }
}
