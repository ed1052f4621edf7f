package com.hb.sjz.guidelearning.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading by Glide.
 */
public class PicUtils {

    public static void showImg(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Round image; the placeholder shows while loading and stays when the url is empty or fails. */
    public static void showImageViewToCircle(Context context, int placeholder, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder))
                .into(imageView);
    }

    /** Image cropped to the view with rounded corners. */
    public static void showImgRounded(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url)
                .transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dip2px(context, 6)))
                .into(imageView);
    }
}
