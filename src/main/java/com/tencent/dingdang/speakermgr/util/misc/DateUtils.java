/*
 * Formats epoch milliseconds as a Chinese year-month-day string in the default time zone.
 */
package com.tencent.dingdang.speakermgr.util.misc;

import java.util.Calendar;

public class DateUtils {

    public static String formatDate(long time) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        // Calendar months count from 0, so one is added; numbers are not zero-padded.
        return instance.get(Calendar.YEAR) + "年" + (instance.get(Calendar.MONTH) + 1) + "月" +
                instance.get(Calendar.DATE) + "日";
    }
}
