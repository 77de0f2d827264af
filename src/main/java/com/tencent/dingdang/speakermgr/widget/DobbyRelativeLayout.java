/*
 * RelativeLayout carrying the same drawing hooks as DobbyLinearLayout. An optional CanvasDrawer
 * paints before and after the children. While the view is pressed, a highlight shaped by position
 * is drawn after the underlay but before the children, so child content stays on top of it.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.callback.CanvasDrawer;
import com.tencent.dingdang.speakermgr.util.AppResUtil;

public class DobbyRelativeLayout extends RelativeLayout {
	public CanvasDrawer drawListener;

	public DobbyRelativeLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initRadius();
	}

	public DobbyRelativeLayout(final Context context, final AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

	int radius;
	RectF pressedRect = new RectF();
	int position = -1;
	/**
	 * The field is static, so all instances share one paint and one highlight colour.
	 */
	static Paint pressedPaint = new Paint();
	static {
		pressedPaint.setColor(0xffeaedf3);
	}

	private void initRadius() {
		radius = AppResUtil.getPixelSize(R.dimen.list_radius);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setOnDrawListener(CanvasDrawer listener) {
		this.drawListener = listener;
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawUnderlay(canvas);
		if (isPressed()) {
			switch (position) {
			case 0:
				pressedRect.set(1, 0, getWidth(), getHeight());
				canvas.drawRect(pressedRect, pressedPaint);
				break;
			case 1:
				pressedRect.set(1, 1, getWidth(), getHeight() + radius);
				canvas.drawRoundRect(pressedRect, radius, radius, pressedPaint);
				break;
			case 2:
				// The top edge starts radius pixels above the view, which hides the upper rounded
				// corners and leaves only the bottom ones visible. Radius 8 puts the top at -8.
				pressedRect.set(1, -radius, getWidth(), getHeight());
				canvas.drawRoundRect(pressedRect, radius, radius, pressedPaint);
				break;
			case 3:
				// The rectangle runs from x 1 and y 1 to the view's size and is rounded at all
				// four corners.
				pressedRect.set(1, 1, getWidth(), getHeight());
				canvas.drawRoundRect(pressedRect, radius, radius, pressedPaint);
				break;
			}

		}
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
