/*
 * Stores a ProjectionDisplayManager, so that a call to its accessor access$4000 can be queued as a
 * Runnable and run later on whatever thread executes it.
 */
package com.tencent.liteav.videoproducer.capture;

final class ScreenCapturerInitTask implements Runnable {

    private final ProjectionDisplayManager manager;

    private ScreenCapturerInitTask(ProjectionDisplayManager manager) {
        this.manager = manager;
    }

    public static Runnable create(ProjectionDisplayManager manager) {
        return new ScreenCapturerInitTask(manager);
    }

    @Override // java.lang.Runnable
    public final void run() {
        ProjectionDisplayManager.access$4000(this.manager);
    }
}
