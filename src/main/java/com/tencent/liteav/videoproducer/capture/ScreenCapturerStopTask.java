/*
 * Stores a ProjectionDisplayManager, so that a call to the access$3900 accessor on its second
 * nested class can be queued as a Runnable.
 */
package com.tencent.liteav.videoproducer.capture;

final class ScreenCapturerStopTask implements Runnable {

    private final ProjectionDisplayManager manager;

    private ScreenCapturerStopTask(ProjectionDisplayManager manager) {
        this.manager = manager;
    }

    public static Runnable create(ProjectionDisplayManager manager) {
        return new ScreenCapturerStopTask(manager);
    }

    @Override // java.lang.Runnable
    public final void run() {
        ProjectionDisplayManager.AnonymousClass2.access$3900(this.manager);
    }
}
