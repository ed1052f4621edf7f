/*
 * Stand-in for GalleryPick's ImageLoader (com.yancy.gallerypick.inter), written from the app's
 * calls: the app hands its own loader (GlideImageLoader) to GalleryConfig.
 */
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, Context context, String path, ImageView imageView, int width, int height);
}
