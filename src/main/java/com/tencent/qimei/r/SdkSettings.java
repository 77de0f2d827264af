/*
 * Keeps one settings object per app key and decides whether a locally stored expiration time has
 * passed. getInstance creates instances lazily under the class lock and caches them in a shared
 * concurrent map, so repeated calls with one key return the cached object. shouldRefresh reads the
 * stored time until a nonzero value has been compared once, then reuses that result, OR-ed with
 * the forced flag.
 */
package com.tencent.qimei.r;

import com.tencent.qimei.c.Clock;
import com.tencent.qimei.i.SettingsStore;
import com.tencent.qimei.u.QimeiInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * qimei sdk配置项，按 appKey 区分实例。
 */
public class SdkSettings {

    public static final String defaultKey = "a";
    public final static Map<String, SdkSettings> instances = new ConcurrentHashMap<>();

    public static synchronized SdkSettings getInstance(String appKey) {
        SdkSettings instance = instances.get(appKey);
        if (instance == null) {
            instance = new SdkSettings(appKey);
            instances.put(appKey, instance);
        }
        return instance;
    }

    public final String appKey;
    public QimeiInfo config;
    /**
     * Set only after a nonzero stored time has been compared; from then on the store read and
     * clock call are skipped.
     */
    public boolean timeChecked;
    public boolean expired = false;
    public boolean forced = false;

    public SdkSettings(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 本地保存的过期时间已过，或被强制刷新时返回 true。
     */
    public boolean shouldRefresh() {

        boolean expired;
        if (timeChecked) {
            expired = this.expired;
        } else {
            SettingsStore settings = SettingsStore.getInstance(appKey);
            long expirationTime = settings.getLong("q_s_t");

            // A stored 0 means no expiry is recorded, so the result is false and timeChecked stays
            // false, letting the next call read the store again. Example: stored 1000 and now 1500
            // give expired true.
            if (expirationTime != 0) {

                long now = Clock.now();
                timeChecked = true;

                expired = now > expirationTime;
            } else {
                expired = false;
            }
        }

        this.expired = expired;

        return this.expired || forced;
    }

}
