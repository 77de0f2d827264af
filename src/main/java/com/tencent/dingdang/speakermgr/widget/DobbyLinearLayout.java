/*
 * LinearLayout with the same CanvasDrawer underlay and overlay hooks as DobbyFrameLayout. It also
 * paints a pressed highlight between the underlay and the children. The shape of the highlight
 * comes from position, which callers set through setPosition. radius is read once from the
 * list_radius dimension at construction.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.callback.CanvasDrawer;
import com.tencent.dingdang.speakermgr.util.AppResUtil;

public class DobbyLinearLayout extends LinearLayout {
	public CanvasDrawer drawListener;

	public DobbyLinearLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initRadius();
	}

	public DobbyLinearLayout(final Context context, final AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

	int radius;
	RectF pressedRect = new RectF();
	int position = -1;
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
		// Position 0 fills a square-cornered rectangle, 1 and 2 round only the top or only the
		// bottom corners, and 3 rounds all four. Any other value, including the default -1, draws
		// no highlight.
		if (isPressed()) {
			switch (position) {
			case 0:
				pressedRect.set(1, 0, getWidth(), getHeight());
				canvas.drawRect(pressedRect, pressedPaint);
				break;
			case 1:
				// The bottom edge ends radius pixels past the view's height, so the lower corners
				// fall outside it. Height 48 and radius 8 give a rectangle ending at 56.
				pressedRect.set(1, 1, getWidth(), getHeight() + radius);
				canvas.drawRoundRect(pressedRect, radius, radius, pressedPaint);
				break;
			case 2:
				pressedRect.set(1, -radius, getWidth(), getHeight());
				canvas.drawRoundRect(pressedRect, radius, radius, pressedPaint);
				break;
			case 3:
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
