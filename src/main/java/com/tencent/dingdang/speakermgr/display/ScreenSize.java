/*
 * Caches the default display's width and height in static fields, loading both from the window
 * manager on first request. A getter reloads both whenever its own cached value is zero or less,
 * so a 0 reading is retried on the next call.
 */
package com.tencent.dingdang.speakermgr.display;

import android.content.Context;
import android.view.WindowManager;

/**
 * Size of screen.
 */
public class ScreenSize extends ScreenInfoBase {

    private static int width, height;
    private static int defaultValue = -1;

    public static int getWidth2(Context ctx) {
        if (width <= 0) {
            loadDisplaySize(ctx);
        }
        return width;
    }

    public static int getHeight2(Context ctx) {
        if (height <= 0) {
            loadDisplaySize(ctx);
        }
        return height;
    }

    public static void loadDisplaySize(Context ctx) {
        WindowManager wm =
                (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
    }
}
