package com.tencent.bugly.proguard;

import android.util.Log;

/**
 * Stand-in for Bugly's log (not available here): writes to logcat while logging is on.
 */
public class y {

    private static final String TAG = "CrashReport";

    private static volatile boolean logAble = true;

    public static void setLogAble(boolean able) {
        logAble = able;
    }

    public static void c(String msg) {
        if (logAble) {
            Log.i(TAG, msg);
        }
    }

    public static void b(Throwable throwable) {
        if (logAble) {
            Log.e(TAG, "", throwable);
        }
    }
}
