package qrom.component.log;

import android.content.Context;

import app.log.Logger;

/**
 * Stand-in for the QRom log library's QRomLog (not available here): a thin facade that forwards
 * each call to the project's own app.log.Logger.
 */
public final class QRomLog {

    public static void v(String tag, String msg) {
        Logger.verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Logger.info(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Logger.error(tag, msg, tr);
    }

    public static void e(String tag, Throwable tr) {
        Logger.error(tag, "", tr);
    }

    public static void w(String tag, Throwable tr) {
        Logger.warn(tag, "", tr);
    }

    /** The library's remote log switch; app.log needs no receiver, its config is set in code. */
    public static void registerLogReceiver(Context context) {
    }
}
