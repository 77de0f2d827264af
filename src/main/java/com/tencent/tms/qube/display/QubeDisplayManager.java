/*
 * Process-wide singleton giving the screen size in pixels from the stored context's display
 * metrics. The first context passed to getInstance wins; later ones are ignored.
 */
package com.tencent.tms.qube.display;

import android.content.Context;

public class QubeDisplayManager {
    private static QubeDisplayManager sInstance;

    private final Context mContext;

    private QubeDisplayManager(Context context) {
        // Prefers the application context so the singleton does not hold an activity, and falls
        // back to the given context when there is none.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized QubeDisplayManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QubeDisplayManager(context);
        }
        return sInstance;
    }

    /**
     * The size of the display in pixels; the launcher draws on all of its width.
     */
    public int getDrawingWidth() {
        return getScreenWidth();
    }

    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }
}
