/*
 * Stores a screen capturer, so that a call to ScreenCapturer.access$6300 can be queued as a
 * Runnable. run passes only that capturer.
 */
package com.tencent.liteav.videoproducer.capture;

final class ScreenCapturerPauseTask implements Runnable {

    private final ScreenCapturer capturer;

    private ScreenCapturerPauseTask(ScreenCapturer screenCapturer) {
        this.capturer = screenCapturer;
    }

    public static Runnable create(ScreenCapturer screenCapturer) {
        return new ScreenCapturerPauseTask(screenCapturer);
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScreenCapturer.access$6300(this.capturer);
    }
}
