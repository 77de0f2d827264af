/*
 * Offers a network connectivity check, a locale test, and lazily cached app values. The cached
 * values live in QubeRemoteConstants and are filled from a config class loaded once by reflection.
 */
package com.tencent.tms.remote.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tms.QubeCommonBaseConfig;

import java.util.Locale;

public class RemoteUtil {
    private static final String TAG = "RemoteUtil";

    public static boolean isNetWorkConnected(Context context) {

        if (context == null) {
            return false;
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();

                return info != null && info.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the connectivity query throws, the method reports connected rather than blocking
            // callers. A null ConnectivityManager gives false.
            return true;
        }

        return false;
    }

    public static String getAppPackageName() {
        // The cached value is returned while it is non-empty. Otherwise the cache is refilled from
        // the config, and the result can still be null when no config class could be loaded.
        if (!StringUtil.isEmpty(QubeRemoteConstants.APP_PACKAGE_NAME_DB)) {
            return QubeRemoteConstants.APP_PACKAGE_NAME_DB;
        }

        initCommonConfig();
        return QubeRemoteConstants.APP_PACKAGE_NAME_DB;
    }

    public static String getAppKey() {
        if (!StringUtil.isEmpty(QubeRemoteConstants.APP_KEY)) {
            return QubeRemoteConstants.APP_KEY;
        }

        initCommonConfig();
        return QubeRemoteConstants.APP_KEY;
    }

    public static String getChannel() {
        if (!StringUtil.isEmpty(QubeRemoteConstants.APP_CHANNEL)) {
            return QubeRemoteConstants.APP_CHANNEL;
        }

        QubeCommonBaseConfig config = getConfig();
        if (config != null) {
            QubeRemoteConstants.APP_CHANNEL = config.getChannel();
        }
        return QubeRemoteConstants.APP_CHANNEL;
    }

    public static String getProcessName() {
        if (!StringUtil.isEmpty(QubeRemoteConstants.PROCESSNAME)) {
            return QubeRemoteConstants.PROCESSNAME;
        }

        try {
            // If the call throws, the cached name is left as it was, so later calls retry.
            QubeRemoteConstants.PROCESSNAME = Application.getProcessName();
        } catch (Exception e) {
        }

        return QubeRemoteConstants.PROCESSNAME;
    }

    private static QubeCommonBaseConfig mBaseConfig;

    private static void initCommonConfig() {
        try {
            if (null != getConfig()) {
                QubeRemoteConstants.APP_PACKAGE_NAME_DB = getConfig().getAppPackageName();
                QubeRemoteConstants.APP_KEY = getConfig().getAppKey();
            }
        } catch (Exception e) {
            // Both values are cleared together on failure, so neither keeps a value from a
            // half-finished load.
            QubeRemoteConstants.APP_PACKAGE_NAME_DB = null;
            QubeRemoteConstants.APP_KEY = null;
        }
    }

    public static boolean isCHDefaultLocale(Context context) {
        Locale local = context.getResources().getConfiguration().locale;
        if (local == null) {
            // A null locale counts as Chinese. The language check alone matches any zh locale, for
            // example zh_HK gives true, while en_US gives false.
            return true;
        }
        return "zh".equalsIgnoreCase(local.getLanguage()) ||
                Locale.CHINA.equals(local) ||
                Locale.CHINESE.equals(local) ||
                Locale.TAIWAN.equals(local) ||
                local == null;
    }

    private static QubeCommonBaseConfig getConfig() {
        try {
            // The class lock makes concurrent first calls create only one instance. A failed load
            // leaves mBaseConfig null, so the next call tries again.
            synchronized (RemoteUtil.class) {
                if (mBaseConfig == null) {
                    mBaseConfig = (QubeCommonBaseConfig) Class.forName("qrom.component.config.QubeCommonConfig").newInstance();
                }
            }
        } catch (Exception e) {
        }
        return mBaseConfig;
    }
}
