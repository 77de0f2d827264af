/*
 * Holds a singleton, a listener and a parameter set, so that a camera start can be queued as a
 * Runnable. run passes all three, in that order, to the singleton's static start helper.
 */
package com.tencent.liteav.videoproducer.capture;

final class CameraStartTask implements Runnable {

    private final CameraCaptureSingleton singleton;

    private final CaptureSourceInterface.CaptureSourceListener listener;

    private final CameraCaptureParams params;

    private CameraStartTask(CameraCaptureSingleton cameraCaptureSingleton, CaptureSourceInterface.CaptureSourceListener listener, CameraCaptureParams cameraCaptureParams) {
        this.singleton = cameraCaptureSingleton;
        this.listener = listener;
        this.params = cameraCaptureParams;
    }

    public static Runnable create(CameraCaptureSingleton cameraCaptureSingleton, CaptureSourceInterface.CaptureSourceListener listener, CameraCaptureParams cameraCaptureParams) {
        return new CameraStartTask(cameraCaptureSingleton, listener, cameraCaptureParams);
    }

    @Override // java.lang.Runnable
    public final void run() {
        // No checks or state of its own: whatever the start does is decided inside that helper.
        CameraCaptureSingleton._lambda$start$10(this.singleton, this.listener, this.params);
    }
}
