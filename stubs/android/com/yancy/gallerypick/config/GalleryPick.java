/*
 * Stand-in for GalleryPick's GalleryPick entry point (com.yancy.gallerypick.config), written from
 * the app's calls: opens the system's picker or camera through GalleryPickHelperActivity.
 */
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.content.Intent;

import com.yancy.gallerypick.activity.GalleryPickHelperActivity;

public class GalleryPick {

    private static final GalleryPick instance = new GalleryPick();
    private GalleryConfig galleryConfig;

    public static GalleryPick getInstance() {
        return instance;
    }

    public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
        this.galleryConfig = galleryConfig;
        return this;
    }

    public GalleryConfig getGalleryConfig() {
        return galleryConfig;
    }

    public void open(Activity activity) {
        activity.startActivity(new Intent(activity, GalleryPickHelperActivity.class));
    }

    public void openCamera(Activity activity) {
        activity.startActivity(new Intent(activity, GalleryPickHelperActivity.class)
                .putExtra(GalleryPickHelperActivity.EXTRA_CAMERA, true));
    }
}
