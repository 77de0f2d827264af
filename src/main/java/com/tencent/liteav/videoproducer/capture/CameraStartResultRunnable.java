/*
 * Handles, on the capturer's handler, the camera's report of how a start went. It turns the result
 * into at most one success event or error per start, and passes it on to the capture listener.
 */
package com.tencent.liteav.videoproducer.capture;

import com.tencent.liteav.videobase.videobase.VideoReportCodes;

final class CameraStartResultRunnable implements Runnable {

    private final CameraCapturer.AnonymousClass1 callback;

    private final boolean success;

    private CameraStartResultRunnable(CameraCapturer.AnonymousClass1 callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    public static Runnable create(CameraCapturer.AnonymousClass1 callback, boolean success) {
        return new CameraStartResultRunnable(callback, success);
    }

    @Override // java.lang.Runnable
    public final void run() {
        CameraCapturer.AnonymousClass1 callback = this.callback;
        boolean success = this.success;
        // The start result is reported only once per start
        if (!callback.this$0.cameraStarted) {
            // Set before reporting, so a second onStartFinished for the same start skips the
            // reporter but still reaches the listener below.
            callback.this$0.cameraStarted = true;
            CameraCapturer cameraCapturer = callback.this$0;
            if (cameraCapturer.reporter != null) {
                // The API type and the current params are put into the report text in both the
                // success and the failure case.
                CameraApi.Type cameraAPIType = CameraCaptureSingleton.getInstance().getCameraAPIType();
                if (success) {
                    cameraCapturer.reporter.notifyEvent(VideoReportCodes.EventCode.EVT_VIDEO_CAPTURE_CAMERA_START_SUCCESS, "cameraAPIType " + cameraAPIType + " params:" + cameraCapturer.params);
                } else {
                    cameraCapturer.reporter.notifyError(VideoReportCodes.ErrorCode.ERR_VIDEO_CAPTURE_CAMERA_INVALID_DEVICE, "cameraAPIType " + cameraAPIType + " params:" + cameraCapturer.params);
                }
            }
        }
        // Forwarding happens on every call, whether or not a report was sent. After a stop the
        // listener is null, so a late result goes nowhere.
        if (callback.this$0.listener != null) {
            callback.this$0.listener.onStartFinished(success);
        }
    }
}
