/*
 * Wraps one lazily created OkHttpClient whose cookie jar is CookieStore and whose interceptor
 * passes each url through serverUrl. RequestBuilder collects method, url, media type and body and
 * makes a RequestCall from the shared client; RequestCall enqueues it and hands the text body or
 * the error to a StringCallback through a main-thread Handler.
 */
package com.mt.classonline.util.http;

import android.os.Handler;
import android.os.Looper;

import com.mt.classonline.util.http.callback.StringCallback;
import com.mt.classonline.util.http.cookie.CookieStore;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP helper over one OkHttpClient that keeps the session cookies:
 * postString().mediaType(..).url(..).content(..).build().execute(callback) posts a text body,
 * get().url(..).build().execute(callback) fetches a page. Replies reach the callback on the main
 * thread.
 *
 * The system property "classonline.server" (e.g. http://127.0.0.1:8080), where set, sends every
 * request to that server instead of the host written in the url.
 */
public class HttpClient {
    public static final String SERVER_PROPERTY = "classonline.server";

    /**
     * Created on first getInstance; every builder and call uses this one client, so all requests
     * share its cookies and timeouts.
     */
    private static HttpClient instance;
    private final OkHttpClient okHttpClient;
    /**
     * Posts callback work to the main thread, since OkHttp answers on its own threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient() {
        okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieStore())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Each request is rewritten when sent, so a property set after the client
                        // was built still takes effect.
                        HttpUrl url = HttpUrl.parse(serverUrl(request.url().toString()));
                        return chain.proceed(request.newBuilder().url(url).build());
                    }
                })
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so concurrent first calls still make a single client.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * The url with scheme, host and port of the "classonline.server" setting, or the url itself
     * where the setting is absent.
     */
    public static String serverUrl(String url) {
        // An unset or unparsable setting, or an unparsable url, leaves the url untouched.
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        HttpUrl source = HttpUrl.parse(url);
        if (target == null || source == null) {
            return url;
        }
        // Keeps path and query and swaps only scheme, host and port; a setting without a port
        // takes its scheme's default, 80 for http.
        return source.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port())
                .build().toString();
    }

    public static RequestBuilder postString() {
        return new RequestBuilder("POST");
    }

    public static RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    public static class RequestBuilder {
        private final String method;
        private String url;
        /**
         * Used only for POST bodies; plain UTF-8 text unless mediaType is called.
         */
        private MediaType mediaType = MediaType.parse("text/plain;charset=UTF-8");
        private String content = "";

        RequestBuilder(String method) {
            this.method = method;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder().url(url);
            // GET sends no body, so content and mediaType are ignored for it.
            if ("POST".equals(method)) {
                builder.post(RequestBody.create(mediaType, content));
            }
            // The call is only prepared here; nothing is sent until execute.
            return new RequestCall(getInstance().okHttpClient.newCall(builder.build()));
        }
    }

    public static class RequestCall {
        private final Call call;

        RequestCall(Call call) {
            this.call = call;
        }

        public void execute(final StringCallback callback) {
            final Handler handler = getInstance().mainHandler;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // A non-2xx reply, e.g. 404, becomes an IOException "HTTP 404" and reaches
                        // onError like a network failure.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // The body is read on the OkHttp thread; only the finished text is handed
                        // to the main thread.
                        final String body = response.body().string();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body);
                            }
                        });
                    } catch (IOException e) {
                        // Reuses the failure path, which itself posts onError to the main thread.
                        onFailure(call, e);
                    } finally {
                        // Closing the response frees the connection on success and failure alike.
                        response.close();
                    }
                }
            });
        }
    }
}
