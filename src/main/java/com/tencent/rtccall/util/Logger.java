/*
 * Routes each level-specific log call to a host-supplied listener when one is set, otherwise to
 * Android's logcat at the matching level. The listener is one static field shared by the whole
 * process, so setting it redirects every later call.
 */
package com.tencent.rtccall.util;

import android.util.Log;

/**
 * Log lines of the call library: to the host's LogListener once one is set, else to logcat.
 */
public class Logger {
    /**
     * Each logging method calls exactly one of these for its level: w goes to warn and e to error.
     */
    public interface LogListener {
        void debug(String tag, String msg);

        void info(String tag, String msg);

        void error(String tag, String msg);

        void warn(String tag, String msg);
    }

    private static LogListener listener;

    public static void setLogListener(LogListener logListener) {
        // Passing null sends later lines back to logcat.
        listener = logListener;
    }

    public static void d(String tag, String msg) {
        if (listener != null) {
            listener.debug(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (listener != null) {
            listener.info(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (listener != null) {
            listener.warn(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (listener != null) {
            listener.error(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }
}
