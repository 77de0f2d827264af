/*
 * Reports each runtime permission request before passing it to Activity.requestPermissions. The
 * report is always marked true, since no policy is checked here.
 */
package com.tencent.qmethod.protection.hook;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.tencent.qmethod.protection.core.PrivacyReporter;
import com.tencent.qmethod.protection.core.PrivacyUtils;

import java.util.HashMap;

public class PermissionHook {

    @SuppressLint("NewApi")
    public static void requestPermissions2(Activity activity, String[] permissions, int requestCode) {

        // The parameters hold the requested permissions as one string from
        // PrivacyUtils.arrayToString, plus the current foreground flag.
        HashMap<String, String> map = new HashMap<>(2);
        map.put("permissions", PrivacyUtils.arrayToString(permissions));
        map.put("is_foreground", PrivacyUtils.booleanToString(PrivacyUtils.isAppForeground()));
        PrivacyReporter.reportApiCall("privacy_p_permission", "requestPermissions()",true,map);
        activity.requestPermissions(permissions, requestCode);
    }

}
