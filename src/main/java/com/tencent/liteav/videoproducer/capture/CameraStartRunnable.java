/*
 * Runs a capture start on the capturer's handler: it resets the per-start flags, stores a fresh
 * parameter object and the caller's listener, and then asks the shared camera singleton to start.
 */
package com.tencent.liteav.videoproducer.capture;

final class CameraStartRunnable implements Runnable {

    private final CameraCapturer capturer;

    private final CaptureSourceInterface.CaptureParams captureParams;

    private final CaptureSourceInterface.CaptureSourceListener listener;

    private final Object obj;

    private CameraStartRunnable(CameraCapturer cameraCapturer, CaptureSourceInterface.CaptureParams captureParams, CaptureSourceInterface.CaptureSourceListener listener, Object obj) {
        this.capturer = cameraCapturer;
        this.captureParams = captureParams;
        this.listener = listener;
        this.obj = obj;
    }

    public static Runnable create(CameraCapturer cameraCapturer, CaptureSourceInterface.CaptureParams captureParams, CaptureSourceInterface.CaptureSourceListener listener, Object obj) {
        return new CameraStartRunnable(cameraCapturer, captureParams, listener, obj);
    }

    @Override // java.lang.Runnable
    public final void run() {
        CameraCapturer cameraCapturer = this.capturer;
        CaptureSourceInterface.CaptureParams captureParams = this.captureParams;
        CaptureSourceInterface.CaptureSourceListener listener = this.listener;
        Object obj = this.obj;
        // Cleared so that the first start result for this start is reported by
        // CameraStartResultRunnable, even after an earlier start.
        cameraCapturer.cameraStarted = false;
        cameraCapturer.stopped = false;
        // The cast requires the caller's params to be a CameraCaptureParams. Any other
        // CaptureParams subtype throws ClassCastException here, before the singleton is called.
        cameraCapturer.params = new CameraCaptureParams((CameraCaptureParams) captureParams);
        cameraCapturer.listener = listener;
        // The capturer's own callback is registered, not the listener, so frames and results come
        // back through runOnHandler before they reach the listener.
        CameraCaptureSingleton.getInstance().start(obj, cameraCapturer.params, cameraCapturer.callback);
        // Only applied on start, not kept for later parameter updates
        cameraCapturer.params.initialSetting = null;
    }
}
