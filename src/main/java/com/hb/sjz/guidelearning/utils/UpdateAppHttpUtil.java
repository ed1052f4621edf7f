/*
 * Implements the update library's HttpManager over OkHttpUtils: asyncGet fetches a URL as text and
 * download saves it as fileName in path. Each method forwards the OkHttpUtils callbacks to the
 * library's callback, so the library sees results and failures without knowing the HTTP client.
 */
package com.hb.sjz.guidelearning.utils;

import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

/**
 * The update library's network access, over OkHttpUtils.
 */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, final Callback callBack) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the exception's message is passed on, and an exception's message may be
                // null.
                callBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                callBack.onResponse(response);
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        // FileCallBack writes the response body to the file named by path and fileName; progress
        // and total are passed through unchanged.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(path, fileName) {
            @Override
            public void inProgress(float progress, long total, int id) {
                callback.onProgress(progress, total);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(File response, int id) {
                // The saved File is handed on once the download has finished.
                callback.onResponse(response);
            }
        });
    }
}
