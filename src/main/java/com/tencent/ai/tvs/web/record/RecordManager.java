/*
 * Keeps one shared recorder that captures microphone PCM into memory. startRecord opens an
 * AudioRecord and starts a thread that copies each read buffer into a byte stream. stopRecord
 * takes that stream, releases the recorder and returns the collected bytes. All three public
 * methods synchronize on the instance, and release also cleans up after a failed start.
 */
package com.tencent.ai.tvs.web.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM for the pages' startRecordAudio and
 * stopRecordAudio calls. One recording at a time.
 */
public final class RecordManager {
    /**
     * In Hz. The same rate is used for the buffer size and for the AudioRecord, so the two must
     * change together.
     */
    private static final int SAMPLE_RATE = 16000;

    private AudioRecord audioRecord;
    private Thread readThread;
    private ByteArrayOutputStream pcm;

    private RecordManager() {
    }

    /**
     * The holder class is initialized on the first call only, and class initialization guarantees
     * that a single instance is built.
     */
    public static RecordManager getInstance() {
        return Holder.instance;
    }

    /**
     * Returns false when a recording already runs, when the platform rejects the format, or when
     * the microphone cannot be opened or started. Each failure path releases whatever was created.
     */
    public synchronized boolean startRecord() {
        if (audioRecord != null) {
            return false;
        }
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize reports an unsupported format or a query failure as a negative error
        // code.
        if (bufferSize <= 0) {
            return false;
        }
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A recorder that failed to initialize cannot record, for example when the microphone
            // is in use or the permission is missing.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                release();
                return false;
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            release();
            return false;
        }
        // Locals pin this recording's recorder and stream, so the reader thread keeps working on
        // them after release has cleared the fields.
        final AudioRecord record = audioRecord;
        final ByteArrayOutputStream out = pcm = new ByteArrayOutputStream();
        readThread = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            int n;
            // The loop ends when read returns 0 or an error code, which happens once release has
            // stopped and released the recorder.
            while ((n = record.read(buffer, 0, buffer.length)) > 0) {
                // stopRecord copies the stream on another thread, so every write and that copy
                // share the stream's lock.
                synchronized (out) {
                    out.write(buffer, 0, n);
                }
            }
        }, "RecordManager");
        readThread.start();
        return true;
    }

    /**
     * Stops the recording and returns what it holds; null when none runs.
     */
    public synchronized byte[] stopRecord() {
        if (audioRecord == null) {
            return null;
        }
        // Captured first because release sets pcm to null.
        ByteArrayOutputStream out = pcm;
        release();
        // The reader may still be mid-write if the join below timed out; the lock keeps
        // toByteArray from seeing a partial buffer.
        synchronized (out) {
            return out.toByteArray();
        }
    }

    public synchronized void release() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (readThread != null) {
            try {
                // Waits at most 500 ms for the reader to leave its loop, so a stuck read cannot
                // block the caller indefinitely.
                readThread.join(500);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
            readThread = null;
        }
        pcm = null;
    }

    private static class Holder {
        private static final RecordManager instance = new RecordManager();
    }
}
