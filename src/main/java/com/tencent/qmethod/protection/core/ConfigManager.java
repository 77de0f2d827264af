package com.tencent.qmethod.protection.core;

import com.tencent.qmethod.protection.api.Config;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the configuration entries by account and feature.
 */
public class ConfigManager {

    private static final ConcurrentHashMap<String, Config> CONFIGS = new ConcurrentHashMap<>();

    /**
     * Null when no entry was stored for the pair.
     */
    public static Config getConfig(String account, String feature) {
        return CONFIGS.get(key(account, feature));
    }

    /**
     * Replaces the entry stored under the config's account and feature. A null config changes
     * nothing and returns false.
     */
    public static boolean updateConfig(Config config) {
        if (config == null) {
            return false;
        }
        CONFIGS.put(key(config.account, config.feature), config);
        return true;
    }

    private static String key(String account, String feature) {
        return account + "/" + feature;
    }
}
