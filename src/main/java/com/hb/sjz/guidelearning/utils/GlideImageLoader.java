/*
 * Supplies the gallery picker's ImageLoader by handing each path to Glide, which center-crops the
 * image into the given view.
 */
package com.hb.sjz.guidelearning.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yancy.gallerypick.inter.ImageLoader;

/**
 * The gallery picker's image loading, by Glide.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, Context context, String path, ImageView imageView, int width, int height) {
        // width and height are not used; Glide sizes the request to the target view.
        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
