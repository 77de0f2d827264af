/*
 * Stores a ProjectionDisplayManager, a Surface, a width, a height and a display callback, so that
 * one call to access$6200 with all five can be queued as a Runnable.
 */
package com.tencent.liteav.videoproducer.capture;

import android.view.Surface;

final class ScreenCapturerSurfaceTask implements Runnable {

    private final ProjectionDisplayManager manager;

    private final Surface surface;

    private final int width;

    private final int height;

    private final ProjectionDisplayManager.DisplayCallback callback;

    private ScreenCapturerSurfaceTask(ProjectionDisplayManager manager, Surface surface, int width, int height, ProjectionDisplayManager.DisplayCallback callback) {
        this.manager = manager;
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    public static Runnable create(ProjectionDisplayManager manager, Surface surface, int width, int height, ProjectionDisplayManager.DisplayCallback callback) {
        return new ScreenCapturerSurfaceTask(manager, surface, width, height, callback);
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The arguments are passed in the order they were captured, manager first and callback
        // last. Width and height are not checked here, so zero or negative values reach the
        // manager unchanged.
        ProjectionDisplayManager.access$6200(this.manager, this.surface, this.width, this.height, this.callback);
    }
}
