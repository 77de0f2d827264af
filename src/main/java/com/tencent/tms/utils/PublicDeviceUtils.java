package com.tencent.tms.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.qmethod.protection.hook.DeviceInfoHook;

public class PublicDeviceUtils {
    private static final String MODEL = DeviceInfoHook.getBuildModel().toLowerCase();

    // Models whose flashlight needs its own way in (Motorola Defy, HTC One X, Samsung Galaxy Ace).
    public static final boolean isMB525 = MODEL.contains("mb525");
    public static final boolean isME525 = MODEL.contains("me525");
    public static final boolean isHtcOneX = MODEL.contains("htc one x");
    public static final boolean isS5830 = MODEL.contains("s5830");

    /**
     * The per-app heap limit in MB.
     */
    public static int getAppMaxMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getMemoryClass();
    }
}
