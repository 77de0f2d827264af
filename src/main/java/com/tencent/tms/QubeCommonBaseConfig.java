package com.tencent.tms;

/**
 * The host app's identity for the shared components; RemoteUtil builds the app's subclass,
 * qrom.component.config.QubeCommonConfig, by reflection.
 */
public abstract class QubeCommonBaseConfig {

    public abstract String getAppKey();

    public abstract String getChannel();

    public abstract String getAppPackageName();
}
