/*
 * Keeps the application context of whatever context is passed, in a volatile field so any thread
 * sees it; until it is set, the getter returns null.
 */
package qrom.component.wup.base;

import android.content.Context;

/**
 * The application context, set once at start.
 */
public class ContextHolder {
    private static volatile Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
