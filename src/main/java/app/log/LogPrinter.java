/*
 * Defines a tagged printer at six levels, from verbose to fatal, with a replaceable LogConfig and
 * a log directory that can be read back.
 */
package app.log;

import java.io.File;

public interface LogPrinter {

    LogConfig getConfig();

    File getLogDirectory();

    void setConfig(LogConfig config);

    void verbose(String tag, String message);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void fatal(String tag, String message);

    /* 带异常堆栈 */

    void verbose(String tag, String message, Throwable throwable);

    /**
     * Only verbose, debug and info have tag-plus-throwable forms; warn, error and fatal always
     * take a message with the throwable.
     */
    void verbose(String tag, Throwable throwable);

    void debug(String tag, String message, Throwable throwable);

    void debug(String tag, Throwable throwable);

    void info(String tag, String message, Throwable throwable);

    void info(String tag, Throwable throwable);

    void warn(String tag, String message, Throwable throwable);

    void error(String tag, String message, Throwable throwable);

    void fatal(String tag, String message, Throwable throwable);

}
