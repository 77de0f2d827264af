/*
 * Ends a capture on the capturer's handler by detaching the listener and callback, marking the
 * capturer stopped, and then stopping the shared camera.
 */
package com.tencent.liteav.videoproducer.capture;

final class CameraStopRunnable implements Runnable {

    private final CameraCapturer capturer;

    private CameraStopRunnable(CameraCapturer cameraCapturer) {
        this.capturer = cameraCapturer;
    }

    public static Runnable create(CameraCapturer cameraCapturer) {
        return new CameraStopRunnable(cameraCapturer);
    }

    @Override // java.lang.Runnable
    public final void run() {
        CameraCapturer cameraCapturer = this.capturer;
        // Detaching comes before the singleton is stopped. Any frame or result still queued finds
        // no listener and is only released or dropped.
        cameraCapturer.listener = null;
        CameraCaptureSingleton.getInstance().removeListener(cameraCapturer.callback);
        cameraCapturer.stopped = true;
        // Cleared so that the next start does not begin in a paused state.
        cameraCapturer.paused = false;
        CameraCaptureSingleton.getInstance().stop();
    }
}
