package com.tencent.bugly.crashreport.crash;

import com.tencent.bugly.proguard.y;

/**
 * Stand-in for Bugly's crash manager (not available here): exists once CrashReport is
 * initialised; nothing watches the main thread for ANRs, so starting and stopping the monitor
 * are only logged.
 */
public class c_2 {

    private static volatile c_2 instance;

    public static void init() {
        instance = new c_2();
    }

    /**
     * Null before CrashReport.initCrashReport.
     */
    public static c_2 a() {
        return instance;
    }

    public void f() {
        y.c("ANR monitor on");
    }

    public void g() {
        y.c("ANR monitor off");
    }
}
