package com.tencent.qmethod.protection.api;

/**
 * One configuration entry, kept by ConfigManager under its account and feature.
 */
public class Config {

    public final String account;
    public final String feature;

    public Config(String account, String feature) {
        this.account = account;
        this.feature = feature;
    }
}
