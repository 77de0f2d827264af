/*
 * Stores a ProjectionDisplayManager, so that a call to the access$3900 accessor on its first
 * nested class can be queued as a Runnable.
 */
package com.tencent.liteav.videoproducer.capture;

final class ScreenCapturerReleaseTask implements Runnable {

    private final ProjectionDisplayManager manager;

    private ScreenCapturerReleaseTask(ProjectionDisplayManager manager) {
        this.manager = manager;
    }

    public static Runnable create(ProjectionDisplayManager manager) {
        return new ScreenCapturerReleaseTask(manager);
    }

    @Override // java.lang.Runnable
    public final void run() {
        ProjectionDisplayManager.AnonymousClass1.access$3900(this.manager);
    }
}
