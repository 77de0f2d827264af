/*
 * Forwards log lines to the logger PrivacyProtection holds. The logger is read on each call, so
 * one set later takes effect at once.
 */
package com.tencent.qmethod.protection.core;

import com.tencent.qmethod.protection.api.ILogger;
import com.tencent.qmethod.protection.api.PrivacyProtection;

/**
 * Writes through the logger given at initialisation; without one nothing is written.
 */
public class ProtectionLog {

    public static void info(String tag, String msg) {
        ILogger logger = PrivacyProtection.getLog();
        if (logger != null) {
            logger.i(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable throwable) {
        ILogger logger = PrivacyProtection.getLog();
        if (logger != null) {
            logger.e(tag, msg, throwable);
        }
    }
}
