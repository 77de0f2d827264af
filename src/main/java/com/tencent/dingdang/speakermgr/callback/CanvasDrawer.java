/*
 * Painting callback that gets the target Canvas once for a background layer and once for a
 * foreground layer.
 */
package com.tencent.dingdang.speakermgr.callback;

import android.graphics.Canvas;

public interface CanvasDrawer {
    void drawBackground(Canvas canvas);

    void drawForeground(Canvas canvas);
}
