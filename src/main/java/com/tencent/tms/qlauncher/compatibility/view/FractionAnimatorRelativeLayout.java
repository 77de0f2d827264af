/*
 * Gives a RelativeLayout the same fraction-based horizontal positioning. X is kept in pixels but
 * read and written as a share of the drawing width captured once in init.
 */
package com.tencent.tms.qlauncher.compatibility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.tms.qube.display.QubeDisplayManager;

public class FractionAnimatorRelativeLayout extends RelativeLayout {
    private int mScreenWidth;

    public FractionAnimatorRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public FractionAnimatorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FractionAnimatorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScreenWidth = QubeDisplayManager.getInstance(context).getDrawingWidth();
    }

    public float getFractionX() {
        // A non-positive width returns 0 instead of dividing. With width 720 and X at -360, this
        // returns -0.5.
        return mScreenWidth > 0 ? getX() / mScreenWidth : 0;
    }

    public void setFractionX(float x) {
        setX(mScreenWidth > 0 ? x * mScreenWidth : 0);
    }
}
