/*
 * Lays out its children side by side as full-width pages on one horizontal strip and moves between
 * them by changing scrollX, either by following a finger drag or by animating a Scroller toward a
 * page edge. Touch handling flows from onInterceptTouchEvent into onTouchEvent: a move past the
 * touch slop sets the scrolling state, later moves scroll by the finger delta, and the up event
 * picks a target page from distance and fling velocity. Every snap method ends in
 * startAnimatedScroll, which records nextPage and starts the Scroller; computeScroll then applies
 * its position each frame and commits nextPage to currentPage when the animation ends. In circle
 * mode the first and last pages are drawn wrapped next to each other, so scrolling past either end
 * continues to the other side. The page width is cached in pageSize on first use, and an optional
 * indicator is told the current or target page.
 */
package com.tencent.qlauncher.home;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.tencent.qlauncher.paging.PageIndicator;
import com.tencent.tms.qlauncher.compatibility.view.FractionAnimatorViewGroup;

import java.util.ArrayList;

import qrom.component.log.QRomLog;

public abstract class PagedView extends FractionAnimatorViewGroup {

    /**
     * Drives snap animations; computeScroll pushes its current X into scrollTo, and on a direct
     * jump its final X is set by hand so the fling check on the next down sees no distance left.
     */
    protected Scroller scroller;
    /**
     * Created on the first event of a gesture and recycled on up and cancel, so it is null between
     * gestures.
     */
    private VelocityTracker velocityTracker;

    /**
     * Last finger position already consumed by scrolling; each drag delta is measured from here,
     * not from the down point.
     */
    protected float lastX;
    protected float lastY;
    /**
     * Time of the last scroll or drag step in seconds, from System.nanoTime divided by one
     * billion.
     */
    protected float lastEventTime;
    /**
     * The x last passed to super.scrollTo after clamping or wrapping; scrollBy and the snap
     * methods start from this value, not from getScrollX.
     */
    protected int scrollPosition;
    private int maximumFlingVelocity;
    /**
     * Speed in pixels per second that a release must exceed to count as a fling.
     */
    protected int minFlingVelocity = 500;
    protected int touchSlop;
    private int pagingTouchSlop;
    /**
     * Sum of absolute horizontal movement in the current gesture; a release needs more than 25 px
     * of it to count as a fling.
     */
    protected float totalMotion;
    /**
     * X where the gesture, or the pointer that took it over, went down; the release measures its
     * significant-move distance from here.
     */
    private float downX;

    /**
     * Until the first layout with a valid currentPage, onLayout jumps the scroll to that page; it
     * is cleared after that jump.
     */
    protected boolean firstLayout = true;

    /**
     * When false and circle mode is off, scrollTo clamps x to the range from the first to the last
     * page.
     */
    protected boolean allowOverScroll = true;
    /**
     * Fractional pixels left after scrollBy takes the integer part of a drag delta; they are added
     * to the next delta so slow drags are not lost.
     */
    protected float scrollRemainder;
    /**
     * Settled page index, -1 until set; a snap only changes it when computeScroll sees the
     * animation end.
     */
    protected int currentPage = -1;
    /**
     * Target page of the running snap, or INVALID_PAGE when none is pending; focus requests and
     * the indicator follow it while the animation runs.
     */
    protected int nextPage = -1;
    private static final int INVALID_POINTER = -1;
    private static final int INVALID_PAGE = -1;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Becomes TOUCH_STATE_SCROLLING once a drag passes the slop or a down lands on a running
     * fling, and returns to rest on up or cancel; while scrolling, moves are taken from the pages.
     */
    protected int touchState = TOUCH_STATE_REST;
    /**
     * Id of the pointer whose movement drives the drag; INVALID_POINTER between gestures.
     */
    protected int activePointerId = INVALID_POINTER;

    /**
     * Width of one page in pixels, taken from getWidth the first time that is positive; every
     * conversion between page index and scroll x multiplies by it.
     */
    private int pageSize;
    /**
     * Guards onPageBeginMove and onPageEndMove so each fires once per movement.
     */
    protected boolean pageMoving = false;
    protected boolean allowLongPress = true;
    /**
     * Raw flag; getCircleScroll also requires more than one page.
     */
    protected boolean circleScroll = false;
    /**
     * Buffer reused by dispatchDraw on every frame.
     */
    protected int[] visiblePageRange = new int[2];
    protected View.OnLongClickListener longClickListener;
    protected float density;

