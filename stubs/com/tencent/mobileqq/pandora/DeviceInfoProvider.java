/*
 * Routes each getter but getModel through read(), which checks context and consent, runs the
 * reader, logs exceptions via PandoraLog and reports the call.
 */
package com.tencent.mobileqq.pandora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.mobileqq.pandora.util.PandoraLog;

/**
 * Stand-in for the Pandora device-id library (not available here). Each id is read from the
 * system only after the privacy policy is allowed and with a context; before that, or when the
 * system refuses, it is "". The model is never gated and never null.
 */
public class DeviceInfoProvider {

    private static final String TAG = "DeviceInfoProvider";

    private interface Reader {
        String read(Context context) throws Exception;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        return read(context, "getDeviceId()", c -> telephony(c).getDeviceId());
    }

    @SuppressLint({"MissingPermission", "HardwareIds", "NewApi"})
    public static String getDeviceIdForSlot(Context context, final int slotId) {
        return read(context, "getDeviceId(I)", c -> telephony(c).getDeviceId(slotId));
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId(Context context) {
        return read(context, "getSubscriberId()", c -> telephony(c).getSubscriberId());
    }

    public static String getAndroidId(Context context) {
        return read(context, "getString()",
            c -> Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @SuppressLint({"MissingPermission", "HardwareIds", "NewApi"})
    public static String getSerial(Context context) {
        return read(context, "getSerial()", c -> Build.getSerial());
    }

    /**
     * Apps see this fixed address since Android 6.
     */
    public static String getMacAddress(Context context) {
        return read(context, "getMacAddress()", c -> "02:00:00:00:00:00");
    }

    public static String getModel(Context context) {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String read(Context context, String api, Reader reader) {
        if (context == null || !DeviceIdProvider.isAllowPrivacyPolicy()) {
            PandoraLog.i(TAG, api + " refused before the privacy policy is allowed");
            DeviceIdProvider.report(api, false);
            return "";
        }
        String value = null;
        try {
            value = reader.read(context);
        } catch (Exception e) {
            PandoraLog.e(TAG, api + " failed", e);
        }
        // Reached even when the reader threw, so a failed read is reported as allowed and returned
        // as an empty string.
        DeviceIdProvider.report(api, true);
        return value == null ? "" : value;
    }
}
