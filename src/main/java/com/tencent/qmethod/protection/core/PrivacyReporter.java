package com.tencent.qmethod.protection.core;

import com.tencent.mobileqq.pandora.PandoraReporter;
import com.tencent.qmethod.protection.api.IReporter;
import com.tencent.qmethod.protection.api.PrivacyProtection;

import java.util.HashMap;

/**
 * Records each system API call a hook makes, or refuses, in the log and hands it to the reporter
 * given at initialisation. Pandora's device-id reads arrive through INSTANCE.
 */
public class PrivacyReporter implements PandoraReporter {

    private static final String TAG = "PrivacyReporter";

    public static final PrivacyReporter INSTANCE = new PrivacyReporter();

    private PrivacyReporter() {
    }

    @Override
    public void report(String module, String api, boolean allowed) {
        reportApiCall(module, api, allowed, null);
    }

    /**
     * @param extra may be null
     */
    public static void reportApiCall(String module, String api, boolean allowed, HashMap<String, String> extra) {
        ProtectionLog.info(TAG, module + " " + api + (allowed ? " allowed" : " refused")
            + (extra == null ? "" : " " + extra));
        IReporter reporter = PrivacyProtection.getReporter();
        if (reporter != null) {
            reporter.report(module, api, allowed, extra);
        }
    }

    /**
     * A rule matched a call that is let through, such as a media query.
     */
    public static void reportRuleHit(String rule, String subRule, String extra) {
        ProtectionLog.info(TAG, "rule hit " + rule + " " + subRule + " " + extra);
    }
}
