/*
 * Gates the PackageManager calls that list installed packages and applications behind
 * PrivacyUtils.isCallAllowed, under the privacy_p_installed_app_list key. Each method reads the
 * foreground flag and builds report parameters. It makes the real call only when allowed, then
 * reports whether it did.
 */
package com.tencent.qmethod.protection.hook;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.qmethod.protection.core.PrivacyReporter;
import com.tencent.qmethod.protection.core.PrivacyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstalledAppsHook {

    @SuppressLint("NewApi")
    public static List<PackageInfo> getInstalledPackages2(PackageManager pm, int flags) {
        // Starting from an empty list means a denied call returns an empty ArrayList rather than
        // null, so callers can iterate without a null check. When allowed, the real result
        // replaces it.
        List<PackageInfo> result = new ArrayList<>();
        boolean state = PrivacyUtils.isAppForeground();
        HashMap<String, String> extra = PrivacyUtils.buildReportParams(state);
        boolean protect = false;
        if (PrivacyUtils.isCallAllowed("privacy_p_installed_app_list", "getInstalledPackages()", state)) {
            result = pm.getInstalledPackages(flags);
            protect = true;
        }
        PrivacyReporter.reportApiCall("privacy_p_installed_app_list", "getInstalledPackages()", protect, extra);
        return result;
    }

    @SuppressLint("NewApi")
    public static List<ApplicationInfo> getInstalledApplications2(PackageManager pm, int flags) {
        // Uses the same empty-list default on denial as getInstalledPackages2.
        List<ApplicationInfo> result = new ArrayList<>();
        boolean state = PrivacyUtils.isAppForeground();
        HashMap<String, String> extra = PrivacyUtils.buildReportParams(state);
        boolean protect = false;
        if (PrivacyUtils.isCallAllowed("privacy_p_installed_app_list", "getInstalledApplications()", state)) {
            result = pm.getInstalledApplications(flags);
            protect = true;
        }
        PrivacyReporter.reportApiCall("privacy_p_installed_app_list", "getInstalledApplications()", protect, extra);
        return result;
    }
}
