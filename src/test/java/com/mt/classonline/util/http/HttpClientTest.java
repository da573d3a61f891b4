/*
 * Runs HttpClient's string POST against a local JDK HttpServer. It checks the request the server
 * receives, the reply handed to the callback, the session cookie carried between calls, and the
 * error path. The system property set before each test redirects the written URL's host to that
 * server. The static cookie store is emptied so that no test sees another test's session.
 */
package com.mt.classonline.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.http.cookie.CookieStore;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.MediaType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private final AtomicReference<String> seen = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler records the method, path with query, Content-Type, body and Cookie header in
        // seen. A query containing Fail gets status 500, and one containing Login also gets a
        // Set-Cookie.
        server.createContext("/", ex -> {
            // The \A delimiter makes the whole body a single token; an empty body gives no token,
            // so the default is the empty string.
            Scanner scanner = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            seen.set(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-Type")
                    + " [" + body + "] cookie=" + ex.getRequestHeaders().getFirst("Cookie"));
            boolean fail = ex.getRequestURI().getQuery().contains("Fail");
            if (ex.getRequestURI().getQuery().contains("Login")) {
                ex.getResponseHeaders().add("Set-Cookie", "SessionId=abc; Path=/");
            }
            byte[] out = (fail ? "boom" : "\"OK\"").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(fail ? 500 : 200, out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        });
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        CookieStore.cookies.clear();
    }

    @After
    public void stopServer() {
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        server.stop(0);
    }

    private String[] post(String url, String content) throws Exception {
        // Slot 0 takes the reply and slot 1 the error text; the loop below stops as soon as either
        // is set.
        final String[] result = new String[2];
        HttpClient.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(url).content(content)
                .build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        result[0] = response;
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        result[1] = e.toString();
                    }
                });
        // Waits up to 250 rounds of 20 ms, about five seconds, and idles the main looper each
        // round so that a callback posted to it can run.
        for (int i = 0; i < 250 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void postsTheBodyToTheSetServerAndHandsTheReplyToTheMainThread() throws Exception {
        String[] result = post("https://server.example/ajax/x.ashx?_session=rw&_method=GetVersion", "a=1\r\n");
        assertEquals("\"OK\"", result[0]);
        // Only the host is replaced, so the path, query, media type and body arrive unchanged. No
        // cookie is sent because none has been stored yet.
        assertEquals("POST /ajax/x.ashx?_session=rw&_method=GetVersion text/plain;charset=UTF-8 [a=1\r\n] cookie=null", seen.get());
    }

    @Test
    public void sendsTheSessionCookieOfALoginWithLaterCalls() throws Exception {
        post("https://server.example/a?_method=Login", "");
        // Another host still gets the cookie, because the store returns its cookies for any URL,
        // as CookieStoreTest shows.
        post("https://portal.example/b?_method=IsLogin", "");
        assertTrue(seen.get(), seen.get().endsWith("cookie=SessionId=abc"));
    }

    @Test
    public void reportsAServerErrorAndAnUnreachableServerAsErrors() throws Exception {
        String[] failed = post("https://server.example/a?_method=Fail", "");
        assertNull(failed[0]);
        assertNotNull(failed[1]);
        // With the server stopped, the connection fails, and that failure must also reach onError.
        server.stop(0);
        String[] unreachable = post("https://server.example/a?_method=GetVersion", "");
        assertNull(unreachable[0]);
        assertNotNull(unreachable[1]);
    }

    @Test
    public void keepsTheWrittenHostWhereTheSettingIsAbsent() {
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        assertEquals("https://server.example/a?_method=X", HttpClient.serverUrl("https://server.example/a?_method=X"));
    }
}
