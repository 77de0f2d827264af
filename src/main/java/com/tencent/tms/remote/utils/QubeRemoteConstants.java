package com.tencent.tms.remote.utils;

/**
 * Values RemoteUtil loads once from the app's common config or the process, cached for later
 * calls.
 */
public class QubeRemoteConstants {
    /** The remote service's wake-up alarm, and the check whether the service still runs. */
    public static final String ACTION_REMOTE_WAKEUP_INTERVAL = "com.tencent.tms.remote.ACTION_REMOTE_WAKEUP_INTERVAL";
    public static final String ACTION_REMOTE_CHECK_SERVIVE_ACTIVE = "com.tencent.tms.remote.ACTION_REMOTE_CHECK_SERVIVE_ACTIVE";

    public static String APP_PACKAGE_NAME_DB;
    public static String APP_KEY;
    public static String APP_CHANNEL;
    public static String PROCESSNAME;
}
