package com.tencent.mobileqq.pandora.util;

/**
 * Stand-in for the Pandora device-id library's log (not available here): writes go to the
 * listener the host sets, or nowhere.
 */
public class PandoraLog {

    public interface LogListener {
        void onWriteLog(String tag, String msg);

        void onWriteLog(String tag, String msg, Throwable throwable);
    }

    private static volatile LogListener sListener;

    public static void setLogListener(LogListener listener) {
        sListener = listener;
    }

    public static void i(String tag, String msg) {
        LogListener listener = sListener;
        if (listener != null) {
            listener.onWriteLog(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        LogListener listener = sListener;
        if (listener != null) {
            listener.onWriteLog(tag, msg, throwable);
        }
    }
}
