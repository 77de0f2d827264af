/*
 * Static get and put helpers for the fixed preferences file dobby_pref, which is opened in private
 * mode (0) on every call. A PrefsHelper constructed with that same name reads and writes the same
 * file.
 */
package com.tencent.dingdang.speakermgr.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    // String值保存
    public static void putString2(Context context, String key, String value) {
        SharedPreferences mPreferences = context.getSharedPreferences("dobby_pref", 0);
        // apply updates the in-memory values immediately and writes them to disk in the
        // background, so a get right after this call already sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }
    // String值获取
    public static String getString2(Context context, String key) {
        SharedPreferences mPreferences = context.getSharedPreferences("dobby_pref", 0);
        // An absent key gives an empty string rather than null.
        return mPreferences.getString(key, "");
    }


    // boolean值保存
    public static void putBoolean3(Context context, String key, boolean value) {
        SharedPreferences mPreferences = context.getSharedPreferences("dobby_pref", 0);
        mPreferences.edit().putBoolean(key, value).apply();
    }
    // boolean值获取
    public static boolean getBoolean3(Context context, String key, boolean defValue) {
        SharedPreferences mPreferences = context.getSharedPreferences("dobby_pref", 0);
        // Reading a key that was stored with another type, such as an int, throws a
        // ClassCastException instead of returning defValue.
        return mPreferences.getBoolean(key, defValue);
    }

    // integer值保存
    public static void putInt3(Context context, String key, int value) {
        SharedPreferences mPreferences = context.getSharedPreferences("dobby_pref", 0);
        mPreferences.edit().putInt(key, value).apply();
    }
    // integer值获取
    public static int getInt3(Context context, String key, int defValue) {
        SharedPreferences mPreferences = context.getSharedPreferences("dobby_pref", 0);
        return mPreferences.getInt(key, defValue);
    }

}
