/*
 * A horizontal pager that lays its children side by side, one page per view width, and moves
 * between them by scrolling the group itself. Touch flows from onInterceptTouchEvent, which
 * decides when a horizontal drag takes events from the children, into onTouchEvent. There the
 * GestureDetector calls onScroll while dragging and onFling on a fling. Releases and flings end in
 * snapToPage, which picks a page and passes it to scrollToPage to animate through the Scroller and
 * computeScroll. In cyclic mode, scrollTo wraps offsets past either end and dispatchDraw paints
 * the last and first children again beyond the edges so the ends join. currentPage, isDragging and
 * the scroll offset are the state these steps share, and the listener is told of scrolls, settled
 * pages and page changes.
 */
package com.tencent.qlauncher.widget.v2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ViewPager extends ViewGroup implements GestureDetector.OnGestureListener {

    protected Scroller scroller;
    protected int touchSlop;
    protected int currentPage;
    protected boolean isDragging;
    protected float lastTouchX;
    protected float lastTouchY;
    /**
     * Minimum horizontal fling speed in pixels per second, set to 250 times the display density;
     * slower releases snap to the nearest page instead.
     */
    protected int flingThreshold;
    protected GestureDetector gestureDetector;
    protected OnPageChangeListener pageChangeListener;
    private boolean cycling = false;

    public ViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void setPage(int page, boolean animated) {
        scrollToPage(page, animated, 0);
    }

    private void scrollToPage(int page, boolean animated, float velocity) {

        // Abort any scrolling in progess
        if (isMidScroll()) {
            abortScroll();
        }

        // Inform listener of page change
        if (currentPage != page && pageChangeListener != null) {
            // The listener hears the change before the scroll starts, with the old and the new
            // index.
            pageChangeListener.onPageChanged(this, currentPage, page);
        }

        // Adjust bounds and scroll position
        currentPage = page;
        int sx;
        int dx;
        // When page 0 is reached by wrapping past the end, the start offset is expressed relative
        // to page 0. For example, with 3 pages 100 wide and scrollX 230, sx is 230-200-100 = -70
        // and dx is 70, and scrollTo maps -70 back to 230 while drawing, so the view keeps moving
        // forward.
        if (page == 0) {
            // Scrolling to first page
            if (getScrollX() >= (getChildCount() - 1) * getWidth()) {
                sx = getScrollX() - (getChildCount() - 1) * getWidth() - getWidth();
            }
            else {
                sx = getScrollX();
            }
            dx = -sx;
        }
        else if (page == getChildCount() - 1) {
            // Scrolling to last page
            if (getScrollX() <= 0) {
                sx = getScrollX() + (getChildCount() - 1) * getWidth() + getWidth();
            }
            else {
                sx = getScrollX();
            }
            dx = (getChildCount() - 1) * getWidth() - sx;
        }
        else {
            // Otherwise
            sx = getScrollX();
            dx = page * getWidth() - sx;
        }
        if (dx != 0) {
            if (animated) {
                scroller.startScroll(sx, 0, dx, 0, getScrollDuration(dx, velocity));
            }
            else {
                scrollBy(dx, 0);
            }
            invalidate();
        }

    }

    /**
     * True while a drag is in progress or the offset is not a whole multiple of the page width; a
     * width of 0 counts as settled unless dragging.
     */
    public boolean isMidScroll() {
        int width = getWidth();
        return isDragging || width != 0 && getScrollX() % width != 0;
    }

    public void abortScroll() {
        if (!scroller.isFinished())
            scroller.abortAnimation();
    }

    public int getScrollPage() {
        return currentPage;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Each Scroller step goes through the overridden scrollTo, so wrapping also applies to
            // animated scrolls.
            postInvalidate();
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            lastTouchX = e.getX();
            lastTouchY = e.getY();
            // A down event that arrives while the Scroller is still running is intercepted at
            // once, so the user can catch a page mid-animation.
            isDragging = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_UP:
            isDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            isDragging = isHorizontalDrag(e);
            break;
        case MotionEvent.ACTION_CANCEL:
            isDragging = false;
            break;
        }
        return isDragging;
    }

    public boolean onTouchEvent(MotionEvent e) {
        // If the detector consumes nothing, as on a release that is not a fling, the pager snaps
        // to the nearest page with zero velocity.
        if (!gestureDetector.onTouchEvent(e)) {
            switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapToPage(0, getScrollX());
                break;
            }
        }
        return true;
    }

    public boolean canDragFrom(MotionEvent e) {
        return false;
    }

    public boolean onDown(MotionEvent e) {
        abortScroll();
        lastTouchX = e.getX();
        lastTouchY = e.getY();
        return true;
    }

    public void onLongPress(MotionEvent e) {
        performLongClick();
        return;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return performClick();
    }
    
    public boolean isCyclic() {
    	// Cycling needs at least two children; with one or none the pager behaves as bounded.
    	return cycling && (getChildCount() > 1);
    }
    
    public void setCycling(boolean c) {
    	cycling = c;
    }

    public void scrollTo(int x, int y) {
        // Adjust the scrolling
        if (x < - getWidth() / 2) {
            x += getChildCount() * getWidth();
        }
        else if (x > (getChildCount() - 1) * getWidth() + getWidth() / 2) {
            x -= getChildCount() * getWidth();
        }
        super.scrollTo(x, y);
    }

    protected void dispatchDraw(Canvas canvas) {
        int count = getChildCount();
        if (count > 0) {
	        // Counts from count down to -1 so one extra child is drawn on each side. In cyclic
	        // mode, index -1 draws the last child shifted left by the total width and index count
	        // draws the first child shifted right. In bounded mode getChildAt returns null for
	        // those two indexes and they are skipped.
	        for (int i = count; i >= -1; i--) {
	            canvas.save();
	            View child;
	            if (isCyclic()) {
		            if (i < 0) {
		                child = getChildAt(i + count);
		                canvas.translate(-count * getWidth(), 0);
		            } 
		            else if (i >= count) {
		                child = getChildAt(i - count);
		                canvas.translate(count * getWidth(), 0);
		            } 
		            else {
		                child = getChildAt(i);
		            }
	            }
	            else {
	            	child = getChildAt(i);
	            }
	            if (child != null) {
	                drawChild(canvas, child, getDrawingTime());
	            }
	            canvas.restore();
	        }
        }
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        isDragging = true;
        float x = e2.getX();
        // A finger moving right gives a negative dx, which lowers scrollX. When not cyclic, the
        // move is clamped so that scrollX stays between 0 and (children-1) times the width.
        int dx = (int) (lastTouchX - x);
        lastTouchX = x;
        if (dx < 0) { // Scroll left
            if (isCyclic()) {
                scrollBy(dx, 0);
            }
            else {
                scrollBy(Math.max(-getScrollX(), dx), 0);
            }
        }        
        else if (dx > 0) { // Scroll right
        	if (isCyclic()) {
        		scrollBy(dx, 0);
        	}
        	else {
            	scrollBy(Math.min((getChildCount() * getWidth()) - getScrollX() - getWidth(), dx), 0);
        	}
        }
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        snapToPage(velocityX, getScrollX());
        return true;
    }
    
    protected int getScrollDuration(int distance, float velocity) {
        int sx = Math.abs(distance);
        float velocityDist = Math.abs(velocity);
        if (sx > 0 && velocityDist > 0) {
            int halfWidth = getWidth() / 2;
            float distanceRatio = Math.min(1f, 1.0f * sx / getWidth());
            float distanceInfluenceForSnapDuration = interpolate(distanceRatio);
            float distance2 = halfWidth + halfWidth * distanceInfluenceForSnapDuration;
            // Duration is the travel time at the fling speed over a distance of half a page scaled
            // by interpolate(), tripled and capped at 550 ms. For example, width 400, distance 200
            // and velocity 2000 give ratio 0.5, influence 0, distance2 200, 100 ms, and 300 ms in
            // the end. Zero distance or zero velocity takes the full 550 ms.
            int duration = Math.round(Math.abs(distance2 / velocityDist) * 1000.0f);
            return Math.min(3 * duration, 550);
        } 
        else {
            return 550;
        }
    }

    protected float interpolate(float f) {
        // Maps 0 to 1 onto sin of (f-0.5)·0.15π, about -0.23 to 0.23, so the effective distance
        // stays near half a page.
        f -= 0.5f;
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    protected boolean isHorizontalDrag(MotionEvent e) {
        float dx = Math.abs(e.getX() - lastTouchX);
        float dy = Math.abs(e.getY() - lastTouchY);
        // A move counts as horizontal once it exceeds the touch slop and its horizontal part is
        // more than twice its vertical part; for example, dx 30 with dy 10 passes because 15 > 10.
        return dx > touchSlop && dx * 0.5f > dy;
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pageChangeListener != null) {
            pageChangeListener.onScrolled(l, t, oldl, oldt);
            // onPageSelected fires only when the offset lands exactly on a page boundary, not for
            // intermediate scroll steps.
            if (!isMidScroll()) {
                pageChangeListener.onPageSelected(this, currentPage);
            }
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int hPadding = getPaddingLeft() + getPaddingRight();
        int width = right - left - hPadding;
        int l1 = getPaddingTop();
        int t1 = bottom - top - getPaddingBottom();
        int l2 = getPaddingLeft();
        int t2 = l2 + width;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(l2, l1, t2, t1);
            // Each child is the padded content width, and the next one starts one content width
            // plus the total horizontal padding further right.
            l2 += hPadding + width;
            t2 = l2 + width;
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Pins the offset to the current page for the new width; super.scrollTo skips the wrap
        // adjustment.
        super.scrollTo(currentPage * getMeasuredWidth(), 0);
    }

    protected void snapToPage(float velocityX, int scrollX) {
        int nextPage;
        // Positive velocity means the finger moved right, which goes back one page, and negative
        // velocity goes forward. In cyclic mode this wraps between the first and last pages, and
        // otherwise it stops at the ends.
        if (velocityX > flingThreshold || velocityX < -flingThreshold) {
            if (velocityX > flingThreshold) {
                if (isCyclic() && currentPage == 0) {
                    nextPage = getChildCount() - 1;
                }
                else {
                	nextPage = Math.max(currentPage - 1, 0);
                }
            }
            else {
                if (isCyclic() && currentPage == getChildCount() - 1) {
                    nextPage = 0;
                }
                else {
                	nextPage = Math.min(currentPage + 1, getChildCount() - 1);
                }
            }
        } 
        else {
            // Rounds to the nearest page by integer division: width 100 and scrollX 160 give
            // (160+50)/100 = 2, while scrollX -30 gives 0.
            nextPage = Math.min((scrollX + getWidth() / 2) / getWidth(), getChildCount() - 1);
        }
        isDragging = false;
        scrollToPage(nextPage, true, velocityX);
    }
    
    protected void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	if (isMidScroll()) {
    		abortScroll();
    	}
    	// After 400 ms, jumps without animation to the current page so the offset matches the new
    	// width.
    	postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setPage(currentPage, false);
			}
		}, 400);
    }

    protected void initialize(Context context) {
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, this);
        flingThreshold = (int) (getResources().getDisplayMetrics().density * 250);
    }

    public interface OnPageChangeListener {

        public void onScrolled(int i, int j, int k, int l);

        public void onPageSelected(ViewPager v, int pageIndex);

        public void onPageChanged(ViewPager v, int oldPageIndex, int newPageIndex);
    }
}
