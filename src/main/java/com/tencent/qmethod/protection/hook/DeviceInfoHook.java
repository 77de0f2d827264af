/*
 * Handles telephony and settings identifier lookups in two ways. Device ID, per-slot device ID,
 * subscriber ID, Android ID, serial and model are answered by DeviceInfoProvider for the
 * application context from PrivacyProtection, with no report here. Line number, SIM serial and SIM
 * operator are reported under privacy_p_device_info with true and no parameters, then read from
 * the given TelephonyManager.
 */
package com.tencent.qmethod.protection.hook;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.mobileqq.pandora.DeviceInfoProvider;
import com.tencent.qmethod.protection.api.PrivacyProtection;
import com.tencent.qmethod.protection.core.PrivacyReporter;

public class DeviceInfoHook {

    public static String getDeviceId(TelephonyManager manager) {
        return DeviceInfoProvider.getDeviceId(PrivacyProtection.getApplicationContext());
    }

    public static String getDeviceIdForSlot(TelephonyManager manager, int slotId) {
        return DeviceInfoProvider.getDeviceIdForSlot(PrivacyProtection.getApplicationContext(), slotId);
    }

    /**
     * There is no policy check, so the report always says the call was made. Any SecurityException
     * from getLine1Number reaches the caller after the report has been sent.
     */
    @SuppressLint("MissingPermission")
    public static String getLine1Number2(TelephonyManager manager) {
        PrivacyReporter.reportApiCall("privacy_p_device_info", "getLine1Number()", true, null);
        return manager.getLine1Number();
    }

    @SuppressLint("MissingPermission")
    public static String getSimSerialNumber2(TelephonyManager manager) {
        PrivacyReporter.reportApiCall("privacy_p_device_info", "getSimSerialNumber()", true, null);
        return manager.getSimSerialNumber();
    }

    public static String getSubscriberId(TelephonyManager manager) {
        return DeviceInfoProvider.getSubscriberId(PrivacyProtection.getApplicationContext());
    }

    public static String getSimOperator2(TelephonyManager manager) {
        PrivacyReporter.reportApiCall("privacy_p_device_info", "getSimOperator()", true, null);
        return manager.getSimOperator();
    }

    /**
     * Only the ANDROID_ID key is redirected to DeviceInfoProvider. Every other name, including
     * null, falls through to Settings.Secure.getString with the given resolver.
     */
    public static String getSecureSetting(ContentResolver cr, String name) {
        if (Settings.Secure.ANDROID_ID.equals(name)) {
            return DeviceInfoProvider.getAndroidId(PrivacyProtection.getApplicationContext());
        }
        return Settings.Secure.getString(cr, name);
    }

    public static String getBuildSerial() {
        return DeviceInfoProvider.getSerial(PrivacyProtection.getApplicationContext());
    }

    public static String getBuildModel() {
        return DeviceInfoProvider.getModel(PrivacyProtection.getApplicationContext());
    }
}
