/*
 * Static pass-throughs to the context's PackageManager for package and application lookups, so
 * callers need only a Context.
 */
package com.tencent.tms;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

public class QubePackageManager {

    /**
     * Throws NameNotFoundException when packageName is not installed; flags are passed through
     * unchanged.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags)
            throws NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName, int flags)
            throws NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    /**
     * Null when the uid has no package.
     */
    public static String[] getPackagesForUid(Context context, int uid) {
        // A shared uid can map to more than one package, hence the array.
        return context.getPackageManager().getPackagesForUid(uid);
    }
}
