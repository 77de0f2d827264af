/*
 * Exposes launcher UI state through an abstract type whose concrete instance is found by
 * reflection rather than constructed here.
 */
package com.tencent.tms.module.engine;

import com.tencent.qlauncher.home.StateCachedFragmentActivity;
import com.tencent.tms.utils.RefInvoker;

public abstract class LauncherUiEngine {
    private static final String LAUNCHER = "com.tencent.qlauncher.home.Launcher";
    private static LauncherUiEngine sInstance;

    public abstract boolean isSpreadShow();

    public abstract boolean isUserFeedbackShowing();

    public abstract StateCachedFragmentActivity getLauncher();

    public abstract boolean isAttachToLauncher();

    /**
     * Under the class lock, the first call asks the launcher class's static getInstance for its
     * object, then calls getLauncherUI on it and caches the result. Any exception, or a null
     * launcher object, leaves the cache empty, so this returns null and the next call tries again.
     */
    public static LauncherUiEngine getInstance() {
        synchronized (LauncherUiEngine.class) {
            if (sInstance == null) {
                try {
                    Object quberInstance = RefInvoker.invokeStaticMethod(
                            LAUNCHER, "getInstance", (Class<?>[])null, (Object[])null);

                    if (null != quberInstance) {
                        sInstance = (LauncherUiEngine) RefInvoker.invokeMethod(quberInstance,
                                LAUNCHER, "getLauncherUI", (Class<?>[])null, (Object[])null);
                    }
                } catch (Exception e) {
                }
            }
        }
        return sInstance;
    }
}
