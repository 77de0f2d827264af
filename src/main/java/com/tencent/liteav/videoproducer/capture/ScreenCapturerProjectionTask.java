/*
 * Stores a ProjectionDisplayManager and a MediaProjection, so that a call to access$6000 with both
 * of them can be queued as a Runnable and run later.
 */
package com.tencent.liteav.videoproducer.capture;

import android.media.projection.MediaProjection;

final class ScreenCapturerProjectionTask implements Runnable {

    private final ProjectionDisplayManager manager;

    /**
     * The projection held by this task is passed as it stands when run executes; it is not checked
     * here, so a null given to create reaches access$6000.
     */
    private final MediaProjection projection;

    private ScreenCapturerProjectionTask(ProjectionDisplayManager manager, MediaProjection mediaProjection) {
        this.manager = manager;
        this.projection = mediaProjection;
    }

    public static Runnable create(ProjectionDisplayManager manager, MediaProjection mediaProjection) {
        return new ScreenCapturerProjectionTask(manager, mediaProjection);
    }

    @Override // java.lang.Runnable
    public final void run() {
        ProjectionDisplayManager.access$6000(this.manager, this.projection);
    }
}