    protected PageIndicator indicator;

    /**
     * Haptic feedback is turned off, then init2 builds the scroller and reads the slop and fling
     * limits.
     */
    public PagedView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setHapticFeedbackEnabled(false);
        init2();
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads touch slop, paging slop and maximum fling velocity scaled for the display from
     * ViewConfiguration; the scroller eases with ScrollInterpolator.
     */
    protected void init2(){
        scroller = new Scroller(getContext(), new ScrollInterpolator());
        currentPage = -1;
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        pagingTouchSlop = configuration.getScaledPagingTouchSlop();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        density = getResources().getDisplayMetrics().density;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Every child counts as a page, including GONE children that onLayout gives no slot.
     */
    int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    /**
     * Jumps without animation, setting the scroller's final X to the target and marking it
     * finished so neither computeScroll nor the fling check on the next down sees pending
     * movement. With a 1080 px page, page 2 lands at x 2160.
     */
    protected void scrollToCurrentPage(){
        updatePageSize();
        int newX  = currentPage * pageSize;
        scrollTo(newX, 0);
        scroller.setFinalX(newX);
        scroller.forceFinished(true);
    }

    /**
     * Jumps at once to a page clamped into range, cancelling any running snap and clearing
     * nextPage; with no pages it only aborts the animation and leaves currentPage as it was.
     */
    public void setCurrentPage(int currentPage) {
        
        QRomLog.d("PagedView", "setCurrentPage()... " + "orientation = " + getResources().getConfiguration().orientation);
        
        if (!scroller.isFinished()) {
            // Abort any scroller animation.
            scroller.abortAnimation();
        }

        if (getChildCount() == 0) {
            return;
        }

        // With 5 pages, a request for 7 becomes 4 and a request for -3 becomes 0.
        this.currentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        nextPage = INVALID_PAGE;
        scrollToCurrentPage();
        if(indicator != null)
        	indicator.setScreens(this.currentPage, getChildCount());
        invalidate();
    }

    /**
     * Clamps like setCurrentPage but animates there; currentPage is assigned immediately and
     * snapToPage sets nextPage to the same page, which computeScroll commits when the animation
     * ends.
     */
    public void setSnapToPage(int currentPage) {
        if (!scroller.isFinished()) {
            // Abort any scroller animation.
            scroller.abortAnimation();
        }

        if (getChildCount() == 0) {
            return;
        }

        this.currentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        nextPage = INVALID_PAGE;
        snapToPage(this.currentPage);

        if (indicator != null)
            indicator.setScreens(this.currentPage, getChildCount());
    }

    /**
     * Only the first call of a movement reaches onPageBeginMove; pageEndMoving rearms it.
     */
    protected void pageBeginMoving(){
        if(!pageMoving){
            pageMoving = true;
            onPageBeginMove();
        }
    }

    protected void pageEndMoving(){
        if(pageMoving){
            pageMoving = false;
            onPageEndMove();
        }
    }

    /**
     * Empty hooks called once at the start and end of each page movement.
     */
    protected void onPageBeginMove(){
    }

    protected void onPageEndMove(){
    }

    /**
     * Applies the listener to the pages present at the time of the call instead of to this view,
     * and keeps it in longClickListener.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        longClickListener = l;
        int count = getPageCount();
        for (int i = 0; i < count; i++) {
            getPageAt(i).setOnLongClickListener(l);
        }
    }

    /**
     * Relative to scrollPosition, so a position that scrollTo wrapped or clamped carries into the
     * next step.
     */
    public void scrollBy(int x, int y) {
        scrollTo(scrollPosition + x, getScrollY() + y);
    }

    /**
     * Handles x beyond the strip by mode: circle mode wraps once x is more than half a page past
     * either end, over-scroll lets it through, otherwise it clamps. With 4 pages of 1000 px in
     * circle mode, x -600 becomes 3400 and x 3600 becomes -400, while x -400 stays as it is so the
     * wrapped last page can be drawn on the left.
     */
    @Override
    public void scrollTo(int x, int y) {
        updatePageSize();

        if (x < 0) {
            if(getCircleScroll()){
                if (x < -pageSize / 2) {
                    x += getChildCount() * pageSize;
                }
                super.scrollTo(x, y);
            }else if (allowOverScroll) {
                super.scrollTo(x, y);
            } else {
                x = 0;
                super.scrollTo(x, y);
            }
        } else if (x > (getChildCount() - 1) * pageSize) {
            if(getCircleScroll()){
                if (x > (getChildCount() - 1) * pageSize + pageSize / 2) {
                    x -= getChildCount() * pageSize;
                }
                super.scrollTo(x, y);
            }else if (allowOverScroll) {
                super.scrollTo(x, y);
            } else {
                x = (getChildCount() - 1) * pageSize;
                super.scrollTo(x, y);
            }
        } else {
            super.scrollTo(x, y);
        }

        // Stored after the adjustment so it matches the position the view actually scrolled to.
        scrollPosition = x;
        final long time = System.nanoTime();
        lastEventTime = time / 1000000000.0f;
    }

    /**
     * Runs for each frame while the view is invalidated: while the scroller runs, its position is
     * applied and another frame requested; once it stops, a pending nextPage becomes currentPage,
     * the indicator is updated and, if no drag is in progress, onPageEndMove fires.
     */
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Skips scrollTo when nothing moved, which also leaves scrollPosition and
            // lastEventTime untouched.
            if (getScrollX() != scroller.getCurrX() || getScrollY() != scroller.getCurrY()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }

            invalidate();
        } else if (nextPage != INVALID_PAGE) {
            currentPage = Math.max(0,  Math.min(nextPage, getPageCount() - 1));
            if(indicator != null)
            	indicator.setScreens(currentPage, getChildCount());
            nextPage = INVALID_PAGE;
            
            // During a drag the page is still under the finger, so the end-of-move hook waits
            // until the release.
            if (touchState == TOUCH_STATE_REST) {
                pageEndMoving();
            }
            
        }
    }

    /**
     * Takes the full size the parent offers and gives each child that area minus padding, AT_MOST
     * for a WRAP_CONTENT dimension and EXACTLY for any other value, including fixed sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getPageAt(i);
            final ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childWidthMode;
            if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                childWidthMode = MeasureSpec.AT_MOST;
            } else {
                childWidthMode = MeasureSpec.EXACTLY;
            }

            int childHeightMode;
            if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                childHeightMode = MeasureSpec.AT_MOST;
            } else {
                childHeightMode = MeasureSpec.EXACTLY;
            }

            child.measure(MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, childWidthMode), MeasureSpec
                    .makeMeasureSpec(height - paddingTop - paddingBottom, childHeightMode));
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Places each non-GONE child pageSize apart from the left padding; a GONE child takes no slot,
     * so the pages after it move one page to the left.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        updatePageSize();

        int childCount = getChildCount();
        int childLeft = getPaddingLeft(), childTop = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View child = getPageAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());

                childLeft += pageSize;
            }
        }

        // The scroll bar is switched off around the jump, and the scroller's final X is set so the
        // next down does not see a fling in progress.
        if (firstLayout && currentPage >= 0 && currentPage < getChildCount()) {
            setHorizontalScrollBarEnabled(false);
            int newX = currentPage * pageSize;
            scrollTo(newX, 0);
            scroller.setFinalX(newX);
            scroller.forceFinished(true);
            setHorizontalScrollBarEnabled(true);
            firstLayout = false;
        }
    }

    /**
     * Fills range with the first and last page index overlapping the viewport, or -1 for both when
     * there are no pages.
     */
    protected void getVisiblePageRange(int[] range) {
        final int pageCount = getChildCount();
        updatePageSize();

        if (pageCount > 0) {
            int leftPageIndex = 0;
            int rightPageIndex = 0;

            int x = pageSize;
            // This walks page edges to find the pages covering the viewport. With a 1000 px page
            // and 4 pages, scrollX 1500 gives [1, 2] and scrollX 1000 gives [1, 1]. A negative
            // scroll gives a left index of 0, and both ends stay within 0 and getChildCount() - 1,
            // except in circle mode, where a wrapped neighbour is given as -1 or getChildCount().
            while (x <= getScrollX() && leftPageIndex < pageCount - 1) {
                leftPageIndex++;
                x += pageSize;
            }
            rightPageIndex = leftPageIndex;
            while (x < getScrollX() + pageSize && rightPageIndex < pageCount - 1) {
                rightPageIndex++;
                x += pageSize;
            }

            // With 4 pages of 1000 px in circle mode at scrollX -400, both loops stop at index 0
            // and the range becomes [-1, 0].
            range[0] = getCircleScroll() && getScrollX() < 0 ? -1 : Math.max(0, leftPageIndex);
            range[1] = getCircleScroll() && getScrollX() > (pageCount - 1) * pageSize
                    ? pageCount : Math.min(getChildCount() - 1, rightPageIndex);
        } else {
            range[0] = -1;
            range[1] = -1;
        }
    }

    /**
     * @return is circle scroll.
     */
    public boolean getCircleScroll(){
        // True only with the flag set and at least two pages; with one page every method takes its
        // plain path.
        return circleScroll && getChildCount() > 1;
    }

    /**
     * @param circleScroll circle scroll.
     */
    public void setCircleScroll(boolean circleScroll){
        this.circleScroll = circleScroll;
    }

    /**
     * Called with the canvas already saved, so any transform is undone after that page draws;
     * index is always a real child index.
     */
    protected void prepareDrawChild(Canvas canvas, int index, int offset){
        // offset is in pages: in circle mode a wrapped neighbour is moved a whole strip, next to
        // the first or last page.
        canvas.translate(offset * pageSize, 0);
    }

    /**
     * Draws only the pages in the visible range, from right to left, each between save and
     * restore. In circle mode index -1 draws the last child shifted left by the whole strip and
     * getChildCount() draws the first child shifted right, so with 4 pages of 1000 px the last
     * page, laid out at 3000, appears at -1000.
     */
    protected void dispatchDraw(Canvas canvas) {

        int childCount = getChildCount();

        if (childCount > 0) {
            getVisiblePageRange(visiblePageRange);
            int leftScreen = visiblePageRange[0];
            int rightScreen = visiblePageRange[1];

            for (int i = rightScreen; i >= leftScreen; i--) {
                canvas.save();
                View view;
                if (getCircleScroll()) {
                    if (i < 0) {
                        view = getChildAt(i + childCount);
                        prepareDrawChild(canvas, i + childCount , -childCount);
                    } else if (i > childCount - 1) {
                        view = getChildAt(i - childCount);
                        prepareDrawChild(canvas, i - childCount , childCount);
                    } else {
                        view = getChildAt(i);
                        prepareDrawChild(canvas, i , 0);
                    }
                } else {
                    view = getChildAt(i);
                    prepareDrawChild(canvas, i , 0);
                }

                if(view != null){
                    drawChild(canvas, view, getDrawingTime());
                }
                canvas.restore();
            }
        }

    }

    /**
     * Instead of scrolling inside a page, snaps to the page holding the child and reports the
     * request as handled; it returns false only when that page is already current and the scroller
     * has stopped.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        int page = indexOfChild(child);
        if (page != currentPage || !scroller.isFinished()) {
            snapToPage(page);
            return true;
        }

        return false;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // During a snap, focus goes to the page being scrolled to rather than the one being left.
        int focusablePage;
        if (nextPage != INVALID_PAGE) {
            focusablePage = nextPage;
        } else {
            focusablePage = currentPage;
        }
        // getChildAt gives null for an index out of range, such as a currentPage still at -1, and
        // the request then fails.
        View v = getPageAt(focusablePage);
        if (v != null) {
            return v.requestFocus(direction, previouslyFocusedRect);
        }
        return false;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Offers only the current page's focusables, plus the neighbour in the direction of travel for
     * left and right, so a focus search cannot jump past one page; nothing is added while
     * currentPage is out of range.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (currentPage >= 0 && currentPage < getPageCount()) {
            getPageAt(currentPage).addFocusables(views, direction);
            if (direction == View.FOCUS_LEFT) {
                if (currentPage > 0) {
                    getPageAt(currentPage - 1).addFocusables(views, direction);
                }
            } else if (direction == View.FOCUS_RIGHT) {
                if (currentPage < getPageCount() - 1) {
                    getPageAt(currentPage + 1).addFocusables(views, direction);
                }
            }
        }
    }

    /**
     * Walks up the parents of the focused view and passes the notice on only when the view sits
     * inside the current page; views on other pages, or outside this view, are ignored.
     */
    @Override
    public void focusableViewAvailable(View focused) {
        View current = getPageAt(currentPage);
        View v = focused;
        while (true) {
            if (v == current) {
                super.focusableViewAvailable(focused);
                return;
            }
            if (v == this) {
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof View) {
                v = (View) v.getParent();
            } else {
                return;
            }
        }
    }

    /**
     * Consumes every hover event without acting on it.
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return true;
    }

    /**
     * When a child takes over the gesture, a pending long press on the current page is cancelled
     * before the request goes up.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept) {
            View current = getPageAt(currentPage);
            if (current != null) {
                current.cancelLongPress();
            }
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Decides whether to take the gesture from the pages: it returns true once touchState is
     * scrolling, which happens when determineScrollingStart sees movement past the slop or when a
     * down lands on a fling still more than touchSlop from its end.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        addVelocityTrackerEvent(ev);

        // With no pages, the event goes to the default handling and the drag state is left alone.
        if (getChildCount() <= 0)
            return super.onInterceptTouchEvent(ev);

        // A drag already under way keeps taking moves without further checks.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && touchState == TOUCH_STATE_SCROLLING) {
            return true;
        }
        int action = ev.getAction();

        try {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE: {
                    // Without an active pointer the move is handled like a new down
                    if (activePointerId != INVALID_POINTER) {
                        determineScrollingStart(ev);
                        break;
                    }
                }
                case MotionEvent.ACTION_DOWN: {
                    final float x = ev.getX();
                    final float y = ev.getY();
                    // Remember location of down touch
                    downX = x;
                    lastX = x;
                    lastY = y;
                    scrollRemainder = 0;
                    totalMotion = 0;
                    activePointerId = ev.getPointerId(0);
                    allowLongPress = true;

                    /*
                     * If being flinged and user touches the screen, initiate drag; otherwise don't. scroller.isFinished should be false when being
                     * flinged.
                     */
                    final int xDist = Math.abs(scroller.getFinalX() - scroller.getCurrX());
                    // With a touchSlop of 16 px, a fling 10 px from its final X counts as finished
                    // and is stopped, while one 100 px away keeps its momentum and the down starts
                    // a drag.
                    final boolean finishedScrolling = (scroller.isFinished() || xDist < touchSlop);
                    if (finishedScrolling) {
                        touchState = TOUCH_STATE_REST;
                        scroller.abortAnimation();
                    } else {
                        touchState = TOUCH_STATE_SCROLLING;
                    }

                    break;
                }
                case MotionEvent.ACTION_UP:

                case MotionEvent.ACTION_CANCEL:
                    if (touchState == TOUCH_STATE_SCROLLING) {
                        snapToDestination();
                    }
                    touchState = TOUCH_STATE_REST;
                    // A released or cancelled gesture can no longer trigger a long press until the
                    // next down sets this again.
                    allowLongPress = false;
                    activePointerId = INVALID_POINTER;
                    releaseVelocityTracker();
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    releaseVelocityTracker();
                    break;
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        /*
         * The only time we want to intercept motion events is if we are in the drag mode.
         */
        return touchState != TOUCH_STATE_REST;
    }

    protected void determineScrollingStart(MotionEvent ev) {
        checkScrollingStart(ev, 1.0f);
    }

    /**
     * Compares the active pointer's distance from lastX and lastY with touchSlop scaled by
     * slopFactor and with pagingTouchSlop. Only a horizontal move past the scaled slop starts a
     * drag; a vertical move, or a horizontal one past only the paging slop, just cancels the
     * pending long press. With slopFactor 1 and touchSlop 16, a 20 px sideways move starts
     * scrolling and a 20 px vertical move does not.
     */
    protected void checkScrollingStart(MotionEvent ev, float slopFactor) {

        final int pointerIndex = getPointerIndex(ev, activePointerId);
        if (pointerIndex == -1) {
            return;
        }

        final float x = ev.getX(pointerIndex);
        final float y = ev.getY(pointerIndex);
        final int xDiff = (int) Math.abs(x - lastX);
        final int yDiff = (int) Math.abs(y - lastY);

        final int touchSlop = Math.round(slopFactor * this.touchSlop);
        final int paginggedTouchslop = pagingTouchSlop;

        boolean xPaged = (xDiff > paginggedTouchslop);

        boolean xMoved = (xDiff > touchSlop);
        boolean yMoved = (yDiff > touchSlop);

        if (xMoved || xPaged || yMoved) {
            if (xMoved) {
                // Scroll if the user moved far enough along the X axis
                touchState = TOUCH_STATE_SCROLLING;

                totalMotion += Math.abs(lastX - x);
                // lastX moves to the current point, so the first scroll step is measured from
                // where the slop was crossed and the page does not jump by the slop distance.
                lastX = x;
                lastY = y;
                scrollRemainder = 0.0f;
                final long time = System.nanoTime();
                lastEventTime = time / 1000000000.0f;

                pageBeginMoving();
            }
            cancelPendingLongPress();
        }
    }

    /**
     * Runs at most once per gesture because allowLongPress is cleared here.
     */
    protected void cancelPendingLongPress() {
        if (allowLongPress) {
            allowLongPress = false;
            // Cancel a long press pending on the current page
            final View current = getPageAt(currentPage);
            if (current != null) {
                current.cancelLongPress();
            }
        }
    }

    /**
     * Consumes every event once there is at least one page: down stops a fling and resets the drag
     * origin, move either scrolls by the finger delta or checks the slop, up picks a page from
     * distance and velocity, and cancel snaps to the nearest page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (getChildCount() <= 0)
            return super.onTouchEvent(ev);

        addVelocityTrackerEvent(ev);

        int action = ev.getAction();
        try {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    /*
                     * If being flinged and user touches, stop the fling. isFinished will be false if being flinged.
                     */
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }

                    // Remember where the motion event started
                    lastX = ev.getX();
                    lastY = ev.getY();
                    downX = lastX;
                    scrollRemainder = 0.0f;

                    totalMotion = 0;
                    activePointerId = ev.getPointerId(0);

                    // touchState is already scrolling on a down only when onInterceptTouchEvent
                    // caught that down on a running fling, so the move hook fires as the drag
                    // takes over.
                    if (touchState == TOUCH_STATE_SCROLLING) {
                        pageBeginMoving();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    if (touchState == TOUCH_STATE_SCROLLING) {
                        // Scroll to follow the motion event
                        final int pointerIndex = getPointerIndex(ev, activePointerId);
                        final float x = ev.getX(pointerIndex);
                        final float y = ev.getY(pointerIndex);
                        // A positive delta means the finger moved left, so the view scrolls right.
                        final float deltaX = lastX + scrollRemainder - x;

                        totalMotion += Math.abs(deltaX);

                        // Only scroll and update lastX if we have moved some
                        // discrete amount. We keep the remainder because we are
                        // actually testing if we've moved from the last scrolled
                        // position (which is discrete).
                        if (Math.abs(deltaX) >= 1.0f) {
                            final long time = System.nanoTime();
                            lastEventTime = time / 1000000000.0f;
                            // With lastX 500, remainder 0.4 and x 497.2, deltaX is 3.2: the view
                            // scrolls 3 px and 0.2 carries over to the next move.
                            final int tempScrollDeltaX = (int) deltaX;
                            scrollBy(tempScrollDeltaX, 0);
                            lastX = x;
                            lastY = y;
                            scrollRemainder = deltaX - tempScrollDeltaX;
                        } else {
                            awakenScrollBars();
                        }
                    } else {
                        determineScrollingStart(ev);
                    }
                    break;

                case MotionEvent.ACTION_UP:

                    if (touchState == TOUCH_STATE_SCROLLING) {
                        updatePageSize();
                        final int activePointerId = this.activePointerId;
                        final int pointerIndex = getPointerIndex(ev, activePointerId);
                        final float x = ev.getX(pointerIndex);

                        final VelocityTracker velocityTracker = this.velocityTracker;
                        velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                        int velocityX = (int) velocityTracker.getXVelocity(activePointerId);
                        final int deltaX = (int) (x - downX);
                        // Speed plays no part here: a slow drag of more than 200 px from downX is
                        // enough to change page.
                        final boolean isSignificantMove = Math.abs(deltaX) > 200;

                        final int min = minFlingVelocity;

                        totalMotion += Math.abs(lastX + scrollRemainder - x);
                        // Velocity is in pixels per second because the tracker computes over 1000
                        // ms, capped at the maximum fling velocity.
                        final boolean isFling = totalMotion > 25 && Math.abs(velocityX) > min;

                        final int snapScale = pageSize;
                        // When the finger travelled more than a third of a page one way but was
                        // flung back the other way, the target stays at currentPage. With a 1000
                        // px page, dragging 400 px left then flicking right at 1500 px/s gives
                        // deltaX -400 and velocityX 1500, so the first branch snaps to currentPage
                        // instead of currentPage - 1.
                        boolean isNoScrollSnap = Math.abs(deltaX) > snapScale * 0.33f && Math.signum(velocityX) != Math.signum(deltaX) && isFling;
                        
                        // A positive deltaX or velocity means the finger moved right, which brings
                        // in the previous page.
                        if ( ((isSignificantMove && deltaX > 0 && !isFling) || (isFling && velocityX > 0)) ){ 
                        	snapToPageWithVelocity(isNoScrollSnap ? currentPage : currentPage - 1, velocityX);
                        } else if (((isSignificantMove && deltaX < 0 && !isFling) || (isFling && velocityX < 0)) ){ 
                        		snapToPageWithVelocity(isNoScrollSnap ? currentPage : currentPage + 1, velocityX);
                        } else {
                        	snapToDestination();
                        }
                        
                    }

                    touchState = TOUCH_STATE_REST;
                    activePointerId = INVALID_POINTER;
                    releaseVelocityTracker();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (touchState == TOUCH_STATE_SCROLLING) {
                        snapToDestination();
                    }
                    touchState = TOUCH_STATE_REST;
                    activePointerId = INVALID_POINTER;
                    releaseVelocityTracker();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return true;
    }

    private void addVelocityTrackerEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * If the lifted pointer was the active one, the drag continues with pointer index 0, or 1 when
     * index 0 went up; the origin, last position and tracker are reset to it so the handover does
     * not read as a jump or a fling.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new active pointer, and adjust
            // accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            downX = ev.getX(newPointerIndex);
            lastX = downX;
            lastY = ev.getY(newPointerIndex);
            scrollRemainder = 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * When focus moves into another page outside touch mode, snaps to that page.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int page = indexOfChild(child);
        if (page >= 0 && page != getCurrentPage() && !isInTouchMode()) {
            snapToPage(page);
        }
    }

    /**
     * Adds half a page before the integer division so the page whose centre is nearest wins: with
     * 1000 px pages, scrollX 1499 gives page 1 and 1500 gives page 2.
     */
    int getPageNearestToCenterOfScreen() {
        updatePageSize();
        return (getScrollX() + pageSize / 2) / pageSize;
    }

    protected void snapToDestination() {
        snapToPageWithDuration(getPageNearestToCenterOfScreen(), 550);
    }

    /**
     * Maps a distance fraction f from 0 to 1 through a sine centred at 0.5: f 0.5 gives 0, and the
     * ends give about -0.233 and 0.233.
     */
    float distanceInfluence(float f) {
        final float halfScreenSize = 0.5f;
        f -= halfScreenSize;
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    /**
     * Below 250 px/s the release uses the fixed 550 ms snap. Otherwise the target is resolved as
     * in snapToPageWithDuration, and the duration grows with the distance to cover and shrinks
     * with speed, with the speed floored at 2200 px/s.
     */
    protected int snapToPageWithVelocity(int whichPage, int velocityX) {
        int threshold = 250;
        if (Math.abs(velocityX) < threshold) {
            snapToPageWithDuration(whichPage, 550);
            return whichPage;
        }
        updatePageSize();

        int finalPage;

        int newX = whichPage * pageSize;

        // An index one past either end becomes the wrapped page; newX is shifted by the whole
        // strip when scrollPosition already sits on the far side, so the animation keeps its
        // direction.
        if (getCircleScroll()) {
            if (whichPage < 0) {
                finalPage = getChildCount() - 1;
                if (scrollPosition > (getChildCount() - 1) * pageSize) {
                    newX = newX + getChildCount() * pageSize;
                }
            } else if (whichPage > getChildCount() - 1) {
                if (scrollPosition < 0) {
                    newX = newX - getChildCount() * pageSize;
                }
                finalPage = 0;
            } else {
                finalPage = whichPage;
            }
        } else {
            finalPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
            newX = finalPage * pageSize;
        }

        int delta = newX - scrollPosition;

        final int half = pageSize / 2;
        float influence = half + distanceInfluence(Math.min(1.0f, 1.0f * Math.abs(delta) / (half * 2)))
                * half;
        // With a 1000 px page, a 1000 px delta gives influence 500 + 0.233 × 500 ≈ 617; at 3000
        // px/s that is round(205.6) = 206, times 3 = 618 ms, and at 1000 px/s the 2200 floor gives
        // 280 × 3 = 840 ms.
        int duration = Math.round(Math.abs(influence / Math.max(2200, Math.abs(velocityX))) * 1000)
                * 3;

        startAnimatedScroll(finalPage, delta, duration);
        return finalPage;
    }

    public void snapToPage(int whichPage) {
        snapToPageWithDuration(whichPage, 550);
    }

    /**
     * Resolves the target the same way as snapToPageWithVelocity but with a given duration. With 4
     * pages of 1000 px in circle mode, page 4 from scrollPosition -300 gives newX 0 and finalPage
     * 0, while page -1 from -300 animates to -1000, where the wrapped last page is drawn, with
     * finalPage 3.
     */
    public void snapToPageWithDuration(int whichPage, int duration) {
        updatePageSize();

        int newX = whichPage * pageSize;
        int finalPage;
        if (getCircleScroll()) {
            if (whichPage < 0) {
                finalPage = getChildCount() - 1;
                if (scrollPosition > (getChildCount() - 1) * pageSize) {
                    newX = newX + getChildCount() * pageSize;
                }
            } else if (whichPage > getChildCount() - 1) {
                if (scrollPosition < 0) {
                    newX = newX - getChildCount() * pageSize;
                }
                finalPage = 0;
            } else {
                finalPage = whichPage;
            }
        } else {
            finalPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
            newX = finalPage * pageSize;
        }

        // Measured from scrollPosition, so a drag that left the view between pages animates only
        // the remaining distance.
        int delta = newX - scrollPosition;
        startAnimatedScroll(finalPage, delta, duration);
    }

    /**
     * Publishes the target as nextPage and to the indicator before the animation starts, drops
     * focus from the page being left, and starts the scroller from scrollPosition by delta; a zero
     * duration becomes one millisecond per pixel of delta.
     */
    protected void startAnimatedScroll(int whichPage, int delta, int duration) {
        nextPage = whichPage;
        if(indicator != null)
        	indicator.setScreens(nextPage, getChildCount());
        View focusedChild = getFocusedChild();

        if (focusedChild != null && whichPage != currentPage && focusedChild == getPageAt(currentPage)) {
            focusedChild.clearFocus();
        }
        pageBeginMoving();
        awakenScrollBars(duration);
        if (duration == 0) {
            duration = Math.abs(delta);
        }

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        scroller.startScroll(scrollPosition, 0, delta, 0, duration);
        scroller.computeScrollOffset();
        invalidate();
    }
    
    /**
     * Brings a newly set indicator up to date with the current page and page count at once.
     */
    public void setIndicator(PageIndicator indicator){
    	this.indicator = indicator;
    	if(indicator != null)
    		indicator.setScreens(currentPage, getChildCount());
    }

    /**
     * Maps a pointer id to an index, falling back to 0 when the id is not in the event, so a stale
     * activePointerId reads the first pointer instead.
     */
    private int getPointerIndex(MotionEvent ev, int id) {
        int pointerIndex = ev.findPointerIndex(id);
        int count = ev.getPointerCount();
        if (pointerIndex < 0) {
            pointerIndex = 0;
        } else if (pointerIndex >= count) {
            pointerIndex = count - 1;
        }
        return pointerIndex;
    }

    /**
     * Sets pageSize to the view width once that is positive; both branches read getWidth, so
     * orientation does not change the value, and no method here replaces a positive pageSize.
     */
    private void updatePageSize() {
        if (pageSize <= 0) {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                pageSize = getWidth();
                if(pageSize > 0)
                    return;
            }
            
            if(pageSize <= 0)
                pageSize = getWidth();
        }
    }
    
    /**
     * Quintic ease-out, 1 + (t - 1)^5: it starts fast and settles gently, giving 0.96875 at t 0.5.
     */
    private static class ScrollInterpolator implements Interpolator {

        public ScrollInterpolator() {
        }

        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    }
    
}
