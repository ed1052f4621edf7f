/*
 * Stand-in for okhttputils' request builders (com.zhy.http.okhttp.builder), written from the
 * app's calls: url, tag and headers shared by the GET and POST builders.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected final Request.Builder request = new Request.Builder();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        request.tag(tag);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String val) {
        request.addHeader(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
