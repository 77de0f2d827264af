/*
 * A two-state switch that draws its own track and sliding thumb instead of the stock button look.
 * onMeasure sizes the view from the track width and the off drawable's height, and onLayout places
 * the track against the right padding, aligned vertically by gravity. onDraw paints the off track,
 * then, clipped to the track, the on background up to the thumb's right edge and the thumb itself.
 * setChecked animates `thumbPosition` between 0 and the scroll range through ThumbAnimation, which
 * onDraw advances frame by frame; setCheckedWithOutAnimation jumps straight to the end value.
 */
package com.tencent.qlauncher.widget.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CompoundButton;

import com.tencent.tms.utils.ResourcesUtil;

import qrom.component.log.QRomLog;

public class SwitchV2 extends CompoundButton{
	private Drawable thumbDrawable;
	private Drawable offDrawable;
	private Drawable onDrawable;
	
	private ThumbAnimation thumbAnimator;
	
	private int trackWidth;
	private int trackHeight;
	
	private int thumbWidth;
	
	private int switchLeft;
	private int switchTop;
	private int switchBottom;
	private int switchRight;
	
	/**
	 * Thumb offset in pixels from the track's left edge, from 0 (off) up to getThumbScrollRange()
	 * (on); it is fractional while animating.
	 */
	private float thumbPosition;
	
