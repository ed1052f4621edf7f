/*
 * Shows short toasts from text or a string resource, using the application instance as context so
 * callers need no Context of their own.
 */
package com.hb.sjz.guidelearning.utils;

import android.widget.Toast;

import com.hb.sjz.guidelearning.base.BaseApplication;

public class ToastUtils {

    public static void popUpToast(String text) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void popUpToast(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
