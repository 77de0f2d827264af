/*
 * Public contract of the SDK. Setters return the interface type so configuration calls can be
 * chained. Getters expose the current value, info, app key and settings. init takes an Android
 * Context and returns a boolean.
 */
package com.tencent.qimei.u;

import android.content.Context;

import com.tencent.qimei.m.QimeiCallback;
import com.tencent.qimei.w.a.SettingsBuilder;

public interface QimeiSdk {

    String getQimeiValue();

    QimeiInfo getQimeiInfo();

    QimeiSdk setAppKey(String bizKey);

    String getAppKey();

    QimeiSdk setChannel(String channel);

    QimeiSdk setAppVersion(String appVersion);

    QimeiSdk setParam(String key, String value);

    QimeiSdk setCallback(QimeiCallback listener);

    void addListener(QimeiDispatchListener listener);

    QimeiSdk setDebug(boolean debug);

    SettingsBuilder getSettings();

    boolean init(Context context);

}
