/*
 * ListView that catches an IndexOutOfBoundsException thrown while drawing its children and logs it
 * under the FixedListView tag. Drawing for that frame stops where the exception arose.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;

public class FixedListView extends ListView {

    public FixedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            TvsLog.error("FixedListView", e);
        }
    }
}
