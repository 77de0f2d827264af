/*
 * Reports clipboard writes and reads under privacy_p_clipboard, then forwards them unchanged. No
 * policy is checked, so each report says true and carries no parameters.
 */
package com.tencent.qmethod.protection.hook;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.tencent.qmethod.protection.core.PrivacyReporter;

public class ClipboardHook {

    public static void setPrimaryClip2(ClipboardManager clipboard, ClipData clip) {
        PrivacyReporter.reportApiCall("privacy_p_clipboard", "setPrimaryClip()", true, null);
        clipboard.setPrimaryClip(clip);
    }

    public static ClipData getPrimaryClip2(ClipboardManager clipboard) {
        PrivacyReporter.reportApiCall("privacy_p_clipboard", "getPrimaryClip()", true, null);
        return clipboard.getPrimaryClip();
    }
}
