/*
 * Gathers static facts for the pages: the app's version name from the package manager, build
 * fields for brand, model and OS release, and two fixed strings.
 */
package com.tencent.ai.tvs.web.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Phone and app facts that the web pages receive as cookies and account info.
 */
public final class DeviceInfoUtils {
    /**
     * A fixed value, the same for every install, independent of the app's versionName.
     */
    private static final String DM_VERSION = "1.0.0";

    public static String getDmVersion() {
        return DM_VERSION;
    }

    /**
     * Reads the versionName of the calling app's own package.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * These values come from the platform's Build class, not from the app.
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPlatform() {
        return "android";
    }
}
