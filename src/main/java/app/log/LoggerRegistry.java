/*
 * Builds the default printer, tagged "common", during static setup, records it in the map and
 * hands it out through getDefault.
 */
package app.log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import app.log.file.FileLogPrinter;

public class LoggerRegistry {

    private static final Pattern TAG_PATTERN = Pattern.compile("^[a-zA-Z0-9_-]{1,128}$");

    public static LogPrinter getDefault() {
        return defaultPrinter;
    }

    private static final LogPrinter defaultPrinter;
    private static final Map<String, LogPrinter> loggers = new HashMap<>();

    static {
        defaultPrinter = newPrinter("common");
        loggers.put("common", defaultPrinter);
    }

    /**
     * Each call builds a new printer; nothing here reuses an entry from the map.
     */
    static LogPrinter newPrinter(String tag) {
        return new FileLogPrinter(tag);
    }

}
