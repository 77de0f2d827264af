/*
 * Implements the qmethod protection library's ILogger by forwarding every call, with or without a
 * Throwable, to TvsLog. Info and debug calls both go to TvsLog.info, and error calls go to
 * TvsLog.error, so debug output from the library shows up at info level.
 */
package com.tencent.dingdang.speakermgr.protection;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.qmethod.protection.api.ILogger;

public class LoggerAdapter implements ILogger {
    @Override
    public void i(String tag, String msg) {
        TvsLog.info(tag, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable thr) {
        TvsLog.info(tag, msg, thr);
    }

    @Override
    public void d(String tag, String msg) {
        TvsLog.info(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable thr) {
        TvsLog.info(tag, msg, thr);
    }

    @Override
    public void e(String tag, String msg) {
        TvsLog.error(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable thr) {
        TvsLog.error(tag, msg, thr);
    }
}
