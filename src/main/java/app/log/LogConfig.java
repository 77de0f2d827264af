/*
 * Holds immutable logging settings made through the nested Builder. The Builder applies defaults,
 * stores the application context and an absolute directory, and checks every value before the
 * private constructor runs. toBuilder feeds all eight stored values into a fresh Builder, so a
 * changed copy goes through the same checks again. The getters only return stored values; nothing
 * in this class acts on them.
 */
package app.log;

import android.content.Context;

import java.io.File;

public class LogConfig {

    /**
     * 文件日志路径
     */
    private final File logFileDirectory;

    /**
     * 使用日志路径 {@link Context#getExternalCacheDir()}
     */
    private final Context context;

    /**
     * 日志输出模式
     */
    private final int logMode;

    /**
     * 发行版本(true)|调试版本(false)
     */
    private final boolean releaseMode;

    /**
     * 正式版本日志等级
     */
    private final int releaseLogLevel;

    /**
     * 日志文件大小
     */
    private final int maxLogFileSize;

    /**
     * 日志文件保存数量
     */
    private final int maxLogFileCount;

    /**
     * 日志文件过期时间
     */
    private final long logFileExpireTime;

    public int getLogMode() {
        return logMode;
    }

    public long getLogFileExpireTime() {
        return logFileExpireTime;
    }

    /**
     * Rebuilding sends the stored values through build again, so in file modes 2 and 3 the
     * directory is checked again and may be created again on disk.
     */
    public Builder toBuilder() {
        return new LogConfig.Builder()
                .setLogFileDirectory(logFileDirectory)
                .setContext(context)
                .setLogMode(logMode)
                .setReleaseMode(releaseMode)
                .setReleaseLogLevel(releaseLogLevel)
                .setMaxLogFileSize(maxLogFileSize)
                .setMaxLogFileCount(maxLogFileCount)
                .setLogFileExpireTime(logFileExpireTime);
    }

    public Context getContext() {
        return this.context;
    }

    public File getLogFileDirectory() {
        return this.logFileDirectory;
    }

    public boolean isReleaseMode() {
        return this.releaseMode;
    }

    public int getReleaseLogLevel() {
        return this.releaseLogLevel;
    }

    public int getMaxLogFileSize() {
        return this.maxLogFileSize;
    }

    public int getMaxLogFileCount() {
        return this.maxLogFileCount;
    }

    @Override
    public String toString() {
        return "LogConfig{" +
                "mLogFileDirectory=" + logFileDirectory +
                ", mContext=" + context +
                ", mLogMode=" + logMode +
                ", mReleaseMode=" + releaseMode +
                ", mReleaseLogLevel=" + releaseLogLevel +
                ", mMaxLogFileSize=" + maxLogFileSize +
                ", mMaxLogFileCount=" + maxLogFileCount +
                ", mLogFileExpireTime=" + logFileExpireTime +
                "}";
    }

    /**
     * Private, so every instance comes from Builder.build and has passed its range checks.
     */
    private LogConfig(
            File logFileDirectory,
            Context context,
            int logMode,
            boolean releaseMode,
            int releaseLogLevel,
            int maxLogFileSize,
            int maxLogFileCount,
            long logFileExpireTime) {
        this.logFileDirectory = logFileDirectory;
        this.context = context;
        this.logMode = logMode;
        this.releaseMode = releaseMode;
        this.releaseLogLevel = releaseLogLevel;
        this.maxLogFileSize = maxLogFileSize;
        this.maxLogFileCount = maxLogFileCount;
        this.logFileExpireTime = logFileExpireTime;
    }

    /**
     * One Builder can build several configs; each build reads the setter values it holds at that
     * moment.
     */
    public static class Builder {
        private File logFileDirectory;
        private Context context;
        /**
         * Default mode 1 is inside the accepted 0..3 range and is not a file mode, so a default
         * build needs neither a context nor a directory.
         */
        private int logMode = 1;
        private boolean releaseMode = true;
        /**
         * Default 4 is inside the 2..7 range that build accepts.
         */
        private int releaseLogLevel = 4;
        /**
         * 8 << 20 is 8 × 1,048,576 = 8,388,608.
         */
        private int maxLogFileSize = 8 << 20;
        /**
         * Zero passes the non-negative checks in build, both here and for the expire time below.
         */
        private int maxLogFileCount = 0;
        private long logFileExpireTime = 0;

        public Builder() {
        }

        public Builder setLogMode(int mode) {
            logMode = mode;
            return this;
        }

        public Builder setLogFileExpireTime(long time) {
            logFileExpireTime = time;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLogFileDirectory(File directory) {
            this.logFileDirectory = directory;
            return this;
        }

        public Builder setReleaseMode(boolean releaseMode) {
            this.releaseMode = releaseMode;
            return this;
        }

        public LogConfig build() {

            // Only the application context is kept, so the config does not hold a short-lived
            // context such as an activity; null stays null.
            Context contextCopy = this.context != null ? this.context.getApplicationContext() : null;
            // The absolute form fixes the path, so it no longer depends on the process working
            // directory.
            File fileDirCopy = this.logFileDirectory != null ? this.logFileDirectory.getAbsoluteFile() : null;

            // modes 2 and 3 write to files
            if (logMode == 2 || logMode == 3) {
                // A given directory is created if missing and must be writable; with no directory,
                // a context must be present. The mkdirs call runs during build, as a side effect
                // on disk.
                if (fileDirCopy != null) {
                    if (!fileDirCopy.isDirectory() && !fileDirCopy.mkdirs()) {
                        throw new IllegalArgumentException("Cannot create directory: " + fileDirCopy);
                    }
                    if (!fileDirCopy.canWrite()) {
                        throw new IllegalArgumentException("Directory not writable: " + fileDirCopy);
                    }
                } else if (contextCopy == null) {
                    throw new IllegalArgumentException("Context is required when file logging is enabled");
                }
            }

            // This check comes after the file-mode block, but that block runs only for modes 2 and
            // 3, so an out-of-range mode never creates a directory.
            if (logMode < 0 || logMode > 3) {
                throw new IllegalArgumentException("Invalid LogMode: " + logMode);
            }

            // Both ends are inclusive: 2 and 7 pass, while 1 and 8 throw.
            if (releaseLogLevel < 2 || releaseLogLevel > 7) {
                throw new IllegalArgumentException("Invalid ReleaseLogLevel: " + releaseLogLevel);
            }

            // Zero and negative sizes are rejected; being an int, the size can't exceed
            // Integer.MAX_VALUE.
            if (maxLogFileSize <= 0) {
                throw new IllegalArgumentException("Invalid MaxLogFileSize: " + maxLogFileSize);
            }

            if (maxLogFileCount < 0) {
                throw new IllegalArgumentException("Invalid MaxLogFileCount: " + maxLogFileCount);
            }

            if (logFileExpireTime < 0) {
                throw new IllegalArgumentException("Invalid LogFileExpireTime: " + logFileExpireTime);
            }

            return new LogConfig(fileDirCopy,
                    contextCopy,
                    logMode,
                    releaseMode,
                    releaseLogLevel,
                    maxLogFileSize,
                    maxLogFileCount,
                    logFileExpireTime);
        }

        public Builder setReleaseLogLevel(int level) {
            releaseLogLevel = level;
            return this;
        }

        public Builder setMaxLogFileSize(int size) {
            maxLogFileSize = size;
            return this;
        }

        public Builder setMaxLogFileCount(int count) {
            maxLogFileCount = count;
            return this;
        }
    }
}
