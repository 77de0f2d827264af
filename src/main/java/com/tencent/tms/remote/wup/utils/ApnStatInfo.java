/*
 * Classifies the active connection as none (0), mobile (1) or Wi-Fi (4). init stores that result
 * in a static field, and getApnType() and isWifiMode read it back, so they report 0 until init has
 * run.
 */
package com.tencent.tms.remote.wup.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on, cached by init and read back without a context.
 */
public class ApnStatInfo {
    private static final int APN_TYPE_NONE = 0;
    private static final int APN_TYPE_MOBILE = 1;
    private static final int APN_TYPE_WIFI = 4;

    private static int apnType = APN_TYPE_NONE;

    public static void init(Context context) {
        apnType = getApnType(context);
    }

    public static int getApnType() {
        return apnType;
    }

    public static int getApnType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none, and so does a missing
        // ConnectivityManager.
        if (info == null || !info.isConnected()) {
            return APN_TYPE_NONE;
        }
        // Any other connected type, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? APN_TYPE_WIFI : APN_TYPE_MOBILE;
    }

    public static boolean isWifiMode() {
        return apnType == APN_TYPE_WIFI;
    }
}
