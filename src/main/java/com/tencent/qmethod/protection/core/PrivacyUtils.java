package com.tencent.qmethod.protection.core;

import com.tencent.qmethod.protection.api.IAppStateManager;
import com.tencent.qmethod.protection.api.PrivacyProtection;
import com.tencent.qmethod.protection.core.startup.ContextHolder2;

import java.util.HashMap;

public class PrivacyUtils {

    /**
     * Asks the app state manager when one is set, otherwise the activity count kept since
     * initialisation.
     */
    public static boolean isAppForeground() {
        IAppStateManager manager = PrivacyProtection.getAppStateManager();
        if (manager != null) {
            return manager.isAppOnForeground();
        }
        return ContextHolder2.isForeground();
    }

    public static HashMap<String, String> buildReportParams(boolean isForeground) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("is_foreground", booleanToString(isForeground));
        return params;
    }

    /**
     * No rule refuses a call: the library has no rule set beyond the privacy-policy consent,
     * which pandora applies to the device ids it serves.
     */
    public static boolean isCallAllowed(String module, String api, boolean isForeground) {
        return true;
    }

    public static String booleanToString(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * {"a","b"} gives "a,b"; null gives "".
     */
    public static String arrayToString(String[] values) {
        if (values == null) {
            return "";
        }
        return String.join(",", values);
    }

    /**
     * "aa:bb:cc:dd:ee:ff" gives its six bytes; anything else throws.
     */
    public static byte[] toMacBytes(String mac) {
        String[] parts = mac.split(":");
        if (parts.length != 6) {
            throw new IllegalArgumentException("mac " + mac);
        }
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
