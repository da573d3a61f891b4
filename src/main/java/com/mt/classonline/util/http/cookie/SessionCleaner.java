/*
 * Stores the shared cookie list as text, one cookie per line as its domain, a tab and its
 * Set-Cookie form, and rebuilds a list from that text, skipping unreadable and expired entries.
 */
package com.mt.classonline.util.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps the login session across starts: save() writes the cookies of CookieStore to the
 * "session" preferences, clear() wipes them, load() reads them back.
 */
public class SessionCleaner {
    private static final String KEY = "cookies";
    private final SharedPreferences prefs;

    public SessionCleaner(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public void save() {
        StringBuilder sb = new StringBuilder();
        // Locks the same list CookieStore locks, so a save never sees a half-changed list.
        synchronized (CookieStore.cookies) {
            for (Cookie cookie : CookieStore.cookies) {
                sb.append(cookie.domain()).append('\t').append(cookie.toString()).append('\n');
            }
        }
        prefs.edit().putString(KEY, sb.toString()).apply();
    }

    public void clear() {
        prefs.edit().remove(KEY).apply();
    }

    List<Cookie> load() {
        List<Cookie> list = new ArrayList<>();
        // Nothing stored gives one empty line, which has no tab and is skipped.
        for (String line : prefs.getString(KEY, "").split("\n")) {
            int tab = line.indexOf('\t');
            if (tab < 0) {
                continue;
            }
            // The stored domain makes an url to parse the cookie against, so Cookie.parse accepts
            // its domain.
            HttpUrl url = HttpUrl.parse("http://" + line.substring(0, tab) + "/");
            Cookie cookie = url == null ? null : Cookie.parse(url, line.substring(tab + 1));
            if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis()) {
                list.add(cookie);
            }
        }
        return list;
    }
}
