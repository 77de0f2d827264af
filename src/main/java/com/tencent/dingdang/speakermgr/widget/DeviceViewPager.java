/*
 * ViewPager whose paging can be switched off at run time. While disableSwipe is set, it neither
 * intercepts touches from its pages nor scrolls on them, so the children still get their own
 * events.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DeviceViewPager extends ViewPager {

    private boolean disableSwipe;

    public DeviceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableSwipe(boolean disableSwipe) {
        this.disableSwipe = disableSwipe;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (disableSwipe) {
            // Returning false leaves the gesture unconsumed, so it goes back to the parent views.
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disableSwipe) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
