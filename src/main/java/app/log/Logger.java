/*
 * Gives static, app-wide logging calls by passing each one, unchanged, to one shared printer. That
 * printer is fetched from LoggerRegistry once, when this class first loads. Config changes made
 * through setConfig therefore act on the same instance every other caller uses.
 */
package app.log;

import java.io.File;

public final class Logger {

    /**
     * Set once, when this class first loads, which also runs LoggerRegistry's static setup if it
     * has not run yet. The field is final and never replaced, so later registry changes do not
     * reach it.
     */
    private static final LogPrinter delegate = LoggerRegistry.getDefault();

    public static LogConfig getConfig() {
        return delegate.getConfig();
    }

    public static File getLogDirectory() {
        return delegate.getLogDirectory();
    }

    public static void setConfig(LogConfig config) {
        delegate.setConfig(config);
    }

    public static void verbose(String tag, String message) {
        delegate.verbose(tag, message);
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        delegate.verbose(tag, message, throwable);
    }

    /**
     * As in LogPrinter, the throwable-only overloads stop at verbose, debug and info.
     */
    public static void verbose(String tag, Throwable throwable) {
        delegate.verbose(tag, throwable);
    }

    public static void debug(String tag, String message) {
        delegate.debug(tag, message);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        delegate.debug(tag, message, throwable);
    }

    public static void debug(String tag, Throwable throwable) {
        delegate.debug(tag, throwable);
    }

    public static void info(String tag, String message) {
        delegate.info(tag, message);
    }

    public static void info(String tag, String message, Throwable throwable) {
        delegate.info(tag, message, throwable);

    }

    public static void info(String tag, Throwable throwable) {
        delegate.info(tag, throwable);
    }

    public static void warn(String tag, String message) {
        delegate.warn(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        delegate.warn(tag, message, throwable);
    }

    public static void error(String tag, String message) {
        delegate.error(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        delegate.error(tag, message, throwable);
    }

    public static void fatal(String tag, String message) {
        delegate.fatal(tag, message);
    }

    public static void fatal(String tag, String message, Throwable throwable) {
        delegate.fatal(tag, message, throwable);
    }
}
