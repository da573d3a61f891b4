package com.mt.classonline.util.http.callback;

import okhttp3.Call;

/**
 * Callback of a HttpClient request, called on the main thread. onResponse gets the reply body as
 * text when the server answers with a 2xx code; onError gets the call and the cause otherwise.
 */
public abstract class StringCallback {

    public abstract void onResponse(String response);

    /**
     * e is the call's IOException, or "HTTP <code>" for a reply outside 2xx.
     */
    public abstract void onError(Call call, Exception e);
}
