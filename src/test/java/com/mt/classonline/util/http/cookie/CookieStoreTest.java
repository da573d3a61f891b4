/*
 * Checks CookieStore's in-memory cookies and the copy saved by SessionCleaner. A cookie replaces
 * the one of its name, expired ones are not kept, and a saved session is read back by a new store
 * until it is cleared. The static map and the saved copy are both emptied before each test.
 */
package com.mt.classonline.util.http.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.classonline.App;

import java.util.Arrays;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieStoreTest {
    private final HttpUrl url = HttpUrl.parse("https://server.example/ajax");

    @Before
    public void empty() {
        CookieStore.cookies.clear();
        new SessionCleaner(App.getAppContext()).clear();
    }

    private Cookie cookie(String header) {
        return Cookie.parse(url, header);
    }

    @Test
    public void aCookieReplacesTheOneOfItsNameAndExpiredOnesAreDropped() {
        CookieStore store = new CookieStore();
        store.saveFromResponse(url, Arrays.asList(cookie("SessionId=a; Path=/"), cookie("Theme=blue; Path=/")));
        store.saveFromResponse(url, Arrays.asList(cookie("SessionId=b; Path=/"),
                cookie("Old=x; Path=/; Expires=Thu, 01 Jan 1970 00:00:00 GMT")));
        // SessionId=b replaces a and now comes after Theme, while Old is already expired and
        // absent. The cookies come back for portal.example although they were saved for
        // server.example.
        assertEquals("[Theme=blue; path=/, SessionId=b; path=/]",
                store.loadForRequest(HttpUrl.parse("https://portal.example/")).toString());
    }

    @Test
    public void aSavedSessionIsReadBackByANewStoreUntilCleared() {
        new CookieStore().saveFromResponse(url, Arrays.asList(cookie("SessionId=a; Path=/")));
        new SessionCleaner(App.getAppContext()).save();
        // With memory emptied, the value a can only come from the copy saved just before.
        CookieStore.cookies.clear();
        assertEquals("a", new CookieStore().loadForRequest(url).get(0).value());

        CookieStore.cookies.clear();
        new SessionCleaner(App.getAppContext()).clear();
        assertTrue(new CookieStore().loadForRequest(url).isEmpty());
    }
}
