package com.tencent.feedback.eup;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.c_2;
import com.tencent.bugly.proguard.y;

/**
 * Stand-in for Bugly's crash reporting (not available here; its upload servers are out of
 * reach): crashes are written to the log and handed on to the previous handler.
 */
public class CrashReport {

    public static synchronized void initCrashReport(Context context) {
        if (c_2.a() != null) {
            return;
        }
        c_2.init();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            y.c("crash in " + thread.getName());
            y.b(throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * No native handler exists here; the tomb directory is only logged.
     */
    public static void initNativeCrashReport(Context context, String tombDir, boolean logAble) {
        y.c("native crash report not available, tomb dir " + tombDir);
    }

    public static void setLogAble(boolean logAble, boolean logDetail) {
        y.setLogAble(logAble);
    }
}
