/*
 * Drives a back-camera preview on an inner SurfaceView and scans it for a code. The preview starts
 * once both the camera is open and the surface exists, whichever happens second. While spotting is
 * on, one preview frame at a time is requested, decoded on a new thread, and the result is
 * returned to the main thread. A hit ends spotting and goes to the delegate; a miss requests the
 * next frame.
 */
package com.tencent.dingdang.speakermgr.tvs.zxing.qrscan;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Camera preview that keeps decoding preview frames while spotting is on, one frame at a time off
 * the UI thread, and reports the first code found to its delegate. The decoding itself is left to
 * the subclass.
 */
public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface QRScanCallback {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    /**
     * Brings decode results back to the main thread, where the flags below are read and written.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private QRScanCallback delegate;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set while results should be reported. It is cleared by stopSpot and by the first successful
     * decode.
     */
    private boolean spotting;
    /**
     * True while a frame is being decoded, so no further frame is requested until onDecoded clears
     * it.
     */
    private boolean decoding;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(QRScanCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Opens the back camera once; a camera that is missing or refused is reported to the delegate.
     */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open returns null when the device has no back camera and throws when the
            // camera cannot be opened, so both cases are handled below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        // Does nothing until the surface exists; surfaceCreated starts the preview in that case.
        startPreview();
    }

    public void startSpot() {
        spotting = true;
        requestFrame();
    }

    public void stopSpot() {
        spotting = false;
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
        }
    }

    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void destroy() {
        stopSpot();
        stopCamera();
        delegate = null;
    }

    /**
     * Returns the text of the code in a preview frame (NV21, luminance first), or null.
     */
    protected abstract String decode(byte[] data, int width, int height);

    private void startPreview() {
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            // Rotates only the on-screen preview for portrait; frame data still arrives in the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            requestFrame();
        } catch (IOException e) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private void requestFrame() {
        if (spotting && camera != null && !decoding) {
            // A one-shot callback delivers a single frame, and the next one is requested only
            // after that frame has been decoded.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (!spotting || data == null) {
            return;
        }
        // The size is read from the camera so decode knows the frame's dimensions.
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        decoding = true;
        // A fresh thread for each frame keeps decoding off the UI thread; at most one runs at a
        // time because of the decoding flag.
        new Thread(() -> {
            String result = decode(data, width, height);
            mainHandler.post(() -> onDecoded(result));
        }, "qr-decode").start();
    }

    private void onDecoded(String result) {
        decoding = false;
        // If spotting was stopped while the frame was decoding, the result is dropped.
        if (!spotting) {
            return;
        }
        if (result != null && delegate != null) {
            // Cleared before the callback so only the first code is reported; startSpot resumes
            // scanning.
            spotting = false;
            delegate.onScanQRCodeSuccess(result);
        } else {
            // Without a result or a delegate, scanning continues with the next frame.
            requestFrame();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so startPreview waits for the next surfaceCreated; the camera itself stays open.
        surfaceHolder = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
