/*
 * Turns the screen on when it is off by briefly taking a bright wake lock with
 * ACQUIRE_CAUSES_WAKEUP.
 */
package com.tencent.dingdang.speakermgr.util;

import android.content.Context;
import android.os.PowerManager;

public class ScreenWakeUtil {

    // 点亮屏幕
    public static void wakeScreen(Context c) {
        PowerManager powerManager = (PowerManager) c.getSystemService(
                Context.POWER_SERVICE);
        if (!powerManager.isScreenOn()) {
            PowerManager.WakeLock wl = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and the lock
            // itself is released straight away.
            wl.acquire(10000);
            wl.release();
        }
    }
}