	public SwitchV2(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public SwitchV2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		thumbDrawable = ResourcesUtil.getDrawable(getContext(), "launcher_switch_v2_thumb");
		offDrawable = ResourcesUtil.getDrawable(getContext(), "launcher_switch_v2_off_background");
		onDrawable = ResourcesUtil.getDrawable(getContext(), "launcher_switch_v2_on_background");
		
		trackWidth = ResourcesUtil.getDimenId(getContext(), "track_width"); 
		trackHeight = ResourcesUtil.getDimenId(getContext(), "track_height");
		thumbWidth = ResourcesUtil.getDimenId(getContext(), "thumb_width");
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		
		if(thumbAnimator != null)
		{
			// Dropping the animator means the next setChecked creates a fresh one.
			thumbAnimator.cancel();
			thumbAnimator = null;
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// Only a change to enabled reloads the thumb and off drawables; the on drawable is not
		// reloaded.
		boolean isChanged = super.isEnabled() != enabled;
		Context context = getContext();
		if(isChanged)
		{
			if(enabled)
			{
				thumbDrawable = ResourcesUtil.getDrawable(context, "launcher_switch_v2_thumb");
				offDrawable = ResourcesUtil.getDrawable(context, "launcher_switch_v2_off_background");
			}
		}
		
		super.setEnabled(enabled);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		QRomLog.d("SwitchV2", getPaddingLeft() + ", " + getPaddingTop() + " - " + getPaddingBottom() + ", " + getPaddingRight());
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int scaleWidth = trackWidth;
		int scaleHeight = offDrawable.getIntrinsicHeight();
		
		// The thumb width is taken from the drawable's intrinsic width here, replacing the value
		// read in the constructor, so the scroll range depends on measuring first.
		thumbWidth = thumbDrawable.getIntrinsicWidth();

		if(widthMode == MeasureSpec.AT_MOST)
		{
			widthSize = Math.min(widthSize, trackWidth);
		}
		
		if(heightMode == MeasureSpec.AT_MOST)
		{
			heightSize = Math.min(heightSize, scaleHeight);
		}

		trackHeight = scaleHeight;
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// resolveSize uses the spec size for EXACTLY, the smaller of the spec size and the wanted
		// size for AT_MOST, and the wanted size for UNSPECIFIED.
		int resolveWidth = resolveSize(scaleWidth, widthMeasureSpec);
		int resolveHeight = resolveSize(scaleHeight, heightMeasureSpec);
		
		QRomLog.d("SwitchV2", "resolveWidth = " + resolveWidth + ", resolveHeight" + resolveHeight);
		
		setMeasuredDimension(resolveWidth, resolveHeight);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		QRomLog.d("SwitchV2", "onLayout:" + left + ", " + top + " - " + right + ", " + bottom);
		// Each layout pass snaps the thumb to the end that matches the checked state, so a layout
		// that happens during a toggle resets the position the animation started from.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;
		
		int width = getWidth();
		int height = getHeight();
		
		int switchLeft;
		int switchTop;
		int switchRight;
		int switchBottom;
		
		switchRight = width - getPaddingRight();
		// The track hugs the right padding edge, so any extra width is left empty on the left.
		switchLeft = switchRight - trackWidth;
		
		final int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		switch (gravity) {
		case Gravity.CENTER_VERTICAL:
			// Centers the track within the padded height. For example, height 100, padding 10 top
			// and 10 bottom, and track height 40 give top (10+100-10)/2-20 = 30 and bottom 70.
			switchTop = (getPaddingTop() + height - getPaddingBottom()) / 2 - trackHeight / 2;
			switchBottom = switchTop + trackHeight;
			break;

		case Gravity.BOTTOM:
			switchBottom = height - getPaddingBottom();
			switchTop = switchBottom - trackHeight;
			break;

		case Gravity.TOP:
		default:
			switchTop = getPaddingTop();
			switchBottom = switchTop + trackHeight;
			break;
		}
		
		this.switchLeft = switchLeft;
		this.switchTop = switchTop;
		this.switchBottom = switchBottom;
		this.switchRight = switchRight;
		
		QRomLog.d("SwitchV2", "mSwitchLeft = " + this.switchLeft + ", mSwitchTop = " + this.switchTop + 
								", mSwitchBottom = " + this.switchBottom + ", mSwitchRight = " + this.switchRight);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if(thumbAnimator != null)
		{
			// getTransformation updates the animated position for the current drawing time and
			// returns true while frames remain, so invalidate() keeps onDraw running until the
			// animation ends.
			if(thumbAnimator.getTransformation(getDrawingTime(), null))
			{
				invalidate();
			}
			thumbPosition = thumbAnimator.getAnimatedPosition();
		}
		
		final int switchLeft = this.switchLeft;
		final int switchTop = this.switchTop;
		final int switchRight = this.switchRight;
		final int switchBottom = this.switchBottom;
		
		offDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		offDrawable.draw(canvas);
		
		// Saves the canvas so the clip below applies only to the on background and the thumb.
		canvas.save();//--->(offDrawable)
		
		canvas.clipRect(switchLeft, switchTop, switchRight, switchBottom);
		
		// Adding 0.5 rounds to the nearest pixel: 30.4 becomes 30 and 30.6 becomes 31. A disabled
		// switch always draws its thumb at the left edge, whatever its checked state.
		int thumbPosition = isEnabled() ? (int) (this.thumbPosition + 0.5f) : 0;
		
		int thumbLeft = switchLeft + thumbPosition;
		final int thumbRight = thumbLeft + thumbWidth;
		
		// The on background fills from the track's left edge to the thumb's right edge and is
		// skipped at offsets of 0 and 1. For example, with track 100 and thumb 40, offset 30
		// covers the track from 0 to 70.
		if(thumbPosition > 1)
		{
			onDrawable.setBounds(switchLeft, switchTop, thumbRight, switchBottom);
			onDrawable.draw(canvas);
		}
		
		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(canvas);
		
		canvas.restore();//--->(offDrawable)
	}
	
	/**
	 * The distance the thumb can travel: with a 100 px track and a 40 px thumb, the range is 60.
	 * It returns 0 when there is no off drawable.
	 */
	private int getThumbScrollRange() {
		if(offDrawable == null)
		{
			return 0;
		}
		else
		{
			return trackWidth - thumbWidth;
		}
	}
	
	@Override
	public void setChecked(boolean checked)
	{
		if(isChecked() != checked)
		{
			super.setChecked(checked);
			
			if(thumbAnimator == null)
			{
				thumbAnimator = new ThumbAnimation();
				thumbAnimator.setDuration(150);
			}
			// Cancelling and then restarting from the current thumbPosition means a second toggle
			// during the 150 ms animation reverses from wherever the thumb is.
			thumbAnimator.cancel();
			thumbAnimator.setRange(thumbPosition, (checked ? getThumbScrollRange() : 0));
			// start() defers the real start time to the first getTransformation call in onDraw, so
			// the invalidate() below is what sets the animation going.
			thumbAnimator.start();

			invalidate();
		}
	}
	
	public void setCheckedWithOutAnimation(boolean checked)
	{
		if(isChecked() != checked)
		{
			super.setChecked(checked);
			
			thumbPosition = (checked ? getThumbScrollRange() : 0);

			invalidate();
		}
	}
	
	private class ThumbAnimation extends Animation
	{
		private float endPosition = 0.0f;
		private float startPosition = 0.0f;
		private float currentPosition = 0.0f;
		
		public void setRange(float startPosition, float endPosition)
		{
			this.startPosition = startPosition;
			this.endPosition = endPosition;
			currentPosition = startPosition;
		}
		
		public float getAnimatedPosition()
		{
			return currentPosition;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t)
		{
			super.applyTransformation(interpolatedTime, t);
			
			// Linear mix of the start and end positions by the interpolated time; for example,
			// start 0, end 60 and time 0.5 give 30.
			float currentPosition = startPosition + (endPosition - startPosition) * interpolatedTime;
			
			this.currentPosition = currentPosition;
		}
	}
}
