/*
 * Delivers one retained camera frame on the handler thread and then releases it, which balances
 * the retain taken when the frame was queued.
 */
package com.tencent.liteav.videoproducer.capture;

import com.tencent.liteav.videobase.frame.PixelFrame;

final class FrameDeliveryRunnable implements Runnable {

    private final CameraCapturer.AnonymousClass1 callback;

    private final PixelFrame frame;

    private FrameDeliveryRunnable(CameraCapturer.AnonymousClass1 callback, PixelFrame pixelFrame) {
        this.callback = callback;
        this.frame = pixelFrame;
    }

    public static Runnable create(CameraCapturer.AnonymousClass1 callback, PixelFrame pixelFrame) {
        return new FrameDeliveryRunnable(callback, pixelFrame);
    }

    @Override // java.lang.Runnable
    public final void run() {
        CameraCapturer.AnonymousClass1 callback = this.callback;
        PixelFrame pixelFrame = this.frame;
        // A stopped capturer and a missing listener both drop the frame, but each path still
        // releases it, so the reference count stays balanced.
        if (callback.this$0.stopped) {
            pixelFrame.release();
        } else if (callback.this$0.listener == null) {
            pixelFrame.release();
        } else {
            callback.this$0.listener.onFrameAvailable(callback.this$0, pixelFrame);
            // The release follows the listener call, so a listener that keeps the frame past
            // onFrameAvailable has to retain it itself.
            pixelFrame.release();
        }
    }
}
