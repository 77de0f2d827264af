/*
 * Lays an activity's content under a transparent status bar. Callers create a helper, then set
 * dark font and transparency and attach a toolbar in any order, and then call apply. apply writes
 * the window flags and system UI visibility and, when transparent, grows the toolbar by the status
 * bar's height. release drops the activity and toolbar, after which apply returns without doing
 * anything.
 */
package com.tencent.dingdang.speakermgr.util.bar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Draws an activity under a transparent status bar: collect the settings, then apply() them to
 * the window. An attached toolbar is moved down by the status bar's height.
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
     * The status bar colour can be set from Lollipop on.
     */
    public static Boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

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
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Starts from the decor's current flags, so bits set elsewhere are kept and only new ones
        // are OR-ed in.
        int flags = decor.getSystemUiVisibility();
        if (transparent) {
            // A translucent status bar draws a tinted scrim. Clearing that flag and letting the
            // window draw bar backgrounds lets the transparent colour show the content beneath.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets content extend under the status bar. LAYOUT_STABLE keeps the
            // insets fixed when the bars change.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // The light-bar flag, which draws dark icons, is added only on Marshmallow and later,
        // where it exists.
        if (darkFont && isDarkFontSupported()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        // Content now starts under the bar, so the toolbar is pushed down and its items clear the
        // bar.
        if (transparent && toolbar != null) {
            int height = statusBarHeight();
            ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
            // Only a fixed height is grown: a 168px toolbar with a 72px bar becomes 240px.
            // MATCH_PARENT and WRAP_CONTENT are negative and are left alone, and the added top
            // padding alone shifts the items.
            if (lp != null && lp.height > 0) {
                lp.height += height;
                toolbar.setLayoutParams(lp);
            }
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + height,
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
    }

    public void release() {
        activity = null;
        toolbar = null;
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimen by name. The result is 0 when no such
        // resource exists, and the toolbar then keeps its size and padding.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
