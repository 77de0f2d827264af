/*
 * Appends timestamped lines to one log file per process and per day, through a single static
 * writer. open must run first: until it succeeds, write drops every message silently. open picks
 * the external cache directory when external storage is mounted, otherwise the internal cache, and
 * creates a subdirectory there. A second open call returns at once once a writer exists.
 */
package app.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogWriter {
    private static Writer writer;

    public static synchronized void open(Context context) {
        if (writer != null) {
            return;
        }

        try {
            final int processId = android.os.Process.myPid();
            final String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());

            File parentFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                    context.getExternalCacheDir() : context.getCacheDir();

            File dirFile = new File(parentFile, "kael-log-diagnosis");
            // If the directory can't be created, writer stays null and later writes are dropped.
            if (!dirFile.isDirectory() && !dirFile.mkdirs()) {
                return;
            }

            File logFile = new File(dirFile, "debug-" + dateStr + "-" + processId + ".log");

            // Append mode keeps earlier lines when the same process reopens the same day's file,
            // named like debug-<yyyyMMdd>-<pid>.log.
            writer = new FileWriter(logFile, true);

        } catch (IOException e) {
            writer = null;
        }
    }

    public static void write(String tag, String message) {
        if (writer == null) {
            return;
        }

        final String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ", Locale.getDefault()).format(new Date());
        final String log = time + tag + ": " + message + "\n";

        try {
            writer.write(log);
            // Flushing after each line puts it on disk straight away, at the cost of one flush per
            // message.
            writer.flush();
        } catch (IOException ignore) {
        }
    }
}
