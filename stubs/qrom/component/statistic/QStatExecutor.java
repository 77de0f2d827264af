// Stand-in for the maker's statistics SDK, which the push SDK's StatProxy reaches by reflection:
// records are kept in memory, and reporting them counts and drops them (there is no stats server).
package qrom.component.statistic;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class QStatExecutor {
    private static final List<Object> records = new CopyOnWriteArrayList<>();

    public static void init(Context context) {
    }

    public static void init(Context context, boolean withFlag) {
    }

    public static void setIsInsertPhoneInfoToBeacon(Context context, boolean insert) {
    }

    public static void triggerUserActionCntByWifi(String action) {
        records.add(action);
    }

    public static void triggerPushData(Map<String, String> data) {
        records.add(data);
    }

    public static void triggerAppUsageInfo(Map<String, String> data) {
        records.add(data);
    }

    public static void triggerThirdAppCrashTimes(Map<String, String> data) {
        records.add(data);
    }

    public static void triggerExternalCrashData(byte[] data) {
        records.add(data);
    }

    /** Reports every kept record; returns how many there were. */
    public static int reportAllStatDatasWithReturn() {
        int count = records.size();
        records.clear();
        return count;
    }

    public static void reportAllStatDatas() {
        reportAllStatDatasWithReturn();
    }
}
