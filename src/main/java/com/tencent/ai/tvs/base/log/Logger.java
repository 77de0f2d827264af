/*
 * Wraps QRomLog for local logging and adds a publish path that also forwards each record to an
 * optional static LogDelegate. LogBuilder collects error fields, formats them into one line on
 * submit and hands it to publishInfo or publishDebug according to its level. init configures
 * app.log.Logger with a fixed LogConfig. When delegate is null, publish calls only log locally.
 */
package com.tencent.ai.tvs.base.log;

import android.content.Context;
import android.util.Log;

import app.log.LogConfig;

import qrom.component.log.QRomLog;

/**
 * 打印日志的工具类.
 */
public final class Logger {
  /**
   * Shared by every publish call; while it is null, records go only to QRomLog.
   */
  private static LogDelegate delegate;

  public static void init(Context context) {
    LogConfig config = new LogConfig.Builder()
        .setContext(context)
        .setLogMode(3)
        .setReleaseMode(true)
        .setMaxLogFileCount(4)
        .build();
    app.log.Logger.setConfig(config);
  }

  /**
   * 公开一个重要信息.
   */
  public static void publishInfo(String tag, String content) {
    // The record is logged locally first, then the delegate receives the same tag and content.
    info(tag, content);
    if (delegate != null) {
      delegate.info(tag, content);
    }
  }

  /**
   * 公开调试信息.
   */
  public static void publishDebug(String tag, String content) {
    debug(tag, content);
    if (delegate != null) {
      delegate.debug(tag, content);
    }
  }

  public static LogBuilder newDefaultBuilder() {
    return newBuilder("DMSDK");
  }

  public static LogBuilder newBuilder(String tag) {
    // This is the only call of the private constructor, so every builder has level Log.INFO and
    // submit always takes the publishInfo branch.
    return new LogBuilder(Log.INFO, tag);
  }

  public static void verbose(String tag, String msg) {
    QRomLog.v(tag, msg);
  }

  public static void info(String tag, String msg) {
    QRomLog.i(tag, msg);
  }

  public static void debug(String tag, String msg) {
    QRomLog.d(tag, msg);
  }

  public static void warn(String tag, String msg) {
    QRomLog.w(tag, msg);
  }

  /**
   * Helper to build a log record message.
   */
  public static class LogBuilder {
    private final int level;
    private final String tag;
    /**
     * These defaults mark unset fields, so an untouched builder submits "Common error: ErrCode =
     * -1, ErrMsg = , iCode = -1, iTokenOk = -1, iBindOk = -1".
     */
    private String errorType = "Common error";
    private int errCode = -1;
    private String errMsg = "";
    private int iCode = -1;
    private int tokenOk = -1;
    private int bindOk = -1;

    private LogBuilder(int level, String tag) {
      this.level = level;
      this.tag = tag;
    }

    /**
     * Marks this record to be transport level error.
     */
    public LogBuilder transportError() {
      this.errorType = "Transport error";
      return this;
    }

    /**
     * Marks this record to be business level error.
     */
    public LogBuilder businessError() {
      this.errorType = "Business error";
      return this;
    }

    public LogBuilder setError(int errCode, String errMsg) {
      this.errCode = errCode;
      this.errMsg = errMsg;
      return this;
    }

    /**
     * 设置iCode.
     *
     * @param iCode iCode.
     * @return  LogBuilder
     */
    public LogBuilder setICode(int iCode) {
      this.iCode = iCode;
      return this;
    }

    /**
     * 设置 token 状态.
     *
     * @param iTokenOk token 状态.
     * @return LogBuilder
     */
    public LogBuilder setTokenOk(int iTokenOk) {
      this.tokenOk = iTokenOk;
      return this;
    }

    /* Names the callers use for the methods above. */

    public LogBuilder build() {
      return this;
    }

    public LogBuilder setWarn() {
      return this;
    }

    /**
     * Same effect as businessError: sets errorType to "Business error" and returns this builder.
     */
    public LogBuilder markFailure() {
      return businessError();
    }

    public LogBuilder error(int errCode, String errMsg) {
      return setError(errCode, errMsg);
    }

    public LogBuilder log(int errCode, String errMsg) {
      return setError(errCode, errMsg);
    }

    public LogBuilder setCode(int errCode, String errMsg) {
      return setError(errCode, errMsg);
    }

    /**
     * send and publish both just run submit, so a record is emitted once per call of any of the
     * three.
     */
    public void send() {
      submit();
    }

    public void publish() {
      submit();
    }

    /**
     * submit the log record.
     */
    public void submit() {
      // Fields are read only here, at submit time. For example, transportError().setError(404,
      // "x") yields "Transport error: ErrCode = 404, ErrMsg = x, iCode = -1, iTokenOk = -1,
      // iBindOk = -1".
      final String content = errorType
          + ": ErrCode = " + errCode + ", ErrMsg = " + errMsg
          + ", iCode = " + iCode
          + ", iTokenOk = " + tokenOk
          + ", iBindOk = " + bindOk;
      switch (level) {
        case Log.DEBUG:
          publishDebug(tag, content);
          break;
        case Log.INFO:
          publishInfo(tag, content);
          break;
        // Any level other than DEBUG or INFO produces no output at all.
        default:
          break;
      }
    }
  }
}
