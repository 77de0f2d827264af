package com.tencent.common.util.io;

import android.util.Log;

import java.io.Closeable;

public class IoUtils {

    private static final String TAG = "IoUtils";

    /**
     * Null-safe; a failure to close is logged, not thrown.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Log.w(TAG, "close failed", e);
        }
    }

    /**
     * Null-safe; a failure to close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
