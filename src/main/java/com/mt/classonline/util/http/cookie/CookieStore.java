package com.mt.classonline.util.http.cookie;

import com.mt.classonline.App;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The session cookies of the app. All the app's calls go to one session server, so every cookie it
 * has set is sent with every request. A cookie replaces an earlier one of the same name; expired
 * cookies are dropped. The cookies saved by SessionCleaner are read back when the store is made.
 */
public class CookieStore implements CookieJar {
    /**
     * This list is shared by every store and by SessionCleaner; every access must hold its lock.
     */
    public static final List<Cookie> cookies = new ArrayList<>();

    public CookieStore() {
        synchronized (cookies) {
            // The saved cookies are appended, not replaced, so building a second store would
            // duplicate them.
            cookies.addAll(new SessionCleaner(App.getAppContext()).load());
        }
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
        synchronized (cookies) {
            for (Cookie cookie : list) {
                Iterator<Cookie> it = cookies.iterator();
                while (it.hasNext()) {
                    // Matching is by name alone, whatever the domain or path, so within one
                    // response the last cookie of a name wins.
                    if (it.next().name().equals(cookie.name())) {
                        it.remove();
                    }
                }
                cookies.add(cookie);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // A copy is returned, so OkHttp reads it outside the lock.
        List<Cookie> result = new ArrayList<>();
        synchronized (cookies) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                // Expired cookies are pruned lazily, on the next request.
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    it.remove();
                } else {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
