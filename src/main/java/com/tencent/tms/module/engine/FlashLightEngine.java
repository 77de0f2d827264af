/*
 * Keeps a shared flashlight on/off flag, which is only stored and read here, and relays
 * icon-refresh requests to a single registered callback. getInstance creates the one instance on
 * its first call.
 */
package com.tencent.tms.module.engine;

import android.content.Context;

public class FlashLightEngine {
    private boolean mIsStart = false;
    private CallBack mCallBack;
    private static FlashLightEngine sInstance;

    /**
     * 回调
     */
    public interface CallBack {
        void updateFlashLightItemIcon();
    }

    public static FlashLightEngine getInstance() {
        if (sInstance == null) {
            sInstance = new FlashLightEngine();
        }
        return sInstance;
    }

    /**
     * A new callback replaces any earlier one.
     */
    public void setCallbakc(CallBack cb) {
        mCallBack = cb;
    }

    /**
     * The context is unused, and with no callback registered the call does nothing.
     */
    public void updateFlashLightItemIcon(Context context) {
        if (mCallBack != null) {
            mCallBack.updateFlashLightItemIcon();
        }
    }

    public boolean isIsStart() {
        return mIsStart;
    }

    public void setIsStart(boolean statue) {
        mIsStart = statue;
    }
}
