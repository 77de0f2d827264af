/*
 * Plays a frame-by-frame sprite animation from an asset folder into a SpriteView, with audio clips
 * tied to frame ranges. play resets sprites and audio, then reads config.json on a background
 * thread to set frame count, texture type, looping, alignment, scale, frame duration and audio,
 * and calls startPlayback. startPlayback runs a single worker thread that, for each frame, loads
 * the frame file into every sprite, starts or pauses audio by range, posts a render request to the
 * view and sleeps out the rest of the frame time. pause, resume and destroy set volatile flags
 * that the worker checks under the player's lock, and listener callbacks other than onRelease are
 * posted to the view's thread.
 */
package com.tencent.dingdang.view.sprite;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpritePlayer {

    /**
     * onRelease is called directly on the thread that calls resume when a pause is cleared.
     * onLoaded, onFrame, onPaused and onFinished are posted to the view's thread.
     */
    public interface SpriteListener {
        void onLoaded();
        void onPaused();
        void onRelease();
        void onFrame();
        void onFinished();
    }

    /**
     * True while a worker thread exists. It is set and cleared only under the player's lock, which
     * keeps startPlayback from starting a second worker.
     */
    private volatile boolean running;
    private volatile boolean paused;

    /**
     * When true, a frame that overruns its duration advances frameIndex by diff / duration frames
     * instead of one.
     */
    public boolean catchUp;

    /**
     * Set by destroy. The worker leaves at its next check and posts neither onPaused nor
     * onFinished.
     */
    private volatile boolean stopped;
    private boolean loop;
    private boolean bottomAligned;
    private float scale = 1.0F;
    private int sampleSize;
    /**
     * Counts up without wrapping, and modulo frameCount picks the file. With frameCount 10,
     * frameIndex 23 loads 3.png. Without looping, playback ends once it passes frameCount - 1.
     */
    private volatile int frameIndex = 0;
    private int frameCount;
    /**
     * Milliseconds per frame. startPlayback does nothing unless it is positive.
     */
    private long duration;

    private Bitmap.Config config;
    private String basePath;
    private AssetManager assets;
    private SpriteView spriteView;
    /**
     * AudioRange has no equals or hashCode, so keys compare by identity and two entries with the
     * same range both stay. The map is concurrent because the config thread fills it while the
     * worker may be iterating over it.
     */
    private ConcurrentHashMap<AudioRange, MediaPlayer> audioPlayers;
    private SpriteListener listener;
    private SpritePlayer(){}

    public SpritePlayer(SpriteView spriteView) {
        this.assets = spriteView.getContext().getAssets();
        this.spriteView = spriteView;
        this.audioPlayers = new ConcurrentHashMap<AudioRange, MediaPlayer>();
    }

    public void setListener(SpriteListener listener) {
        this.listener = listener;
    }

    /**
     * It starts only when a folder is set, frames remain or looping is on, and the duration is
     * positive. Otherwise the call is silently ignored.
     */
    private synchronized void startPlayback() {
        if (basePath != null && frameCount > 0 && (loop || frameIndex <= frameCount - 1) && duration > 0) {
            if (paused) {
                if (listener != null) {
                    listener.onRelease();
                }
                paused = false;
            }
            // A thread still in its loop decides to leave under this lock, so with paused cleared
            // it carries on, and no second thread starts.
            if (running) {
                return;
            }
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean endedByPause;
                    while (true) {
                        synchronized (SpritePlayer.this) {
                            // The exit check shares the lock with startPlayback, so a resume
                            // racing with this check either keeps the thread going or starts a new
                            // one, never both.
                            if (paused || stopped || !(loop || frameIndex <= frameCount - 1)) {
                                // The reason for exit is captured under the lock so that the end
                                // callback reports pause versus finish correctly even if flags
                                // change afterwards.
                                endedByPause = paused;
                                running = false;
                                break;
                            }
                        }
                        long start = System.currentTimeMillis();
                        // This fires when a looped pass wraps back to frame 0. With frameCount 10
                        // it fires at frameIndex 10, 20 and so on, but not on the first pass. A
                        // catch-up jump can skip over a multiple and miss a call.
                        if (loop && frameIndex >= frameCount - 1 && frameIndex % frameCount == 0 && listener != null) {
                            spriteView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFrame();
                                }
                            });
                        }

                        for (AudioRange range : audioPlayers.keySet()) {
                            // The range check uses the wrapped index when looping. For begin 5 and
                            // end 8, frames 5 to 8 start the clip, frame 9 pauses it, and frames
                            // before 5 leave it alone.
                            int index = loop ? frameIndex % frameCount : frameIndex;
                            MediaPlayer player = audioPlayers.get(range);
                            if (index >= range.begin && index <= range.end) {
                                startAudio(player);
                            } else if (index > range.end) {
                                pauseAudio(player);
                            }
                        }

                        // Holding the list lock keeps resetSprites from releasing or replacing
                        // sprites while a frame is being loaded into them.
                        synchronized (spriteView.sprites) {
                        for (int i = 0; i < spriteView.sprites.size(); i++) {
                            Sprite sprite = spriteView.sprites.get(i);
                            long time = System.currentTimeMillis();
                            try {
                                if (sprite.textureType == Sprite.TextureType.PNG) {
                                    String file = basePath + "/" + (frameIndex % frameCount) + ".png";
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = config;
                                    options.inInputShareable = true;
                                    options.inPurgeable = true;
                                    options.inSampleSize = sampleSize;
                                    InputStream in = assets.open(file);
                                    try {
                                        sprite.bitmap = BitmapFactory.decodeStream(in, null, options);
                                    } finally {
                                        in.close();
                                    }
                                    Log.d("@_@", "Decode PNG " + file + " cost: " + (System.currentTimeMillis() - time) + "ms");
                                    // The drawn scale is multiplied by the sample size so a
                                    // downsampled bitmap keeps its on-screen size. With sampleSize
                                    // 2 the pixel size halves and the scale doubles.
                                    sprite.scale = scale * options.inSampleSize;
                                    float scaleOffset = 0.0F;
                                    if (bottomAligned && spriteView.getHeight() > 0 && sprite.bitmap != null && !sprite.bitmap.isRecycled()) {
                                        float scaleHeight = sprite.bitmap.getHeight() * sprite.scale;
                                        float viewHeight = spriteView.getHeight();
                                        // The offset is a fraction of the view height. A bitmap
                                        // 800 high at scale 1.5 is 1200, so in a view 1000 high it
                                        // gives (1200 - 1000) / 1000 = 0.2. Without bottom
                                        // alignment, or before layout, it stays 0.
                                        scaleOffset = (scaleHeight - viewHeight) / viewHeight;
                                    }
                                    sprite.positionY = scaleOffset;
                                } else if (sprite.textureType == Sprite.TextureType.ETC1) {
                                    String file = basePath + "/" + (frameIndex % frameCount) + ".pkm";
                                    sprite.etc1Texture = ETC1Util2.loadTexture(assets.open(file));
                                    Log.d("@_@", "Load ETC1 " + file + " cost: " + (System.currentTimeMillis() - time) + "ms");
                                    sprite.scale = scale;
                                    float scaleOffset = 0.0F;
                                    if (bottomAligned && spriteView.getHeight() > 0 && sprite.etc1Texture != null) {
                                        float scaleHeight = sprite.etc1Texture.getHeight() * sprite.scale;
                                        float viewHeight = spriteView.getHeight();
                                        scaleOffset = (scaleHeight - viewHeight) / viewHeight;
                                    }
                                    sprite.positionY = scaleOffset;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        }
                        // The render is requested once, after every sprite has its new frame.
                        requestRender();

                        long now = System.currentTimeMillis();
                        long diff = now - start;
                        // The sleep fills the rest of the frame time. With duration 40 and 15 ms
                        // of work it sleeps 25 ms. An interrupted sleep still advances the frame.
                        // An overrun of 130 ms advances 3 frames with catchUp on and 1 frame
                        // without it.
                        if (diff < duration) {
                            try {
                                Thread.sleep(duration + start - now);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            frameIndex++;
                        } else {
                            // Skip frames to catch up when a frame took longer than its duration
                            frameIndex += catchUp ? diff / duration : 1;
                        }
                    }

                    // After any exit, audio is paused. Unless the player was destroyed, a pause
                    // reports onPaused, and a normal end reports onFinished and hides every sprite
                    // by setting its scale to 0 and rendering once more.
                    pauseAllAudio();
                    if (!stopped) {
                        spriteView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (endedByPause) {
                                    if (listener != null) {
                                        listener.onPaused();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFinished();
                                    }
                                    for (int i = 0; i < spriteView.sprites.size(); i++) {
                                        spriteView.sprites.get(i).scale = 0.0F;
                                    }
                                    requestRender();
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * The worker thread posts this so that the view's render request runs on the view's thread.
     */
    private void requestRender() {
        spriteView.post(new Runnable() {
            @Override
            public void run() {
                spriteView.requestRender();
            }
        });
    }

    /**
     * The player is prepared synchronously from an asset descriptor. On IOException it still
     * returns a player that may be unprepared, and startAudio copes with that by checking the
     * duration and catching errors. Clip looping follows the animation's loop flag.
     */
    private MediaPlayer createAudioPlayer(String file, boolean looping) {
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setLooping(looping);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor fd = assets.openFd(file);
            if (fd != null) {
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            }
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return player;
    }

    private void startAudio(MediaPlayer player) {
        try {
            if (player != null && !player.isPlaying()) {
                // The clip starts only if it has a length and hasn't reached its end. This means a
                // finished non-looping clip isn't restarted while later frames stay in its range.
                if (player.getDuration() > 0 && player.getCurrentPosition() < player.getDuration()) {
                    player.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseAudio(MediaPlayer player) {
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseAllAudio() {
        for (MediaPlayer player : audioPlayers.values()) {
            pauseAudio(player);
        }
    }

    /**
     * Each player is released and the map emptied. The old players must not be used afterwards.
     */
    private void releaseAudio() {
        for (AudioRange range : audioPlayers.keySet()) {
            MediaPlayer player = audioPlayers.get(range);
            if (player != null) {
                player.release();
            }
        }
        audioPlayers.clear();
    }

    /**
     * Sprites are released and replaced under the list lock, so the worker never loads a frame
     * into a released sprite. initSprites runs after the lock is let go.
     */
    private void resetSprites(boolean initializeIfNecessary) {
        synchronized (spriteView.sprites) {
            for (Sprite sprite : spriteView.sprites) {
                sprite.release();
            }
            spriteView.sprites.clear();
            if (initializeIfNecessary) {
                spriteView.sprites.add(new Sprite(spriteView.getContext()));
            }
        }
        spriteView.initSprites();
    }

    /**
     * The worker sees the flag only at the start of its next frame, so the current frame finishes
     * first and onPaused follows.
     */
    public void pause() {
        spriteView.onPause();
        pauseAllAudio();
        paused = true;
    }

    /**
     * If the worker hasn't exited yet, clearing paused in startPlayback lets it carry on.
     * Otherwise a new worker starts from the current frameIndex.
     */
    public void resume() {
        spriteView.onResume();
        startPlayback();
    }

    /**
     * stopped is set last, so a worker still running may load one more frame before it leaves.
     */
    public void destroy() {
        resetSprites(false);
        pauseAllAudio();
        releaseAudio();
        stopped = true;
    }

    /**
     * Zero scale and zero duration mean both values are taken from config.json. The sample size
     * becomes 1 and the bitmap config becomes ARGB_8888.
     */
    public void play(String basePath) {
        play(basePath, 0.0F, 0, 0, null);
    }

    public void play(String basePath, float scale,  long duration, int sampleSize, Bitmap.Config config) {
        // If the folder can't be listed, nothing is reset and the current animation keeps its
        // state.
        String[] files = listFiles(basePath);
        if (files == null) {
            return;
        }
        // A frameCount of 0 makes startPlayback refuse to start until the config thread has set
        // the real count. loop and duration keep their old values until then.
        frameIndex = 0;
        frameCount = 0;
        bottomAligned = false;
        this.basePath = basePath;
        this.sampleSize = Math.max(1, sampleSize);
        this.config = config == null ? Bitmap.Config.ARGB_8888 : config;
        releaseAudio();
        resetSprites(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String configJson = readAssetText(SpritePlayer.this.basePath + "/config.json");
                JSONObject jsonObject = null;
                if (!TextUtils.isEmpty(configJson)) {
                    try {
                        jsonObject = new JSONObject(configJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObject != null) {
                    // A missing or zero count ends loading here. No playback starts and onLoaded
                    // is not sent.
                    frameCount = jsonObject.optInt("count");
                    if (frameCount > 0) {
                        String texture = jsonObject.optString("texture");
                        for (Sprite sprite : spriteView.sprites) {
                            // A texture of "png" selects PNG, and any other value, including a
                            // missing one, selects ETC1. The programs are recreated once per
                            // sprite.
                            sprite.textureType = "png".equals(texture) ? Sprite.TextureType.PNG : Sprite.TextureType.ETC1;
                            spriteView.recreatePrograms();
                        }
                        loop = jsonObject.optInt("loop") == 1;
                        bottomAligned = jsonObject.optInt("bottom") == 1;
                        // An explicit positive scale wins. Without one, a missing config scale
                        // gives 1.
                        SpritePlayer.this.scale = scale > 0 ? scale : (float) jsonObject.optDouble("scale", 1.0);
                        // An explicit positive duration wins. Otherwise the config value is used,
                        // and a missing one gives 0, which keeps playback from starting.
                        SpritePlayer.this.duration = duration <= 0 ? jsonObject.optLong("duration") : duration;
                        JSONArray audioJsonArray = jsonObject.optJSONArray("audio");
                        if (audioJsonArray != null) {
                            if (!audioPlayers.isEmpty()) {
                                audioPlayers.clear();
                            }
                            for (int i = 0; i < audioJsonArray.length(); i++) {
                                JSONObject audioObject = audioJsonArray.optJSONObject(i);
                                // Each entry names a file without its extension, so "file": "a"
                                // loads basePath/a.mp3.
                                String audioFile = SpritePlayer.this.basePath + "/" + audioObject.optString("file") + ".mp3";
                                AudioRange range = new AudioRange();
                                range.begin = audioObject.optInt("begin");
                                range.end = audioObject.optInt("end");
                                SpritePlayer.this.audioPlayers.put(range, createAudioPlayer(audioFile, loop));
                            }
                        }
                        // Clearing paused before the start means a pause made while loading
                        // doesn't block playback, and onRelease isn't fired for it.
                        paused = false;
                        startPlayback();
                        // onLoaded is posted even when startPlayback declined to start, for
                        // example when the duration is 0.
                        if (listener != null) {
                            spriteView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLoaded();
                                }
                            });
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * It returns null for an empty or null folder name, or when listing throws.
     */
    private String[] listFiles(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        String[] files = null;
        try {
            files = assets.list(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (files == null) {
            return null;
        } else {
            return files;
        }
    }

    /**
     * It returns null if the asset can't be opened or read, and the caller treats that as having
     * no config.
     */
    private String readAssetText(String filename) {
        try {
            InputStream inputStream = assets.open(filename);
            String buf = readStream(inputStream);
            inputStream.close();
            return buf;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Lines are joined without separators, which is harmless for JSON but loses line breaks. Bytes
     * are decoded with the platform's default charset.
     */
    private String readStream(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder buf = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            buf.append(line);
        }
        reader.close();
        return buf.toString();
    }

    /**
     * The bounds are inclusive frame indices, compared against the wrapped index when looping.
     */
    private class AudioRange {
        int begin;
        int end;
    }
}
