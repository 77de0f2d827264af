/*
 * Stores a screen capturer and two booleans, so that a call to ScreenCapturer.access$6200 can be
 * queued as a Runnable. run passes them in the order given to create.
 */
package com.tencent.liteav.videoproducer.capture;

final class ScreenCapturerBoolTask implements Runnable {

    private final ScreenCapturer capturer;

    private final boolean firstFlag;

    private final boolean secondFlag;

    /**
     * The argument order is kept as it is: the first argument becomes firstFlag and the second
     * becomes secondFlag, both passed on without change.
     */
    private ScreenCapturerBoolTask(ScreenCapturer screenCapturer, boolean firstFlag, boolean secondFlag) {
        this.capturer = screenCapturer;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    public static Runnable create(ScreenCapturer screenCapturer, boolean firstFlag, boolean secondFlag) {
        return new ScreenCapturerBoolTask(screenCapturer, firstFlag, secondFlag);
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScreenCapturer.access$6200(this.capturer, this.firstFlag, this.secondFlag);
    }
}
