/*
 * Stand-in for Luban's OnCompressListener (top.zibin.luban), written from the app's calls:
 * hears the compression's start and outcome on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
