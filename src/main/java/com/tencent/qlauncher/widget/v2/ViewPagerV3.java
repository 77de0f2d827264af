/*
 * Lays out the same row of equal-size children as a freely scrolled strip instead of snapping
 * pages. Children start at the left edge, with one gap before each. A drag moves the content
 * between 0 and the point where the last child's right edge sits one gap inside the view.
 * Releasing leaves the content where it is, because onFling only consumes the event and
 * settleAfterFling has an empty body. onInterceptTouchEvent also asks the parent not to intercept
 * while the motion is mostly horizontal, and onMeasure, the drag-driven scale and alpha effect and
 * the Scroller frame loop work as in ViewPagerV2.
 */
package com.tencent.qlauncher.widget.v2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ViewPagerV3 extends ViewGroup implements GestureDetector.OnGestureListener {

    /**
     * Quintic ease-out, (t-1)^5 + 1, rising from 0 to 1 with most of the motion early.
     */
    private static final Interpolator scrollInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    };
    protected int flingDistanceThreshold;
    protected int touchSlop;
    /**
     * Child size computed in onMeasure and read by layout, getPageWidth and the drag effect; zero
     * before the first measure.
     */
    protected int measuredChildWidth;
    protected int measuredChildHeight;
    /**
     * Read by onLayout and onScroll to decide which children get the shrunken look.
     */
    protected int currentPage;
    protected boolean isDragging;
    protected Scroller scroller;
    protected float lastMotionX;
    protected float lastMotionY;
    /**
     * childWidth and childHeight only set each child's aspect ratio; the defaults of 1 make
     * children square, and childHeight must not be zero because onMeasure divides by it.
     */
    protected int childWidth = 1;
    protected int childHeight = 1;
    protected OnPageChangeListener pageChangeListener;
    protected GestureDetector gestureDetector;
    protected int childGap;
    /**
     * Only its sign matters: a positive value turns on scaling and fading of children during drags
     * and in layout.
     */
    protected int currentAndOtherChildDifferenceInHeight;
    /**
     * Net horizontal drag in pixels, summed by onScroll; its absolute value drives the scale
     * effect.
     */
    private int scrolledDistance;

    public interface OnPageChangeListener {
    }

    public ViewPagerV3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ViewPagerV3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void init(Context context) {
        scroller = new Scroller(context, scrollInterpolator);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, this);
        float density = getResources().getDisplayMetrics().density;
        flingDistanceThreshold = (int) (density * 250);
    }

    public void setChildWidth(int width) {
        this.childWidth = width;
    }

    public void setChildHeight(int height) {
        this.childHeight = height;
    }

    public void setChildGap(int gap) {
        this.childGap = gap;
    }

    public void setCurrentAndOtherChildDifferenceInHeight(int currentAndOtherChildDifferenceInHeight) {
        this.currentAndOtherChildDifferenceInHeight = currentAndOtherChildDifferenceInHeight;
    }

    /**
     * True while dragging, or when scrollX is not a whole multiple of the view width; with zero
     * width only dragging counts.
     */
    public boolean isUnaligned() {
        int w = getWidth();
        return isDragging || (w != 0 && (getScrollX() % w != 0));
    }

    public void abortScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves the content to its current x and asks for
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // Distance from the last recorded touch point, set on down and updated by
                // onScroll.
                float xDist = Math.abs(ev.getX() - lastMotionX);
                float yDist = Math.abs(ev.getY() - lastMotionY);
                // While the move is more horizontal than vertical, the parent is asked not to
                // intercept, so an enclosing scrolling container leaves the gesture here;
                // otherwise the parent may take it.
                if (xDist > yDist) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Taking the gesture needs a stricter test: beyond touch slop and within 30
                // degrees of horizontal; dx 20 and dy 10 pass because 20 * 0.577 = 11.5 > 10.
                isDragging = (xDist * Math.tan(Math.PI / 6) > yDist) && (xDist > touchSlop);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                // A touch that lands during a running animation is intercepted at once.
                isDragging = !scroller.isFinished();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                isDragging = false;
                break;
            }
        }
        return isDragging;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // An up or cancel the detector leaves unhandled reaches settleAfterFling, which has an
        // empty body here, so the content stays where it was released. Returning true keeps the
        // rest of the gesture coming here.
        if (!gestureDetector.onTouchEvent(ev)) {
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                settleAfterFling(0, getScrollX());
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Stops any animation and records the start point for onScroll's deltas.
        abortScroll();
        lastMotionX = e.getX();
        lastMotionY = e.getY();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public void onLongPress(MotionEvent e) {
        performLongClick();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return performClick();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draws the children in index order, each between a canvas save and restore.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            canvas.save();
            View child = getChildAt(i);
            if (child != null) {
                drawChild(canvas, child, getDrawingTime());
            }
            canvas.restore();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onScroll(MotionEvent downMotionEvent, MotionEvent currentMotionEvent,
                            float distanceX, float distanceY) {
        final float x = currentMotionEvent.getX();
        final float y = currentMotionEvent.getY();
        // A positive deltaX means the finger moved left, which scrolls forward.
        final int deltaX = (int) (lastMotionX - x);
        final int deltaY = (int) (lastMotionY - y);
        lastMotionX = x;
        lastMotionY = y;
        // Rechecked on every event: the motion must stay within 30 degrees of horizontal, so a
        // zero dx never counts as a drag.
        isDragging = x >= 0 && !(Math.abs(deltaX) * Math.tan(Math.PI / 6) <= Math.abs(deltaY));
        if (isDragging) {
            int newScrollX = 0;
            if (deltaX < 0) {
                // Keeps scrollX from going below 0: with scrollX 30 and deltaX -50 the step is
                // -30.
                newScrollX = Math.max(-getScrollX() > 0 ? 0 : -getScrollX(), deltaX);
                scrollBy(newScrollX, 0);
            } else if (deltaX > 0) {
                // fraction is how many page widths fit in the view, so the limit comes to row
                // width - view width + childGap. With child 300, gap 20, 4 children and view 1080:
                // 1280 - 1080 + 20 = 220, leaving the last child's right edge 20 px inside the
                // view. A row no wider than the view gives 0, so there is no forward scroll.
                float fraction = ((float) getWidth()) / getPageWidth();
                float lastItemLastMeasurePosition = 0;
                if (getPageWidth() * getChildCount() > getWidth()) {
                    lastItemLastMeasurePosition = getPageWidth() * getChildCount() - getPageWidth() * fraction + childGap;
                }
                // The step is deltaX cut so it reaches the limit exactly, and 0 once at or past
                // it: scrollX 200 and deltaX 40 give min(40, 20) = 20.
                newScrollX = Math.min(getScrollX() >= lastItemLastMeasurePosition ? 0 : deltaX, ((int) lastItemLastMeasurePosition) - getScrollX());
                scrollBy(newScrollX, 0);
            }
            scrolledDistance += newScrollX;
            if (currentAndOtherChildDifferenceInHeight > 0) {
                // Drag as a fraction of one child width, rounded half-even to two places;
                // measuredChildWidth must be nonzero, or the division throws ArithmeticException.
                float percent = new BigDecimal(Math.abs(scrolledDistance)).divide(new BigDecimal(measuredChildWidth), 2, RoundingMode.HALF_EVEN).floatValue();
                float currentScale;
                float currentAlpha;
                float otherScale;
                float otherAlpha;
                // When currentPage is 0, child 0 shrinks as the drag grows and the others grow;
                // otherwise the formulas swap. With percent 0.25 the shrinking side gets 0.875 and
                // the growing side gets scale 0.85 and alpha 0.55.
                if (currentPage == 0) {
                    currentScale = Math.max(0.85f, Math.abs(1 - percent / 2));
                    currentAlpha = Math.max(0.3f, Math.abs(1 - percent / 2));
                    otherScale = Math.max(0.85f, Math.min(1f, Math.abs(percent) + 0.3f));
                    otherAlpha = Math.max(0.3f, Math.abs(percent) + 0.3f);
                } else {
                    otherScale = Math.max(0.85f, Math.abs(1 - percent / 2));
                    otherAlpha = Math.max(0.3f, Math.abs(1 - percent / 2));
                    currentScale = Math.max(0.85f, Math.min(1f, Math.abs(percent) + 0.3f));
                    currentAlpha = Math.max(0.3f, Math.abs(percent) + 0.3f);
                }

                // Only child 0 gets the "current" values, and every other child gets the "other"
                // values.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (i == 0) {
                        child.setScaleX(currentScale);
                        child.setScaleY(currentScale);
                        child.setAlpha(currentAlpha);
                    } else {
                        child.setScaleX(otherScale);
                        child.setScaleY(otherScale);
                        child.setAlpha(otherAlpha);
                    }
                }
            }
        } else {
            isDragging = false;
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning true marks the up event handled, so onTouchEvent skips settleAfterFling and
        // the content keeps the position of the last drag step.
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        // Children are centred vertically, and child i's left edge is at childGap + i * (child
        // width + gap): 20, 340 and 660 for child width 300 and gap 20.
        int paramsTop = (getHeight() - measuredChildHeight) / 2;
        int paramsBottom = paramsTop + measuredChildHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            final int paramsLeft = (childGap + (measuredChildWidth + childGap) * i);
            child.layout(paramsLeft, paramsTop, paramsLeft + measuredChildWidth, paramsBottom);
            // Non-current children are shrunk and faded; the current child's look is left as it
            // is.
            if (currentAndOtherChildDifferenceInHeight > 0) {
                if (i != currentPage) {
                    child.setScaleX(0.85f);
                    child.setScaleY(0.85f);
                    child.setAlpha(0.3f);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec modes are ignored: the view takes the full width and height, and each child
        // gets the full height and a width from the ratio, truncated.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measuredChildHeight = MeasureSpec.getSize(heightMeasureSpec);
        measuredChildWidth = measuredChildHeight * childWidth / childHeight;
        final int measuredChildRealWidth = MeasureSpec.makeMeasureSpec(measuredChildWidth, MeasureSpec.EXACTLY);
        final int measuredChildRealHeight = MeasureSpec.makeMeasureSpec(measuredChildHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(measuredChildRealWidth, measuredChildRealHeight);
        }
        setMeasuredDimension(width, measuredChildHeight);
    }

    protected void settleAfterFling(float velocityX, int scrollX) {
    }

    private int getPageWidth() {
        // One step along the row: child width plus gap.
        return measuredChildWidth + childGap;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change only stops a running animation; no jump back to a page is
        // scheduled.
        if (isUnaligned()) {
            abortScroll();
        }
    }
}
