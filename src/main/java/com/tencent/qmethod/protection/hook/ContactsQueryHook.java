/*
 * Routes ContentResolver queries by URI string. Only URIs containing com.android.contacts are
 * gated by PrivacyUtils.isCallAllowed and reported, with the URI and projection described in the
 * parameters. Other URIs are queried directly, and a rule hit is reported first when they point
 * into the external images or video collections.
 */
package com.tencent.qmethod.protection.hook;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.qmethod.protection.core.PrivacyReporter;
import com.tencent.qmethod.protection.core.PrivacyUtils;

import java.util.HashMap;

public class ContactsQueryHook {

    private static Cursor contactsCursor;

    private static Cursor imagesCursor;

    private static Cursor videosCursor;

    public static Cursor query2(ContentResolver resolver, Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        String apiSign;
        String uriString = uri.toString();
        // This is a substring test, so a URI mentioning the contacts authority anywhere, even in
        // its path or query, takes the gated path.
        if (!uriString.contains("com.android.contacts")) {
            if (isMediaUri(uriString)) {
                PrivacyReporter.reportRuleHit("B1-2", "B1-2-7", "");
            }
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        apiSign = "query(U[SS[SS)";
        boolean isMainThread = PrivacyUtils.isAppForeground();
        HashMap<String, String> extraDataMap = buildReportParams(uri, projection, isMainThread);
        boolean isProtected = false;
        Cursor cursor = null;
        if (PrivacyUtils.isCallAllowed("privacy_p_contacts", apiSign, isMainThread)) {
            // The cursor is local to this call, so a denied call returns null.
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            isProtected = true;
        }
        PrivacyReporter.reportApiCall("privacy_p_contacts", apiSign, isProtected, extraDataMap);
        return cursor;
    }

    private static HashMap<String, String> buildReportParams(Uri uri, String[] projection, boolean isMainThread) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("is_foreground", PrivacyUtils.booleanToString(isMainThread));
        params.put("query", describeQuery(uri, projection));
        return params;
    }

    private static String describeQuery(Uri uri, String[] projection) {
        StringBuilder result = new StringBuilder();

        result.append("query:");

        result.append(uri.getQuery());
        result.append(".path:");
        result.append(uri.getPath());
        result.append("\nURI-String:");
        result.append(uri.toString());
        result.append("\n");

        if (projection != null && projection.length != 0) {
            for (String s : projection) {
                result.append(s);
                result.append(",");
            }
        }
        return result.toString();
    }

    /**
     * Matching by substring means item URIs, such as the images collection URI followed by /42,
     * also count.
     */
    private static boolean isMediaUri(String uriString) {
        return uriString.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) ||
            uriString.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString());
    }

}
