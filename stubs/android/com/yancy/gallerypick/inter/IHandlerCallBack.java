/*
 * Stand-in for GalleryPick's IHandlerCallBack (com.yancy.gallerypick.inter), written from the
 * app's calls: hears how a pick or a photo went.
 */
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
