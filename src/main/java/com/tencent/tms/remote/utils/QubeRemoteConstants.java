package com.tencent.tms.remote.utils;

/**
 * Values RemoteUtil loads once from the app's common config or the process, cached for later
 * calls.
 */
public class QubeRemoteConstants {
    public static String APP_PACKAGE_NAME_DB;
    public static String APP_KEY;
    public static String APP_CHANNEL;
    public static String PROCESSNAME;
}
