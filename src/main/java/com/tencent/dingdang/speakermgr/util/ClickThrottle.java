/*
 * Debounces clicks across the whole app using one static timestamp shared by every caller.
 */
package com.tencent.dingdang.speakermgr.util;

import android.os.SystemClock;

public class ClickThrottle {

    private static long lastTimeMs;

    /**
     * 确定一个点击事件
     *
     * @return true 可以响应点击
     */
    public static boolean allow() {
        return allowAfter(300);
    }

    /**
     * 确定一个点击事件
     */
    public static boolean allowAfter(long delay) {
        long time = SystemClock.elapsedRealtime();
        // A rejected call leaves the timestamp unchanged: with delay 300, calls at 1000, 1200 and
        // 1300 ms return true, false and true.
        if (time - lastTimeMs >= delay) { // 延时
            lastTimeMs = time;
            return true;
        }
        return false;
    }
}
