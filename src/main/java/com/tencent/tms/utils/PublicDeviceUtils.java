package com.tencent.tms.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.PowerManager;
import android.util.LongSparseArray;

import java.lang.reflect.Field;

import qrom.component.push.wup.PhoneInfo;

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

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /**
     * True when a service of this class name runs.
     */
    public static boolean isServiceActive(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null when the id cannot be read.
     */
    public static String getDeviceImei(Context context) {
        return PhoneInfo.getImei(context);
    }

    /**
     * For a process that draws nothing: empties the drawables preloaded into Resources' static
     * cache; where the platform keeps no such cache, nothing happens.
     */
    public static void clearPreloadedDrawables() {
        try {
            Field field = Resources.class.getDeclaredField("sPreloadedDrawables");
            field.setAccessible(true);
            for (Object cache : (Object[]) field.get(null)) {
                ((LongSparseArray<?>) cache).clear();
            }
        } catch (Throwable e) {
        }
    }
}
