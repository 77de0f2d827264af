/*
 * Stores a screen capturer and one boolean, so that a call to ScreenCapturer.access$6400 can be
 * queued as a Runnable and run later with the same values.
 */
package com.tencent.liteav.videoproducer.capture;

final class ScreenCapturerFlagTask implements Runnable {

    private final ScreenCapturer capturer;

    private final boolean flag;

    private ScreenCapturerFlagTask(ScreenCapturer screenCapturer, boolean flag) {
        this.capturer = screenCapturer;
        this.flag = flag;
    }

    public static Runnable create(ScreenCapturer screenCapturer, boolean flag) {
        return new ScreenCapturerFlagTask(screenCapturer, flag);
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScreenCapturer.access$6400(this.capturer, this.flag);
    }
}
