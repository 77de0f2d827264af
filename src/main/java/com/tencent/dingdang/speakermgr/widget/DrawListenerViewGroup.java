/*
 * Same drawer hook as the plain-view version, but for a ViewGroup whose children are real.
 * dispatchDraw wraps super.dispatchDraw with drawBackground before and drawForeground after, so
 * the drawer paints beneath and above every child. With no drawer set, both hooks do nothing.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.graphics.Canvas;
import android.view.ViewGroup;

import com.tencent.dingdang.speakermgr.callback.CanvasDrawer;

public abstract class DrawListenerViewGroup extends ViewGroup {
	
	public CanvasDrawer listener;

	public void setOnDrawListener(CanvasDrawer listener){
		this.listener = listener;
		// ViewGroups skip their own draw pass by default, so this flag must be cleared for the
		// drawer to be reached reliably.
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawBeforeChildren(canvas);
		super.dispatchDraw(canvas);
		drawAfterChildren(canvas);
	}

	public void drawBeforeChildren(Canvas canvas){
		if(listener != null){
			listener.drawBackground(canvas);
		}
	}

	public void drawAfterChildren(Canvas canvas){
		if(listener != null){
			listener.drawForeground(canvas);
		}
	}

	protected DrawListenerViewGroup() {
		super(null);
	}
}
