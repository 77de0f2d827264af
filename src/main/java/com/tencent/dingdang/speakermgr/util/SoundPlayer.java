/*
 * Plays short sound clips bundled under the app's "sound/" assets through one shared MediaPlayer
 * owned by a lazily created singleton. The constructor maps each integer key to an asset file
 * name. playSound halts and resets the player before loading the next clip, then records its key.
 * stop only halts playback when it is given that recorded key.
 */
package com.tencent.dingdang.speakermgr.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.SparseArray;

import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

public class SoundPlayer {

    private static final String TAG = "k";

    private static SoundPlayer instance;

    private final MediaPlayer mediaPlayer;
    private final SparseArray<String> soundFiles;
    /**
     * Holds the key of the clip last started successfully, or -1 when none is recorded; it is set
     * only after start succeeds, so a failed load leaves the previous value.
     */
    private int currentSoundKey;

    public static SoundPlayer getInstance() {
        synchronized (SoundPlayer.class) {
            if (instance == null) {
                instance = new SoundPlayer();
            }

            return instance;
        }
    }

    private SoundPlayer() {
        this.currentSoundKey = -1;
        mediaPlayer = new MediaPlayer();
        soundFiles = new SparseArray<>();
        soundFiles.put(1001, "call_in.mp3");
        soundFiles.put(1002, "call_out.mp3");
        soundFiles.put(1003, "home_video_in.mp3");
        soundFiles.put(1004, "call_establish.mp3");
        soundFiles.put(1005, "call_end.mp3");
    }

    public void play(int soundKey) {
        playSound(soundKey, false);
    }

    public void playSound(int soundKey, boolean looping) {
        TvsLog.info(TAG, "playSound, soundKey : " + soundKey);
        try {
            // The player must be stopped and reset to the idle state before a new data source can
            // be set, so each call replaces whatever clip was playing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            // A key missing from the map yields null here, so the asset open below fails and the
            // exception is only logged.
            String soundFile = soundFiles.get(soundKey);
            AssetFileDescriptor openFd = VoiceApplication.getInstance().getAssets().openFd("sound/" + soundFile);
            mediaPlayer.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(),
                    openFd.getLength());
            openFd.close();
            mediaPlayer.setAudioStreamType(3);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Looping is applied after start, so it takes effect on the clip already playing.
            mediaPlayer.setLooping(looping);
            currentSoundKey = soundKey;
        } catch (Exception e) {
            e.printStackTrace();
            TvsLog.error(TAG, "playSound, exception: " + e.getMessage());
        }
    }

    public void stop(int soundKey) {
        TvsLog.info(TAG, "stop, soundKey: " + soundKey);

        // Only the clip last started can be stopped; for example, stop(1002) while 1001 is current
        // does nothing and keeps 1001 playing.
        if (currentSoundKey == soundKey) {
            currentSoundKey = -1;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }
}
