/*
 * Sets the microphone mute state through the system AudioManager, calling setMicrophoneMute only
 * when the requested state differs from the current one.
 */
package com.tencent.dingdang.speakermgr.util.misc;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;

public final class AudioUtils {

    public static void setMicrophoneMute(Context context, boolean mute) {
        AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        TvsLog.debug("AudioUtils", "setMicrophoneMute, now is " + audioManager.isMicrophoneMute());
        if (mute != audioManager.isMicrophoneMute()) {
            audioManager.setMicrophoneMute(mute);
        }
    }
}
