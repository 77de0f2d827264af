package com.tencent.tms.utils;

import android.os.Build;
import android.view.View;

/**
 * Meizu's SmartBar is the navigation bar of its devices; elsewhere nothing is hidden.
 */
public class SmartBarUtils {

    public static void hide(View decorView) {
        if (decorView != null && "Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
