/*
 * Returns an app-specific external directory. It prefers getExternalFilesDir and, if that throws
 * or returns null, builds a path of the same shape under the external storage root and creates it.
 */
package com.tencent.dingdang.speakermgr.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class StorageUtil {
    private final static String TAG = "FileUtils";


    public static File getExternalDir(Context context, String type) {
        File file = null;
        try {
            file = context.getExternalFilesDir(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file == null) {
            if (type == null) {
                // For example, type Music with package com.example.app gives
                // <root>/Android/data/com.example.app/files/Music; a null type stops at files.
                file = new File(getExternalStorageRoot().getAbsolutePath()
                        + "/Android/data/" + context.getPackageName() + "/files");
            } else {
                file = new File(getExternalStorageRoot().getAbsolutePath()
                        + "/Android/data/" + context.getPackageName() + "/files/" + type);
            }
            // mkdirs runs only on the fallback path. Its result is only logged, and the File is
            // returned even if the directory could not be created.
            if (!file.exists()) {
                boolean result = file.mkdirs();
                Log.d(TAG, "getExternalFilesDir mkdirs result = " + result);
            }
        }
        return file;
    }

    /**
     * 只是返回sdcard路径
     */
    public static File getExternalStorageRoot() {
        File file = Environment.getExternalStorageDirectory();
        return file;
    }
}
