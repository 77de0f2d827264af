/*
 * Stores a ProjectionDisplayManager and a Surface, so that a call to access$6100 with that surface
 * can be queued as a Runnable and run later without change.
 */
package com.tencent.liteav.videoproducer.capture;

import android.view.Surface;

final class ScreenCapturerSurfaceReleaseTask implements Runnable {

    private final ProjectionDisplayManager manager;

    private final Surface surface;

    private ScreenCapturerSurfaceReleaseTask(ProjectionDisplayManager manager, Surface surface) {
        this.manager = manager;
        this.surface = surface;
    }

    public static Runnable create(ProjectionDisplayManager manager, Surface surface) {
        return new ScreenCapturerSurfaceReleaseTask(manager, surface);
    }

    @Override // java.lang.Runnable
    public final void run() {
        ProjectionDisplayManager.access$6100(this.manager, this.surface);
    }
}
