/*
 * Stand-in for the QBar library's helpers (com.tencent.qbar.Util): only the members the app calls.
 */
package com.tencent.qbar;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class Util {

    public static boolean isNullOrNil(String s) {
        return s == null || s.length() == 0;
    }

    /** The file behind a picked picture: a file URI's path or the media store's data column. */
    public static String parseFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // an unreadable URI gives no path
        }
        return null;
    }
}
