/*
 * Stand-in for okhttputils' GET builder (com.zhy.http.okhttp.builder), written from the app's calls.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(request.url(url).get().build());
    }
}
