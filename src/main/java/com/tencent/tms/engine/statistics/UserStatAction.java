package com.tencent.tms.engine.statistics;

import qrom.component.log.QRomLog;

/**
 * User statistics: caught exceptions and action counters, written to the log.
 */
public class UserStatAction {

    private static final String TAG = "UserStatAction";

    /**
     * @param extra may be null
     */
    public static void handleCatchException(Throwable throwable, String desc, String extra) {
        QRomLog.e(TAG, desc + (extra == null ? "" : " " + extra), throwable);
    }

    /**
     * Counts one occurrence of the action key.
     */
    public static void triggerUserActionCntByWifi(String key) {
        QRomLog.i(TAG, "action " + key);
    }
}
