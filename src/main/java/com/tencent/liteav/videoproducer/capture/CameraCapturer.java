/*
 * Exposes camera capture through the capture source interface, and moves every public call and
 * every camera callback onto a single handler thread. Each public method builds a small runnable
 * and passes it to runOnHandler. That method runs the runnable at once when the caller is already
 * on the handler's looper, and posts it otherwise. The callback object gets start results, frames
 * and progress from the camera singleton and dispatches them back the same way. As a result, the
 * fields stopped, paused, cameraStarted, params and listener are read and written by the runnables
 * on that one thread.
 */
package com.tencent.liteav.videoproducer.capture;

import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.base.util.CustomHandler;
import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.liteav.videobase.frame.PixelFrame;
import com.tencent.liteav.videobase.videobase.IVideoReporter;

public final class CameraCapturer implements CaptureSourceInterface {

    CameraCaptureParams params;
    CaptureSourceInterface.CaptureSourceListener listener;
    /**
     * Starts true, so a frame that arrives before any start is released by FrameDeliveryRunnable
     * without reaching a listener.
     */
    boolean stopped = true;
    boolean paused = false;
    /**
     * Guards the one-time start report in CameraStartResultRunnable. CameraStartRunnable resets it
     * to false on each start.
     */
    boolean cameraStarted = false;
    protected final Handler handler;
    final IVideoReporter reporter;

    public CameraCapturer(IVideoReporter videoReporter, Looper looper) {
        this.reporter = videoReporter;
        this.handler = new CustomHandler(looper);
    }

    /**
     * The same instance is passed to the singleton on start and removed from it on stop, so it
     * must stay one final object for removeListener to match it.
     */
    final CaptureSourceInterface.CaptureSourceListener callback = new CaptureSourceInterface.CaptureSourceListener() {
        @Override
        public final void onStartFinished(boolean success) {
            CameraCapturer.this.runOnHandler(CameraStartResultRunnable.create(this, success));
        }

        @Override
        public final void onFrameAvailable(CaptureSourceInterface captureSource, PixelFrame pixelFrame) {
            // Retaining before the post keeps the frame alive until FrameDeliveryRunnable runs on
            // the handler thread, which releases it exactly once.
            if (null != pixelFrame) {
                pixelFrame.retain();
            }
            CameraCapturer.this.runOnHandler(FrameDeliveryRunnable.create(this, pixelFrame));
        }

        @Override
        public final void onCaptureReachProgress() {
            CameraCapturer.this.runOnHandler(CaptureProgressRunnable.create(this));
        }
    };


    /**
     * Running inline on the handler's own looper keeps the call synchronous when already on that
     * thread. Calls from other threads are queued in post order. If handler is null, the runnable
     * is dropped without running.
     */
    protected final void runOnHandler(Runnable runnable) {
        if (this.handler != null) {
            if (Looper.myLooper() == this.handler.getLooper()) {
                runnable.run();
            } else {
                this.handler.post(runnable);
            }
        }
    }


    public final void setSize(int width, int height) {
        runOnHandler(CameraSetSizeRunnable.create(width, height));
    }

    public final void setZoomLevel(int zoomLevel) {
        LiteavLog.i("CameraCapturer", "setZoomLevel: ".concat(String.valueOf(zoomLevel)));
        runOnHandler(CameraZoomRunnable.create(zoomLevel));
    }

    @Override
    public final void start(Object obj, CaptureSourceInterface.CaptureParams captureParams, CaptureSourceInterface.CaptureSourceListener listener) {
        LiteavLog.i("CameraCapturer", "Start: ");

        runOnHandler(CameraStartRunnable.create(this, captureParams, listener, obj));
    }

    @Override
    public final void stop() {
        LiteavLog.i("CameraCapturer", "Stop");
        runOnHandler(CameraStopRunnable.create(this));
    }

    @Override
    public final void updateParams(CaptureSourceInterface.CaptureParams captureParams) {
        LiteavLog.i("CameraCapturer", "updateParams");
        runOnHandler(CameraUpdateParamsRunnable.create(this, captureParams));
    }

    @Override
    public final void pause() {
        LiteavLog.i("CameraCapturer", "pause");
        runOnHandler(CameraPauseRunnable.create(this));
    }

    @Override
    public final void resume() {
        LiteavLog.i("CameraCapturer", "resume");
        runOnHandler(CameraResumeRunnable.create(this));
    }
}
