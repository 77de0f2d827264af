package com.tencent.mobileqq.pandora;

import android.content.Context;

/**
 * Stand-in for the Pandora device-id library (not available here): holds the privacy-policy
 * consent and the reporter that DeviceInfoProvider consults.
 */
public class DeviceIdProvider {

    private static volatile boolean sAllowPrivacyPolicy;
    private static volatile PandoraReporter sReporter;

    public static void setReporter(PandoraReporter reporter) {
        sReporter = reporter;
    }

    public static void setAllowPrivacyPolicy(Context context, boolean allow) {
        sAllowPrivacyPolicy = allow;
    }

    /**
     * The stand-in keeps no value cache, so the storage strategy changes nothing.
     */
    public static void setPandoraMMKVStrategy(Context context, boolean open) {
    }

    static boolean isAllowPrivacyPolicy() {
        return sAllowPrivacyPolicy;
    }

    static void report(String api, boolean allowed) {
        PandoraReporter reporter = sReporter;
        if (reporter != null) {
            reporter.report("privacy_p_device_info", api, allowed);
        }
    }
}
