/*
 * Thin static wrappers that pass debug, info, warn and error messages to QRomLog. Each one
 * prefixes the caller's tag with "tvs_app_", so the tag "WallpaperPreviewActivity" is logged as
 * "tvs_app_WallpaperPreviewActivity".
 */
package com.tencent.dingdang.speakermgr.util.log;

import qrom.component.log.QRomLog;

public class TvsLog {

    public static void debug(String tag, String content) {
        QRomLog.d("tvs_app_" + tag, content);
    }

    public static void info(String tag, String content) {
        QRomLog.i("tvs_app_" + tag, content);
    }

    public static void info(String tag, String content, Throwable tr) {
        QRomLog.i("tvs_app_" + tag, content, tr);
    }

    public static void warn(String tag, String content) {
        QRomLog.w("tvs_app_" + tag, content);
    }

    public static void error(String tag, String content) {
        QRomLog.e("tvs_app_" + tag, content);
    }

    public static void error(String tag, String content, Throwable tr) {
        QRomLog.e("tvs_app_" + tag, content, tr);
    }

    public static void error(String tag, Throwable tr) {
        // An empty message is passed, so only the throwable carries the details.
        QRomLog.e("tvs_app_" + tag, "", tr);
    }
}
