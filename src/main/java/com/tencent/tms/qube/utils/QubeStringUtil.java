package com.tencent.tms.qube.utils;

import java.util.Locale;

public class QubeStringUtil {

    /**
     * The value in decimal, padded with leading zeros to width digits: (67, 4) gives "0067".
     */
    public static String formatInt2String(int value, int width) {
        return String.format(Locale.US, "%0" + width + "d", value);
    }
}
