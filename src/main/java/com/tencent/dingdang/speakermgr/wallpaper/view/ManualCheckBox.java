/*
 * A CheckBox whose checked state does not flip when the user taps it. Clicks still reach click
 * listeners through performClick, but the state changes only through direct toggle() calls or
 * setChecked.
 */
package com.tencent.dingdang.speakermgr.wallpaper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

@SuppressLint("AppCompatCustomView")
public class ManualCheckBox extends CheckBox {

    /**
     * True only while performClick is running. toggle() reads it to tell a toggle caused by a
     * click from a direct call.
     */
    private boolean performingClick = false;

    public ManualCheckBox(Context context) {
        super(context);
    }

    public ManualCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManualCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // CompoundButton calls toggle() from inside super.performClick, so the flag has to be set
        // before that call and cleared after it.
        performingClick = true;
        boolean handled = super.performClick();
        performingClick = false;
        return handled;
    }

    @Override
    public void toggle() {
        // Ignore the toggle caused by a click; only direct calls change the state
        if (!performingClick) {
            super.toggle();
        }
    }
}
