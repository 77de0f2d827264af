package com.tencent.tms.qube.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;

public class QubeFileUtil {

    /**
     * Null when the asset cannot be opened.
     */
    public static InputStream openAssetsInput(Context context, String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The remote service's saved proxy lists, in the app's files folder.
     */
    public static File getQubeConfigFile(Context context) {
        return new File(context.getFilesDir(), "qube_config.dat");
    }

    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * The properties file whose "net_env" key switches the heartbeat between release (0) and test
     * (1), in the app's external files folder.
     */
    public static File getHeartbeatConfigFile(Context context) {
        return new File(getExternalFilesDir(context, null), "heartbeat.ini");
    }

    /**
     * Null when external storage is not available.
     */
    public static File getExternalFilesDir(Context context, String type) {
        try {
            return context.getExternalFilesDir(type);
        } catch (Exception e) {
            return null;
        }
    }
}
