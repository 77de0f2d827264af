/*
 * The library's logging sink, with info, debug and error levels, each with or without a throwable.
 * The host app implements it.
 */
package com.tencent.qmethod.protection.api;

/**
 * 日志打印，由业务方实现并在初始化时传入。
 */
public interface ILogger {

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable throwable);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable throwable);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
