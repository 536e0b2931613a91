package com.wh.us.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks. With RAWA on, requests are sent only while mobile data is off.
 */
public class WHDataDetectorHelper {

    /**
     * True when no mobile data connection is up.
     */
    public static boolean isMobileDataTurnedOff(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobile == null || !mobile.isConnected();
    }
}
