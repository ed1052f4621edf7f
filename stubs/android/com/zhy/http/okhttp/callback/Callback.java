/*
 * Stand-in for okhttputils' Callback base class (com.zhy.http.okhttp.callback), written from
 * the app's overrides: onError, onResponse and inProgress, all called on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on okhttp3's thread and turns a successful answer into the result. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public void inProgress(float progress, long total, int id) {
    }
}
