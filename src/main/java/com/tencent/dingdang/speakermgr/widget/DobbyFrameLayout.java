/*
 * FrameLayout whose drawing can be extended by an attached CanvasDrawer. dispatchDraw paints
 * drawBackground first, then the children, then drawForeground, so the drawer can put content both
 * under and over the child views.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.dingdang.speakermgr.callback.CanvasDrawer;

public class DobbyFrameLayout extends FrameLayout {
	public CanvasDrawer drawListener;

	public DobbyFrameLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * defStyleAttr is not passed on, so this behaves like the two-argument constructor.
	 */
	public DobbyFrameLayout(final Context context, final AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

	public void setOnDrawListener(CanvasDrawer listener) {
		this.drawListener = listener;
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawUnderlay(canvas);
		super.dispatchDraw(canvas);
		drawOverlay(canvas);
	}

	public void drawUnderlay(Canvas canvas) {
		if (drawListener != null) {
			drawListener.drawBackground(canvas);
		}
	}

	public void drawOverlay(Canvas canvas) {
		if (drawListener != null) {
			drawListener.drawForeground(canvas);
		}
	}

}
