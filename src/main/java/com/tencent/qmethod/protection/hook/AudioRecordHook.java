/*
 * Starts an AudioRecord only when PrivacyUtils.isCallAllowed permits it for the current foreground
 * state, then reports whether recording was started.
 */
package com.tencent.qmethod.protection.hook;

import android.media.AudioRecord;

import com.tencent.qmethod.protection.core.PrivacyReporter;
import com.tencent.qmethod.protection.core.PrivacyUtils;

import java.util.HashMap;

public class AudioRecordHook {

    public static void startRecording2(AudioRecord recorder) {
        boolean state = PrivacyUtils.isAppForeground();
        HashMap<String, String> extra = PrivacyUtils.buildReportParams(state);
        boolean result = false;
        // A denied call leaves the recorder untouched and reports false; if startRecording throws,
        // the report is skipped.
        if (PrivacyUtils.isCallAllowed("privacy_p_audio", "startRecording()", state)) {
            recorder.startRecording();
            result = true;
        }
        PrivacyReporter.reportApiCall("privacy_p_audio", "startRecording()", result, extra);
    }
}
