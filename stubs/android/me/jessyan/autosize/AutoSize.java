/*
 * Stand-in for AndroidAutoSize's AutoSize (me.jessyan.autosize), written from the app's calls:
 * the plainest form, which keeps the system's own density and only records the application.
 */
package me.jessyan.autosize;

import android.app.Application;
import android.content.Context;

public class AutoSize {

    public static void initCompatMultiProcess(Context context) {
        AutoSizeConfig.getInstance().init((Application) context.getApplicationContext());
    }
}
