/*
 * Answers whether the device is online by asking the system ConnectivityManager for its active
 * network.
 */
package com.hb.sjz.guidelearning.internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** Whether the device has a connected active network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which gives false; a network that exists but is
        // not connected also gives false.
        return info != null && info.isConnected();
    }
}
