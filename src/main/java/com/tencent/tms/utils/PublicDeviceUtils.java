package com.tencent.tms.utils;

import android.app.ActivityManager;
import android.content.Context;

public class PublicDeviceUtils {

    /**
     * The per-app heap limit in MB.
     */
    public static int getAppMaxMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getMemoryClass();
    }
}
