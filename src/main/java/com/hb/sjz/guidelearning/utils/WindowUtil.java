/*
 * Lays a window's content under a transparent status bar and reports the bar's height, so layouts
 * can pad their top by that amount.
 */
package com.hb.sjz.guidelearning.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtil {

    /** Makes the status bar transparent and lets the content reach under it. */
    public static void hideWindowStatusBar(Window window) {
        // Android applies setStatusBarColor only when the translucent status flag is off and the
        // window draws the system bar backgrounds, hence these two flags first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getSystemStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The system dimen is looked up by name; the height is 0 when the platform does not define
        // it.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
