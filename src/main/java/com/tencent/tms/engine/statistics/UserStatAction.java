package com.tencent.tms.engine.statistics;

import android.content.Context;

import qrom.component.log.QRomLog;
import qrom.component.push.statistic.StatProxy;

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

    /**
     * The value of a flow key, counted like an action.
     */
    public static void triggerUserFlowListByWifi(String key, String value) {
        QRomLog.i(TAG, "flow " + key + " = " + value);
    }

    /**
     * The statistics' device id; null while statistics are off.
     */
    public static String getQIMEI(Context context) {
        return StatProxy.getQIMEI();
    }
}
