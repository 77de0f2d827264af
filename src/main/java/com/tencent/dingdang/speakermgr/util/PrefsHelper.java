/*
 * Instance version of the boolean and int preference helpers, bound to a file name given at
 * construction. Each call reopens that file in private mode.
 */
package com.tencent.dingdang.speakermgr.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * This initial value is always replaced, because the only constructor assigns the given name.
     */
    private String prefsName = "dobby_pref";

    public PrefsHelper(String name){
        prefsName = name;
    }

    // boolean值保存
    public void putBoolean2(Context context, String key, boolean value) {
        SharedPreferences mPreferences = context.getSharedPreferences(prefsName, 0);
        // apply writes asynchronously, but the in-memory value is visible at once.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    // boolean值获取
    public boolean getBoolean2(Context context, String key, boolean defValue) {
        SharedPreferences mPreferences = context.getSharedPreferences(prefsName, 0);
        // defValue is returned only when the key is absent.
        return mPreferences.getBoolean(key, defValue);
    }

    // integer值保存
    public void putInt2(Context context, String key, int value) {
        SharedPreferences mPreferences = context.getSharedPreferences(prefsName, 0);
        mPreferences.edit().putInt(key, value).apply();
    }

    // integer值获取
    public int getInt2(Context context, String key, int defValue) {
        SharedPreferences mPreferences = context.getSharedPreferences(prefsName, 0);
        return mPreferences.getInt(key, defValue);
    }

}
