package com.hb.sjz.guidelearning.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

public class SysUtils {

    /** The version reported with crash reports: the version name. */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Fits the images of the loaded HTML to the view's width. */
    public static void imgReset(WebView webView) {
        webView.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){imgs[i].style.maxWidth='100%';imgs[i].style.height='auto';}})()");
    }
}
