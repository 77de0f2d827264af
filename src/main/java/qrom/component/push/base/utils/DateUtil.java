/*
 * Formats the current time in the default locale as month and day with Chinese unit markers, three
 * spaces, then 24-hour HH:mm:ss.
 */
package qrom.component.push.base.utils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间转换
 **/

public class DateUtil {

    public static String getCurrentTime() {
        String ts = null;
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日   HH:mm:ss", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());


        ts = sdf.format(date);
        return ts;
    }
}
