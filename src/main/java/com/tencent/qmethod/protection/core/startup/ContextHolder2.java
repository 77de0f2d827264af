/*
 * Counts the activities that are between onActivityStarted and onActivityStopped; a positive count
 * means the app is in the foreground. Nothing is counted until start runs, and only when the
 * application context is an Application.
 */
package com.tencent.qmethod.protection.core.startup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Started by initialisation: counts the app's started activities, so the library knows whether
 * the app is in the foreground when no IAppStateManager is set.
 */
public class ContextHolder2 implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so isForeground answers without an instance. When the app switches between two
     * activities, the new one starts before the old one stops, so the count stays above 0.
     */
    private static volatile int sStartedActivities;

    private final Context context;

    public ContextHolder2(Context context) {
        this.context = context;
    }

    public void start() {
        Context app = context.getApplicationContext();
        // Lifecycle callbacks need an Application. Any other context leaves the count at 0, so
        // isForeground returns false.
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(this);
        }
    }

    public static boolean isForeground() {
        return sStartedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStartedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        sStartedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
