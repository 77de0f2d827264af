/*
 * Reports interface enumeration, Wi-Fi SSID, BSSID and scan results under privacy_p_network with
 * true and no parameters, then forwards each call unchanged without a policy check. The hardware
 * address is handled differently. It is not reported, and its bytes come from DeviceInfoProvider
 * for the application context, converted by PrivacyUtils.toMacBytes.
 */
package com.tencent.qmethod.protection.hook;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.mobileqq.pandora.DeviceInfoProvider;
import com.tencent.qmethod.protection.api.PrivacyProtection;
import com.tencent.qmethod.protection.core.PrivacyReporter;
import com.tencent.qmethod.protection.core.PrivacyUtils;
import com.tencent.qmethod.protection.core.ProtectionLog;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class NetworkHook {

    public static Enumeration<NetworkInterface> getNetworkInterfaces2() throws SocketException {

        PrivacyReporter.reportApiCall("privacy_p_network", "getNetworkInterfaces()",true,null);

        return NetworkInterface.getNetworkInterfaces();
    }

    public static byte[] getHardwareAddress(NetworkInterface networkInterface) throws SocketException {
        // The array is preallocated so that any exception from the provider or from toMacBytes is
        // logged under NetworkMonitor. This six-byte array is then returned instead of the
        // exception propagating.
        byte[] result = new byte[6];
        try {
            result = PrivacyUtils.toMacBytes(DeviceInfoProvider.getMacAddress(PrivacyProtection.getApplicationContext()));
        } catch (Exception e) {
            ProtectionLog.error("NetworkMonitor", "getHardwareAddress exception:", e);
        }
        return result;
    }


    public static String getSsid(WifiInfo wifiinfo) {
        PrivacyReporter.reportApiCall("privacy_p_network", "getSSID()",true,null);

        return wifiinfo.getSSID();
    }


    public static String getBssid(WifiInfo wifiinfo) {
        PrivacyReporter.reportApiCall("privacy_p_network", "getBSSID()",true,null);

        return wifiinfo.getBSSID();
    }

    public static List<ScanResult> getScanResults2(WifiManager wifiManager) {

        PrivacyReporter.reportApiCall("privacy_p_network", "getScanResults()",true,null);

        return wifiManager.getScanResults();
    }

}
