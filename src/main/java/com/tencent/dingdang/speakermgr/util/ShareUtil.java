/*
 * Offers one file to other apps. It wraps the file in a content URI from the app's FileProvider
 * and opens a chooser over a send intent typed as a zip archive.
 */
package com.tencent.dingdang.speakermgr.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.tencent.dingdang.speakermgr.VoiceApplication;

import java.io.File;

/**
 * Hands a file to another app through the system share sheet; the manifest's FileProvider serves
 * it.
 */
public class ShareUtil {

    public static void shareFile(String title, File file) {
        Context context = VoiceApplication.getInstance();
        // The authority is the package name plus ".fileprovider". getUriForFile throws
        // IllegalArgumentException when the file lies outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("application/zip");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without holding any file permission of its
        // own.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, title);
        // Needed because the application context, not an activity, starts the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
