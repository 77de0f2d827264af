/*
 * Gives static access to a private preferences file holding the last version string and the next
 * wake-up time in millis. Each call reopens the file by name, and each setter writes with
 * commit(), which returns only after the write. Missing keys read as an empty string and 0, and
 * the engine treats 0 as no alarm scheduled.
 */
package com.tencent.tms.remote;

import android.content.Context;
import android.content.SharedPreferences;

public class QubeRemoteSharedpreferences {
    public final static String SHARE_PREFERENCES_NAME = "remote_pref";

    private final static String KEY_REMOTE_LAST_QUBE_LC = "key_remote_last_qube_lc";
    private final static String KEY_REMOTE_NEXT_WAKEUP_TIME = "key_remote_next_wakeup_time";

    public static String getLastQubeVersionInfo(Context appContext) {
        SharedPreferences preferences = appContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(KEY_REMOTE_LAST_QUBE_LC, "");
    }

    public static void setLastQubeVersionInfo(Context appContext,String value) {
        SharedPreferences preferences = appContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_REMOTE_LAST_QUBE_LC, value).commit();
    }

    public static long getNextWakeupTime(Context appContext) {
        SharedPreferences preferences = appContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(KEY_REMOTE_NEXT_WAKEUP_TIME, 0);
    }

    public static void setNextWakeupTime(Context appContext,long value){
        SharedPreferences preferences = appContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putLong(KEY_REMOTE_NEXT_WAKEUP_TIME, value).commit();
    }
}
