package app.log.file;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.log.LogConfig;
import app.log.LogPrinter;

/**
 * The printer behind Logger. Levels are android.util.Log's (VERBOSE 2 to ASSERT 7, fatal being
 * ASSERT); in release mode those below the release level are dropped. Mode 0 prints nothing, 1 to
 * logcat, 2 to files, 3 to both. Files roll over at the size limit and, each time one is opened,
 * the older ones past the count limit or the expire time are deleted.
 */
public class FileLogPrinter implements LogPrinter {

    private final String name;
    private LogConfig config = new LogConfig.Builder().build();
    private File file;
    private Writer writer;
    private int fileIndex;

    public FileLogPrinter(String name) {
        this.name = name;
    }

    @Override
    public synchronized LogConfig getConfig() {
        return config;
    }

    /**
     * Null when the config writes no files. Without an explicit directory the files go under the
     * external cache directory, or the internal one when there is none.
     */
    @Override
    public synchronized File getLogDirectory() {
        if (config.getLogMode() < 2) {
            return null;
        }
        if (config.getLogFileDirectory() != null) {
            return config.getLogFileDirectory();
        }
        Context context = config.getContext();
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(base, "log");
    }

    /**
     * The next file line goes to a new file, in the new directory.
     */
    @Override
    public synchronized void setConfig(LogConfig config) {
        closeFile();
        this.config = config;
    }

    @Override
    public void verbose(String tag, String message) {
        print(Log.VERBOSE, tag, message, null);
    }

    @Override
    public void debug(String tag, String message) {
        print(Log.DEBUG, tag, message, null);
    }

    @Override
    public void info(String tag, String message) {
        print(Log.INFO, tag, message, null);
    }

    @Override
    public void warn(String tag, String message) {
        print(Log.WARN, tag, message, null);
    }

    @Override
    public void error(String tag, String message) {
        print(Log.ERROR, tag, message, null);
    }

    @Override
    public void fatal(String tag, String message) {
        print(Log.ASSERT, tag, message, null);
    }

    @Override
    public void verbose(String tag, String message, Throwable throwable) {
        print(Log.VERBOSE, tag, message, throwable);
    }

    @Override
    public void verbose(String tag, Throwable throwable) {
        print(Log.VERBOSE, tag, "", throwable);
    }

    @Override
    public void debug(String tag, String message, Throwable throwable) {
        print(Log.DEBUG, tag, message, throwable);
    }

    @Override
    public void debug(String tag, Throwable throwable) {
        print(Log.DEBUG, tag, "", throwable);
    }

    @Override
    public void info(String tag, String message, Throwable throwable) {
        print(Log.INFO, tag, message, throwable);
    }

    @Override
    public void info(String tag, Throwable throwable) {
        print(Log.INFO, tag, "", throwable);
    }

    @Override
    public void warn(String tag, String message, Throwable throwable) {
        print(Log.WARN, tag, message, throwable);
    }

    @Override
    public void error(String tag, String message, Throwable throwable) {
        print(Log.ERROR, tag, message, throwable);
    }

    @Override
    public void fatal(String tag, String message, Throwable throwable) {
        print(Log.ASSERT, tag, message, throwable);
    }

    private synchronized void print(int level, String tag, String message, Throwable throwable) {
        if (config.isReleaseMode() && level < config.getReleaseLogLevel()) {
            return;
        }
        String text = throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable);
        int mode = config.getLogMode();
        if (mode == 1 || mode == 3) {
            Log.println(level, tag, text);
        }
        if (mode == 2 || mode == 3) {
            String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS ", Locale.getDefault()).format(new Date());
            try {
                if (writer == null || file.length() >= config.getMaxLogFileSize()) {
                    openFile();
                }
                writer.write(time + "VDIWEA".charAt(level - Log.VERBOSE) + "/" + tag + ": " + text + "\n");
                writer.flush();
            } catch (IOException e) {
                // The line is lost; the next one tries a new file.
                closeFile();
            }
        }
    }

    private void openFile() throws IOException {
        closeFile();
        File dir = getLogDirectory();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory: " + dir);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        file = new File(dir, name + "-" + stamp + "-" + (++fileIndex) + ".log");
        writer = new FileWriter(file, true);
        prune(dir);
    }

    /**
     * The file just opened counts towards the limit and is never deleted; of the others the newest
     * stay.
     */
    private void prune(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        List<LogFileEntry> entries = new ArrayList<>();
        for (File f : files) {
            if (f.getName().startsWith(name + "-") && f.getName().endsWith(".log") && !f.equals(file)) {
                entries.add(new LogFileEntry(f, f.lastModified()));
            }
        }
        Collections.sort(entries, (a, b) -> Long.compare(b.lastModified, a.lastModified));
        long expireTime = config.getLogFileExpireTime();
        long now = System.currentTimeMillis();
        for (int i = 0; i < entries.size(); i++) {
            LogFileEntry entry = entries.get(i);
            boolean tooMany = config.getMaxLogFileCount() > 0 && i + 1 >= config.getMaxLogFileCount();
            boolean expired = expireTime > 0 && now - entry.lastModified > expireTime;
            if (tooMany || expired) {
                entry.file.delete();
            }
        }
    }

    private void closeFile() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignore) {
            }
        }
        writer = null;
        file = null;
    }
}
