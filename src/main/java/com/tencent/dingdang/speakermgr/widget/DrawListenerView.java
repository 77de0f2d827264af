/*
 * Lets an attached CanvasDrawer paint around the normal child dispatch. dispatchDraw calls
 * drawBackground before super.dispatchDraw and drawForeground after it, so the drawer's output
 * sits under and over whatever the view draws there; both calls are skipped while no drawer is
 * set.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.graphics.Canvas;
import android.view.View;

import com.tencent.dingdang.speakermgr.callback.CanvasDrawer;

public class DrawListenerView extends View {

	public CanvasDrawer listener;

	protected DrawListenerView() {
		super(null);
	}

	public void setOnDrawListener(CanvasDrawer listener){
		this.listener = listener;
		// Clears the will-not-draw flag so the framework does not skip this view's draw pass once
		// a drawer is attached.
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
}
