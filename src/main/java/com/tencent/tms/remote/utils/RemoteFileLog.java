/*
 * Gives tagged trace logging one entry point: each saveTraceLog overload forwards to the
 * saveFileLog overload with the same argument type.
 */
package com.tencent.tms.remote.utils;

public class RemoteFileLog {

    public static final String DEFAULT_FILE_NAME = "testNotifLog.log";
    public static final String FILE_LOG_FILTER = "[remote_file]";

    public static void saveTraceLog(String tag, String log) {
        saveFileLog(tag, log);
    }

    public static void saveTraceLog(String tag, Throwable e) {
        saveFileLog(tag, e);
    }

    /**
     * As written, the body does nothing with its arguments, so callers pay only for building the
     * message string.
     */
    public static void saveFileLog(String tag, String log) {}

    public static void saveFileLog(String tag, Throwable e) {}

}
