/*
 * Gates getLastKnownLocation and getConnectionInfo behind PrivacyUtils.isCallAllowed under
 * privacy_p_location, reporting each attempt with foreground-based parameters. Results of allowed
 * calls are stored in static fields shared by every caller. Each getter returns that field, so its
 * output depends on earlier calls, not only on the current decision.
 */
package com.tencent.qmethod.protection.hook;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NetworkScan;
import android.telephony.ServiceState;

import com.tencent.qmethod.protection.core.PrivacyReporter;
import com.tencent.qmethod.protection.core.PrivacyUtils;

import java.util.HashMap;
import java.util.List;

public class LocationHook {

    /**
     * Only an allowed call overwrites this field. A denied call therefore returns the location
     * from the last allowed call, whatever provider it used, or null if no call was ever allowed.
     * An allowed call that yields null also clears it.
     */
    private static Location lastLocation;

    @SuppressLint("MissingPermission")
    public static Location getLastKnownLocation2(LocationManager manager, String provider) {
        boolean state = PrivacyUtils.isAppForeground();
        HashMap<String, String> extra = PrivacyUtils.buildReportParams(state);
        boolean result = false;
        if (PrivacyUtils.isCallAllowed("privacy_p_location", "getLastKnownLocation()", state)) {
            lastLocation = manager.getLastKnownLocation(provider);
            result = true;
        }
        PrivacyReporter.reportApiCall("privacy_p_location", "getLastKnownLocation()", result, extra);
        return lastLocation;
    }

    /**
     * Cached like lastLocation: a denied getConnectionInfo2 returns the WifiInfo captured by the
     * last allowed call.
     */
    private static WifiInfo connectionInfo;

    public static WifiInfo getConnectionInfo2(WifiManager manager) {
        boolean state = PrivacyUtils.isAppForeground();
        HashMap<String, String> extra = PrivacyUtils.buildReportParams(state);
        boolean result = false;
        if (PrivacyUtils.isCallAllowed("privacy_p_location", "getConnectionInfo()", state)) {
            connectionInfo = manager.getConnectionInfo();
            result = true;
        }
        PrivacyReporter.reportApiCall("privacy_p_location", "getConnectionInfo()", result, extra);
        return connectionInfo;
    }

    private static ServiceState serviceState;

    private static NetworkScan networkScan;

    private static CellLocation cellLocation;

    private static List<CellInfo> cellInfos;
}
