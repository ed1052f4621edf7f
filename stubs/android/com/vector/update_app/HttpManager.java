/*
 * Stand-in for the HttpManager interface of the update-app library (com.vector.update_app),
 * written from the app's calls: the app's UpdateAppHttpUtil implements it.
 */
package com.vector.update_app;

import java.io.File;

/** How UpdateAppManager reaches the network; the callbacks are expected on the main thread. */
public interface HttpManager {

    void asyncGet(String url, Callback callBack);

    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(String error);
    }
}
