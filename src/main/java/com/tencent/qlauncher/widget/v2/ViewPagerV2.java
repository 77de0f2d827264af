/*
 * Shows its children as a horizontal row of equal-size pages and moves between them by scrolling
 * its own content. onMeasure sizes each child from the view height and the childWidth:childHeight
 * ratio. onLayout centres child 0 and puts each later child one page width (child width plus gap)
 * further right, so page n is centred at scrollX = n * page width. onInterceptTouchEvent claims
 * near-horizontal drags and hands them to a GestureDetector; its onScroll drags the content within
 * bounds, and onFling or a plain release calls settleAfterFling to pick a page.
 * setCurrentItemInternal then notifies the listener and either jumps or starts the Scroller, which
 * computeScroll advances frame by frame, scaling and fading children when
 * currentAndOtherChildDifferenceInHeight is positive.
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

public class ViewPagerV2 extends ViewGroup implements GestureDetector.OnGestureListener {

    /**
     * Quintic ease-out for the Scroller: f(t) = (t-1)^5 + 1 runs from 0 at t=0 to 1 at t=1 and is
     * already 0.96875 at t=0.5, so most of the motion happens early.
     */
    private static final Interpolator scrollInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    };
    /**
     * Fling speed in pixels per second, the unit GestureDetector uses for velocities, beyond which
     * settleAfterFling moves one page whatever the position; 250 per density unit, e.g. 500 at
     * density 2.
     */
    protected int flingDistanceThreshold;
    protected int touchSlop;
    /**
     * Child size computed in onMeasure and read by onLayout, getPageWidth and the drag effect, so
     * it is zero until the first measure.
     */
    protected int measuredChildWidth;
    protected int measuredChildHeight;
    /**
     * Index of the page the view is settled on or animating toward; only setCurrentItemInternal
     * changes it.
     */
    protected int currentPage;
    /**
     * True while a horizontal drag is in progress; set by onInterceptTouchEvent and onScroll,
     * cleared on up, cancel and settle.
     */
    protected boolean isDragging;
    protected Scroller scroller;
    /**
     * Last touch point, used both for the slop test in onInterceptTouchEvent and for per-event
     * deltas in onScroll.
     */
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
     * Only whether this is above zero is read: a positive value turns on the scale and alpha
     * effect, with non-current children at 0.85 scale and 0.3 alpha.
     */
    protected int currentAndOtherChildDifferenceInHeight;
    /**
     * Net horizontal drag in pixels since the last settle; drives the scale and alpha effect and
     * is reset in settleAfterFling.
     */
    private int scrolledDistance;

    public interface OnPageChangeListener {
        void onPageChanged(ViewPagerV2 viewPagerV2, int oldPageIndex, int newPageIndex);
    }

    public ViewPagerV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ViewPagerV2(Context context, AttributeSet attrs) {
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
     * An animated move started here passes zero velocity, so it always takes
     * computeScrollDuration's default of 550 ms.
     */
    public void setCurrentItem(int newPageIndex, boolean needScrollAnimation) {
        setCurrentItemInternal(newPageIndex, needScrollAnimation, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setCurrentItemInternal(int newPageIndex, boolean shouldSmoothScroll, float velocity) {
        // A drag or an off-page position stops any running animation first, so the new startScroll
        // begins from the current scrollX instead of competing with the old one.
        if (isUnaligned()) {
            abortScroll();
        }
        int oldPageIndex = currentPage;
        // The listener is told before currentPage and the scroll position change, and only when
        // the index actually differs.
        if (oldPageIndex != newPageIndex && pageChangeListener != null) {
            pageChangeListener.onPageChanged(this, oldPageIndex, newPageIndex);
        }
        currentPage = newPageIndex;
        int currentScrollX = getScrollX();
        // The target is page newPageIndex's offset; e.g. page 2 with page width 620 and scrollX
        // 500 gives offsetX 740.
        int offsetX = newPageIndex * getPageWidth() - currentScrollX;
        if (offsetX != 0) {
            if (shouldSmoothScroll) {
                // The duration is based on one page width, not on offsetX.
                int duration = computeScrollDuration(getPageWidth(), velocity);
                scroller.startScroll(currentScrollX, 0, offsetX, 0, duration);
                // With the effect on, every child is laid out again in its normal slot and given
                // its final look at once: the target page full size and opaque, the rest shrunk
                // and faded.
                if (currentAndOtherChildDifferenceInHeight > 0) {
                    for (int i = 0; i < getChildCount(); i++) {
                        int paramsTop = (getHeight() - measuredChildHeight) / 2;
                        int paramsBottom = paramsTop + measuredChildHeight;
                        View child = getChildAt(i);
                        final int paramsLeft = (getWidth() - measuredChildWidth) / 2 + i * (childGap + measuredChildWidth);
                        child.layout(paramsLeft, paramsTop, paramsLeft + measuredChildWidth, paramsBottom);
                        if (currentAndOtherChildDifferenceInHeight > 0) {
                            if (i != currentPage) {
                                child.setScaleX(0.85f);
                                child.setScaleY(0.85f);
                                child.setAlpha(0.3f);
                            } else {
                                child.setScaleX(1.0f);
                                child.setScaleY(1.0f);
                                child.setAlpha(1.0f);
                            }
                        }
                    }
                }
            } else {
                // Without animation the content jumps to the target in one step.
                scrollBy(offsetX, 0);
            }
            invalidate();
        }
    }

    /**
     * True while dragging, or when scrollX is not a whole multiple of the view's width; with zero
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

    public int getScrollPage() {
        return currentPage;
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves the content to its current x (y stays 0) and
        // asks for another frame; once it finishes no further frame is requested.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Decides whether to take the gesture from the children; returning true sends later events
        // to onTouchEvent.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                isDragging = isDraggingHorizontally(ev);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                // A touch that lands during a running animation is intercepted at once, so the
                // user can catch the moving pages.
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
        // The detector calls onDown, onScroll and onFling. If it leaves an up or cancel unhandled
        // (no fling or tap consumed it), the pages snap to the nearest one. Returning true keeps
        // the rest of the gesture coming here.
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
        // Stops a running animation so the content stays under the finger; returning true lets the
        // detector go on to report scrolls and flings.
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
        // Uses its own deltas from the last event instead of distanceX and distanceY; a positive
        // deltaX means the finger moved left, which scrolls forward.
        final int deltaX = (int) (lastMotionX - x);
        final int deltaY = (int) (lastMotionY - y);
        lastMotionX = x;
        lastMotionY = y;
        // Rechecked on every event: the motion must stay within 30 degrees of horizontal (|dx| *
        // tan 30° > |dy|); dx 20 and dy 10 pass because 11.5 > 10, and a zero dx never passes.
        isDragging = x >= 0 && !(Math.abs(deltaX) * Math.tan(Math.PI / 6) <= Math.abs(deltaY));
        if (isDragging) {
            int newScrollX = 0;
            if (deltaX < 0) {
                // Keeps scrollX from going below 0: with scrollX 30 and deltaX -50 the step is
                // max(-30, -50) = -30.
                newScrollX = Math.max(-getScrollX() > 0 ? 0 : -getScrollX(), deltaX);
                scrollBy(newScrollX, 0);
            } else if (deltaX > 0) {
                // Stops scrollX at the last page, (count - 1) * page width: with 3 pages of 600,
                // scrollX 1180 and deltaX 40 give a step of min(20, 40) = 20.
                newScrollX =
                        Math.min((getChildCount() * getPageWidth() - getScrollX()) - getPageWidth(), deltaX);
                scrollBy(newScrollX, 0);
            }
            scrolledDistance += newScrollX;
            if (currentAndOtherChildDifferenceInHeight > 0) {
                // Drag as a fraction of one child width, rounded half-even to two places; 150 of
                // 600 gives 0.25. measuredChildWidth must be nonzero, or the BigDecimal division
                // throws ArithmeticException.
                float percent = new BigDecimal(Math.abs(scrolledDistance)).divide(new BigDecimal(measuredChildWidth), 2, RoundingMode.HALF_EVEN).floatValue();
                float currentScale;
                float currentAlpha;
                float otherScale;
                float otherAlpha;
                // When currentPage is 0, child 0 shrinks as the drag grows and the others grow;
                // otherwise the formulas swap. With percent 0.25 the shrinking side gets 0.875
                // scale and alpha, and the growing side gets scale 0.85 (the floor) and alpha
                // 0.55.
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

                // Only child 0 gets the "current" values, and every other child gets the same
                // "other" values, whatever currentPage is.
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
        // A positive velocityX means the finger moved right, toward the previous page.
        settleAfterFling(velocityX, getScrollX());
        return true;
    }

    /**
     * 550 ms is both the default, used when dx or velocity is zero, and the cap. With page width
     * 600, distance ≈ 300 * 1.233 ≈ 370; velocity 5000 gives round(74) * 3 = 222 ms, and velocity
     * 1000 gives 1110, capped to 550.
     */
    protected int computeScrollDuration(int dx, float velocity) {
        int duration = 550;
        int absDelta = Math.abs(dx);
        float absVelocity = Math.abs(velocity);
        if (absDelta > 0 && absVelocity > 0) {
            duration = 550;
            final int width = getPageWidth();
            final int halfWidth = width / 2;
            final float distanceRatio = Math.min(1f, 1f * absDelta / getPageWidth());
            final float distanceInfluenceForSnapDuration = distanceInfluence(distanceRatio);
            final float distance = halfWidth + halfWidth * distanceInfluenceForSnapDuration;
            duration = Math.min(Math.round(1000.0f * Math.abs(distance / absVelocity)) * 3, 550);
        }
        return duration;
    }

    private float distanceInfluence(float distanceRatio) {
        // For distanceRatio in 0..1 the sine argument stays within about ±0.236, so the result is
        // small and has the sign of distanceRatio - 0.5.
        return (float) Math.sin((float) ((distanceRatio - 0.5F) * 0.4712389167638204));
    }

    /**
     * Horizontal only when the move since the last recorded point is beyond touch slop and within
     * 30 degrees of horizontal.
     */
    protected boolean isDraggingHorizontally(MotionEvent ev) {
        float xDist = Math.abs(ev.getX() - lastMotionX);
        float yDist = Math.abs(ev.getY() - lastMotionY);
        boolean xMoved = (xDist * Math.tan(Math.PI / 6) > yDist) && (xDist > touchSlop);
        return xMoved;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        // Children are centred vertically; child 0 is centred horizontally and each later child
        // sits one page width further right, matching the scroll target page * getPageWidth().
        int paramsTop = (getHeight() - measuredChildHeight) / 2;
        int paramsBottom = paramsTop + measuredChildHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            final int paramsLeft = (getWidth() - measuredChildWidth) / 2 + i * (childGap + measuredChildWidth);
            child.layout(paramsLeft, paramsTop, paramsLeft + measuredChildWidth, paramsBottom);
            // Layout only shrinks and fades non-current children; it leaves the current child's
            // scale and alpha as they are.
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
        // The spec modes are ignored: the view takes the full given width and height, and each
        // child gets the full height and a width from the ratio, truncated; height 400 with ratio
        // 3:4 gives 300.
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
        int whichPage;
        // A fast enough fling moves one page, unless already on the first or last page. Otherwise
        // the nearest page is found by rounding: with page width 600, scrollX 850 gives
        // (850+300)/600 = 1 and scrollX 900 gives 2.
        if (velocityX > flingDistanceThreshold && currentPage > 0) {
            whichPage = currentPage - 1;
        } else if (velocityX < -flingDistanceThreshold && currentPage < getChildCount() - 1) {
            whichPage = currentPage + 1;
        } else {
            int pageWidth = getPageWidth();
            // Page width must be positive here, because integer division by zero throws.
            whichPage = Math.min((scrollX + pageWidth / 2) / pageWidth, getChildCount() - 1);
        }
        // With no children the cap is -1; this raises it back to 0.
        if (whichPage < 0) {
            whichPage = 0;
        }
        // Drag state is cleared before the move starts, so the next drag's scale effect starts
        // from zero.
        scrolledDistance = 0;
        isDragging = false;
        setCurrentItemInternal(whichPage, true, velocityX);
    }

    private int getPageWidth() {
        return measuredChildWidth + childGap;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isUnaligned()) {
            abortScroll();
        }
        // After 400 ms the view jumps, without animation, to currentPage, using the page width at
        // that time, which a new measure may have changed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setCurrentItem(currentPage, false);
            }
        }, 400);
    }
}
