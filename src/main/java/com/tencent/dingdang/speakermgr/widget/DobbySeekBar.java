/*
 * Horizontal seek bar that draws its own track, filled part and round thumb. progress and max
 * place the thumb through updateThumbPosition, which dispatchDraw repeats on each frame unless a
 * drag is running. onTouchEvent filters and tracks each gesture and passes it to handleTouch.
 * handleTouch starts a drag near the thumb, moves the thumb by each finger delta and turns the
 * thumb centre back into progress. While dragging is true, setProgressAndMax is ignored, and
 * ProgressListener reports when a drag starts and ends.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.util.AppResUtil;

public class DobbySeekBar extends View {

	private Drawable progressDrawable; // 前景
	private Drawable backgroundDrawable; // 背景

	protected int thumbWidth; // thumb宽度
	protected int thumbDiameter; // thumb直径
	private Paint thumbPaint;
	protected int thumbPressedWidth; // thumb按下宽度
	protected int thumbPressedDiameter; // thumb按下直径
	private Paint thumbHaloPaint;

	protected int horizontalPadding; // 进度条和view的水平padding值
	protected int progressHeight; // 进度条的高度
	/**
	 * Divides finger movement into thumb movement. It rises above 1 only when zoomEnabled is set
	 * and is reset to 1 when a gesture ends.
	 */
	protected float scale = 2.0f;
	protected float thumbLeft; // thumb左上角X坐标
	protected float thumbCenterX; // thumb中心X坐标
	protected float dragOffset = 0f; // X轴偏移值

	protected int touchX; // 触点的X坐标
	protected int touchY; // 触点的Y坐标
	/**
	 * Holds the last accepted action, or -1 when no gesture is running. onTouchEvent uses it to
	 * keep taking events after the finger leaves the track.
	 */
	public int touchAction = -1; // 触屏事件

	protected boolean zoomEnabled = false; // 是否按触点的Y坐标缩放拖动偏移
	protected boolean dragging = false; // 是否正在拖动

	private int progress;
	private int max;
	private ProgressListener progressListener = null;
	private Rect backgroundBounds = null;
	
	public DobbySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DobbySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		this.progressDrawable = AppResUtil.getDrawable(R.drawable.music_play_seek_color_bg);
		this.backgroundDrawable = AppResUtil.getDrawable(R.drawable.music_play_seek_color_fg);

		this.thumbWidth = AppResUtil.getPixelSize(R.dimen.music_play_seek_thumb_size);
		this.thumbDiameter = AppResUtil.getPixelSize(R.dimen.music_play_seek_thumb_size);
		this.thumbPressedWidth = AppResUtil.getPixelSize(R.dimen.music_play_seek_thumb_pressed_size);
		this.thumbPressedDiameter = AppResUtil.getPixelSize(R.dimen.music_play_seek_thumb_pressed_size);
		this.progressHeight = AppResUtil.getPixelSize(R.dimen.dp_3);
		this.horizontalPadding = AppResUtil.getPixelSize(R.dimen.dp_12);

		setProgressAndMax(1, 100);

		thumbPaint = new Paint();
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStyle(Paint.Style.FILL);
		thumbPaint.setColor(Color.WHITE);

		thumbHaloPaint = new Paint();
		thumbHaloPaint.setAntiAlias(true);
		thumbHaloPaint.setStyle(Paint.Style.FILL);
		thumbHaloPaint.setColor(0x7FFFFFFF);
	}

	/**
	 * 设置进度条的高度
	 * 
	 * @param height 进度条的高度
	 */
	public void setProgressHight(int height) {
		progressHeight = height;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Re-derived from progress on every draw except while dragging, because a real width is only known after layout.
		if (!dragging) {
			updateThumbPosition();
		}

		// 绘制背景
		if (backgroundDrawable != null) {
			backgroundBounds = new Rect(horizontalPadding, (getHeight() - progressHeight) / 2, getWidth()
					- horizontalPadding, (getHeight() + progressHeight) / 2);
			backgroundDrawable.setBounds(backgroundBounds);
			backgroundDrawable.draw(canvas);
		}

		// 绘制前景
		if (progressDrawable != null) {
			// The filled part ends at the thumb centre, so it follows the thumb during a drag too.
			Rect progressBound = new Rect(horizontalPadding, (getHeight() - progressHeight) / 2, (int) thumbCenterX,
					(getHeight() + progressHeight) / 2);
			progressDrawable.setBounds(progressBound);
			progressDrawable.draw(canvas);
		}

		// 绘制拖动按钮
		canvas.drawCircle(thumbLeft + thumbWidth / 2, getHeight() / 2, thumbPressedDiameter / 2, thumbHaloPaint);
		// The white thumb is drawn after the larger translucent halo, centred inside it. The halo
		// shows whether or not a drag is running.
		canvas.drawCircle(thumbLeft + thumbWidth / 2, getHeight() / 2, thumbDiameter / 2, thumbPaint);
	}

	/**
	 * 触点是否在进度条的有效区域内
	 * 
	 * @param touchX 触点的X坐标
	 * @param touchY 触点的Y坐标
	 * @param width 宽度
	 * @param height 高度
	 * @return 在有效区域内返回true
	 */
	public boolean isInsideTrack(int touchX, int touchY, int width, int height) {
		// Accepts x up to half a thumb beyond either end of the track, so a thumb resting at 0 or
		// at max can still be hit.
		return (touchX >= horizontalPadding - thumbWidth / 2 && touchX < width - horizontalPadding + thumbWidth / 2
				&& touchY >= 0 && touchY < height);
	}

	/**
	 * 调整按钮位于合法位置
	 */
	protected void clampThumb() {
		if (thumbLeft < horizontalPadding - thumbWidth / 2) {
			thumbLeft = horizontalPadding - thumbWidth / 2;
		} else if (thumbLeft > getWidth() - horizontalPadding - thumbWidth / 2) {
			thumbLeft = getWidth() - horizontalPadding - thumbWidth / 2;
		}

		if (thumbLeft < 0) {
			thumbLeft = 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touchX and touchY are in the parent's coordinates. The hit tests and handleTouch use
		// localX and localY instead.
		int touchX = (int) event.getX() + getLeft();
		int touchY = (int) event.getY() + getTop();

		int localX = (int) event.getX();
		int localY = (int) event.getY();
		// With no gesture running, only an ACTION_DOWN inside the track passes. Once touchAction
		// is set, every event is accepted, even outside the track, until up or cancel.
		if (isEnabled()
				&& (isInsideTrack(localX, localY, getWidth(), getHeight()) || this.touchAction != -1)
				&& (!isInsideTrack(localX, localY, getWidth(), getHeight()) || this.touchAction != -1
						|| event.getAction() == MotionEvent.ACTION_DOWN)) {
			this.scale = computeScale(touchY);
			// This is the finger movement since the previous accepted event, divided by scale;
			// handleTouch adds it to thumbLeft on move and up.
			this.dragOffset = ((touchX - this.touchX) / scale);
			this.touchX = touchX;
			this.touchY = touchY;
			this.touchAction = event.getAction();
			switch (this.touchAction) {
			case MotionEvent.ACTION_DOWN:
				handleTouch(localX, localY, this.touchAction);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handleTouch(localX, localY, this.touchAction);
				this.touchAction = -1;
				this.dragOffset = 0f;
				this.scale = 1f;
				return true;
			case MotionEvent.ACTION_MOVE:
				handleTouch(localX, localY, this.touchAction);
				return true;
			default:
				return super.onTouchEvent(event);
			}
		}
		return false;
	}

	/**
	 * 根据触点坐标计算缩放的系数
	 * 
	 * @param touchY 触点的Y坐标
	 * @return 返回缩放的系数
	 */
	private float computeScale(int touchY) {
		if (zoomEnabled) {
			int yDiff = Math.abs(touchY - getTop() - getHeight() / 2);
			// Integer division: with height 40, a finger 50 pixels from the centre gives 1 + 50 /
			// 20 = 3, so the thumb moves a third as fast.
			float newScale = 1 + yDiff / (getHeight() / 2);
			return newScale;
		} else {
			return 1.0f;
		}
	}

	public int getMax() {
		return max;
	}

	/**
	 * 设置进度条的进度和最大值
	 * 
	 * @param progress 当前的进度
	 * @param max 最大值
	 */
	public void setProgressAndMax(int progress, int max) {
		// Ignored during a drag, so outside updates do not pull the thumb away from the finger.
		if (dragging) {
			return;
		}
		this.progress = progress;
		this.max = max;
		updateThumbPosition();
		invalidate();
	}

	/**
	 * 根据progress和max值重新计算thumb的位置
	 */
	private void updateThumbPosition() {
		int seekBarBackWidth = getWidth() - 2 * horizontalPadding;
		if (max > 0) {
			// Width 300, padding 12 and thumbWidth 20 give a 276-pixel track. At progress 50 of
			// 100 the offset is 138, thumbLeft is 140 and the centre is 150.
			thumbLeft = horizontalPadding - thumbWidth / 2 + seekBarBackWidth * progress / max;
		} else {
			thumbLeft = horizontalPadding - thumbWidth / 2;
		}

		clampThumb();
		thumbCenterX = thumbLeft + thumbWidth / 2;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public interface ProgressListener {
		void onStartTracking(DobbySeekBar dobbySeekBar);
		void onStopTracking(float progress);
	}

	/**
	 * 处理触屏事件
	 * 
	 * @param xPos 触点的X坐标
	 * @param yPos 触点的Y坐标
	 * @param eventAction 事件类型
	 */
	public void handleTouch(int xPos, int yPos, int eventAction) {
		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
			if (!dragging) {
				// The grab zone reaches one and a half thumb widths from the centre; with
				// thumbWidth 20, x must lie within 30 of thumbCenterX.
				float pressLeft = thumbCenterX - thumbWidth * 3 / 2;
				float pressRight = thumbCenterX + thumbWidth * 3 / 2;
				boolean insideThumb = (pressLeft < xPos && xPos < pressRight);
				boolean insideY = yPos > 0 && yPos < this.getHeight();
				if (insideThumb && insideY) {
					this.dragging = true;
					if (progressListener != null) {
						progressListener.onStartTracking(DobbySeekBar.this);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (this.dragging) {
				// If the step would carry thumbLeft past the track end while the finger is within
				// half a thumb of it, the thumb snaps to the end. A step below the start snaps to
				// the start.
				if (thumbLeft + dragOffset > getWidth() - horizontalPadding && xPos < getWidth() - horizontalPadding + thumbWidth / 2) {
					thumbLeft = getWidth() - horizontalPadding - thumbWidth / 2;
				} else if (thumbLeft + dragOffset < horizontalPadding - thumbWidth / 2) {
					thumbLeft = horizontalPadding - thumbWidth / 2;
				} else {
					thumbLeft = thumbLeft + dragOffset;
				}

				clampThumb();

				this.thumbCenterX = this.thumbLeft + thumbWidth / 2;
				invalidate();

				int width = getWidth() - 2 * horizontalPadding;
				// This is the fraction of the track that the thumb centre covers. Centre 150,
				// padding 12 and track 276 give 0.5, so with max 100 progress becomes 50.
				float value = ((float) (thumbCenterX - horizontalPadding)) / width;
				progress = Math.round(value * getMax());

				if (eventAction == MotionEvent.ACTION_UP) {
					this.dragging = false;
					if (progressListener != null) {
						// The listener gets this fraction, not the rounded progress value.
						progressListener.onStopTracking(value);
					}
				}
			}
			break;
		}
	}
}
