package com.tencent.dingdang.speakermgr.util.bar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a screen draw under a transparent status bar. The attached toolbar then takes the status
 * bar's height as top padding, so it stands where the bar is and the content starts below it.
 */
public class StatusBarHelper {

    private Activity activity;
    private Toolbar toolbar;
    private boolean darkFont;
    private boolean transparent;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A transparent status bar exists from KitKat on.
     */
    public static Boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Dark status bar icons exist from Marshmallow on.
     */
    public static boolean isDarkFontSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static StatusBarHelper create(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public void setDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public void attachToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void apply() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (transparent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (toolbar != null) {
                toolbar.setPadding(toolbar.getPaddingLeft(), getStatusBarHeight(),
                        toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            }
        }
        if (darkFont && isDarkFontSupported()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void release() {
        activity = null;
        toolbar = null;
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
