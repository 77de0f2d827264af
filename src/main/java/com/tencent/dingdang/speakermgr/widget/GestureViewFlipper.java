/*
 * Flips between a FrameLayout's children one page at a time, along a horizontal or vertical axis,
 * with only the displayed child visible when idle. A drag past the touch slop goes to prepareDrag,
 * which picks the current and the adjacent child and the allowed offset range. Each move adds to
 * scrollOffset, and updateOffset turns that value into child translations and progress callbacks.
 * On release, settle picks a snap or fling target and pendingIndex, computeScroll drives the
 * Scroller, and finishScroll commits the new child and returns to idle. The touch handlers,
 * animation and FlipDrawListener all read and write the shared fields scrollOffset,
 * fromView/toView, direction and pendingIndex.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.callback.CanvasDrawer;
import com.tencent.dingdang.speakermgr.callback.IndexChecker;
import com.tencent.dingdang.speakermgr.callback.ViewEventListener;
import com.tencent.dingdang.speakermgr.util.AppResUtil;
import com.tencent.dingdang.speakermgr.util.TableInterpolator;
import com.tencent.dingdang.speakermgr.widget.animation.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IndexChecker so that an outer flipper's ScrollChecker can ask this one, through
 * isDeletable and isSelectable, whether it wants a gesture that starts over it.
 */
public class GestureViewFlipper extends FrameLayout implements IndexChecker {

    public final static byte VERTICAL = 0;
    public final static byte HORIZONTAL = 1;
    //选择 VERTICAL or  HORIZONTAL 来决定方向
    byte orientation = HORIZONTAL;

    protected VelocityTracker velocityTracker;
    Scroller scroller;
    /**
     * Child index that finishScroll shows; settle sets it, and INVALID_INDEX means the displayed
     * child is left unchanged.
     */
    private int pendingIndex = INVALID_INDEX;
    /**
     * The current child and the adjacent child for the drag in progress; prepareDrag sets them and
     * finishScroll clears them.
     */
    View fromView, toView;
    /**
     * isSnapping and isFlinging mark an animation started by settle, so computeScroll calls
     * finishScroll exactly once when that animation ends.
     */
    boolean isSnapping, isFlinging, isMoveBlocked;
    /**
     * Set when a nested IndexChecker can take the gesture; later non-down events are then not
     * intercepted until the next down or up.
     */
    boolean childIntercepted;
    /**
     * Signed shift along the axis: a positive value reveals the previous child and a negative
     * value reveals the next one. prepareDrag sets the bounds to [0, total] or [-total, 0].
     */
    int scrollOffset, minOffset, maxOffset;
    protected Drawable shadowDrawable;
    Rect shadowBounds;
    private int shadowWidth;
    /**
     * touchSlop comes from the system and flingThreshold is 400 dp per second; at density 2,
     * flingThreshold is 800 px/s.
     */
    final int touchSlop, flingThreshold, maxFlingVelocity, minDragDistance;
    final static int INVALID_INDEX = -1;
    final static int INVALID_POINTER = -1;

    int downX, downY, lastX, lastY;

    /**
     * Every listener receives reset, onProgress, onSelect and onStateChanged; the constructor
     * registers drawListener first.
     */
    List<ViewEventListener> listeners = new ArrayList<>();

    final FlipDrawListener drawListener;
    /**
     * getAdjacentView sets targetIndex, leaving it INVALID_INDEX when there is no neighbour or
     * when the neighbour came from obtainNextView.
     */
    int currentIndex, targetIndex;

    //是否启用手势
    boolean gestureEnabled = true;
    //是否向前（上或左）
    boolean forwardGestureEnabled = false;
    //是否绘制阴影
    boolean shouldShowMask = true;
    /**
     * Scroll state starts IDLE; setScrollState aborts the scroller on every change except a change
     * to SETTLING.
     */
    int activePointerId = INVALID_POINTER, scrollState = SCROLL_STATE_IDLE;

    // 松手后正在滚动到目标位置
    public static final int SCROLL_STATE_SETTLING = 2;

    // 正在被手指拖动
    public static final int SCROLL_STATE_DRAGGING = 1;

    // 静止
    public static final int SCROLL_STATE_IDLE = 3;

    // 子类可提供末尾之后的下一个视图
    public View obtainNextView() {
        // getAdjacentView calls this on a forward drag past the last child; a non-null result is
        // appended with match-parent params and targetIndex stays INVALID_INDEX.
        return null;
    }
    public GestureViewFlipper(Context context, AttributeSet attr) {
        super(context, attr);
        setWillNotDraw(false);
        ViewCompat.resetLayerType(this);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Only the scroller's Y coordinate is used, and it carries scrollOffset for both
        // orientations.
        scroller = new Scroller(context, new TableInterpolator(1));
        shadowWidth  = AppResUtil.getPixelOffset(R.dimen.dp_12);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        float mDensity = context.getResources().getDisplayMetrics().density;
        touchSlop = configuration.getScaledTouchSlop();
        flingThreshold = (int) (400.0f * mDensity);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minDragDistance = (int) (25.0f * mDensity);
        drawListener = new FlipDrawListener();
        // Registered first, so on every updateOffset it reads the translations that were just set.
        setAnimationListener(drawListener);
        shadowDrawable = null;
        shadowBounds = new Rect();
    }

    /**
     * defStyleAttr is ignored; construction is delegated to the two-argument form.
     */
    public GestureViewFlipper(Context context, AttributeSet attr, int defStyleAttr) {
        this(context, attr);
    }

    //绑定view的滚动事件
    public void setAnimationListener(ViewEventListener object) {
        // No duplicate check, so a listener added twice receives each callback twice.
        listeners.add(object);
    }

    public void setParallax(int parallax) {
        // The factor applied to the underlying view's translation in updateOffset; the default is
        // 0.35.
        this.parallax = parallax;
    }

    public static class ScrollChecker {

        /**
         * Hit-tests recursively from the topmost child down, moving x and y into each child's
         * coordinates with rounded scroll plus translation. The result is true if a visible
         * descendant under the point is an IndexChecker that accepts -dp: isSelectable when
         * vertical, isDeletable when horizontal. The root itself is skipped because the first call
         * passes checkV false, and each recursive call passes true. For example, a nested
         * multi-child GestureViewFlipper under the finger returns true on a horizontal drag,
         * because its isDeletable is true.
         */
        public static boolean canScroll(View view, boolean checkV, boolean isVertical, int dp, int x, int y) {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                final int scrollX = (int) (view.getScrollX() + ViewCompat.getTranslationX(view) + 0.5f);
                final int scrollY = (int) (view.getScrollY() + ViewCompat.getTranslationY(view) + 0.5f);
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    final View child = group.getChildAt(i);
                    if (child.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    // Bounds are half-open, so a point on a child's right or bottom edge belongs
                    // to the next child.
                    if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                            && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()) {
                        if (canScroll(child, true, isVertical, dp,
                                x + scrollX - child.getLeft(),
                                y + scrollY - child.getTop())) {
                            return true;
                        }
                    }
                }
            }
            //只有子view才参与判断，根view自身不算
            return view instanceof IndexChecker && checkV
                    && (isVertical ? ((IndexChecker) view).isSelectable(-dp) : ((IndexChecker) view).isDeletable(-dp));
        }

    }

    /**
     * Moving to DRAGGING or IDLE stops a running animation wherever it is; moving to SETTLING
     * leaves it running.
     */
    void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        if (state != SCROLL_STATE_SETTLING) {
            abortScroll();
        }
    }


    /**
     * The page size along the scroll axis; the snap and fling targets and the clamp limits are all
     * measured in it.
     */
    int getTotalLength() {
        return isVertical() ? getHeight() : getWidth();
    }

    /**
     * The size across the axis, used as the length of the shadow strip.
     */
    int getOppsiteLength() {
        return isVertical() ? getWidth() : getHeight();
    }

    /**
     * Zeroes the offset but leaves the child translations as they are.
     */
    public void setHorizontalScroll(boolean isHorizontal) {
        abortScroll();
        if (isHorizontal) {
            orientation = HORIZONTAL;
        } else {
            orientation = VERTICAL;
        }
        scrollOffset = 0;
    }

    //设置滚动视差
    float progress = 0, parallax = 0.35f;
    // 滑动结果：-1 无，0 回到上一个，1 停留当前，2 前往下一个
    int direction = -1;

    /**
     * Clamps scrollOffset to the range set by prepareDrag, then positions the two views. For a
     * positive offset, the current view slides by the offset and the previous view sits at (offset
     * - total) * parallax. For a negative offset, the next view slides in at total + offset and
     * the current view lags behind it. For example, with total 1000 and scrollOffset -250, the
     * next view is at 750 and the current view is at -87.5, with progress 25.
     */
    void updateOffset() {
        final int total = getTotalLength();
        if (scrollOffset < minOffset) {
            scrollOffset = minOffset;
        }
        if (scrollOffset > maxOffset) {
            scrollOffset = maxOffset;
        }
        // Integer arithmetic: abs(offset) * 100 / total is truncated before it becomes a float.
        progress = Math.abs(Math.abs(scrollOffset) * 100 / getTotalLength());
        int offset = scrollOffset;
        View offsetView = fromView;
        View targetView = toView;
        if (offset < 0) {
            offset = total + offset;
            offsetView = toView;
            targetView = fromView;
        }
        // With either view missing, no translation is applied and no listener is called.
        if (offsetView == null || targetView == null) {
            return;
        }
        if (isVertical()) {
            // At zero offset, the other view is parked a full page away so that it cannot be seen.
            if (scrollOffset == 0) {
                ViewCompat.setTranslationY(offsetView, 0);
                ViewCompat.setTranslationY(targetView, total);
            } else {
                ViewCompat.setTranslationY(offsetView, offset);
                ViewCompat.setTranslationY(targetView, (offset - total) * parallax);
            }
        } else {
            if (scrollOffset == 0) {
                ViewCompat.setTranslationX(offsetView, 0);
                ViewCompat.setTranslationX(targetView, total);
            } else {
                ViewCompat.setTranslationX(offsetView, offset);
                ViewCompat.setTranslationX(targetView, (offset - total) * parallax);
            }
        }
        for (ViewEventListener listener : listeners) {
            listener.onProgress(progress, direction);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, its Y value replaces scrollOffset and the view keeps redrawing
        // until the animation ends.
        if (scroller.computeScrollOffset()) {
            final int offset = scroller.getCurrY();
            if (scrollOffset != offset) {
                scrollOffset = offset;
                updateOffset();
            }
            postInvalidate();
            return;
        }
        // The flags are cleared before finishScroll, so later computeScroll calls that find the
        // scroller finished do nothing.
        if (isFlinging || isSnapping) {
            isFlinging = isSnapping = false;
            finishScroll(true);
        }
    }

    /**
     * setDisplayedChild clamps pendingIndex and resets every child's visibility and translation,
     * undoing updateOffset. Listeners get onStateChanged with the final direction before direction
     * returns to -1, and FlipDrawListener uses that call to unbind.
     */
    void finishScroll(boolean checkIndex) {
        if (pendingIndex != INVALID_INDEX) {
            setDisplayedChild(pendingIndex);
        }
        fromView = toView = null;
        scrollOffset = 0;
        ready = true;
        pendingIndex = INVALID_INDEX;
        setScrollState(SCROLL_STATE_IDLE);
        for (ViewEventListener listener : listeners) {
            listener.onStateChanged(direction, checkIndex);
        }
        direction = -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An exception thrown while drawing the children is printed and swallowed, and the shadow
        // pass still runs.
        try{
            super.dispatchDraw(canvas);
        }catch (Exception e){
            e.printStackTrace();
        }
        //绘制两个视图间的阴影
        if (shadowDrawable == null || !shouldShowMask) {
            return;
        }
        // offsetX is the moving edge's position from the start of the axis, in the same terms that
        // updateOffset uses.
        int offsetX = 0;
        if (scrollOffset > 0) {
            offsetX = scrollOffset;
        } else if (scrollOffset < 0) {
            offsetX = getTotalLength() + scrollOffset;
        }
        if (offsetX == 0) {
            return;
        }
        // The shadow fades out as the edge advances: with total 1000 and offsetX 250, alpha is 191
        // and the strip spans [250 - shadowWidth, 250].
        final int alpha = (int) ((1 - (float) offsetX / getTotalLength()) * 255);
        shadowDrawable.setAlpha(alpha);
        shadowBounds.set(offsetX - shadowWidth, 0, offsetX, getOppsiteLength());
        shadowDrawable.setBounds(shadowBounds);
        // The bounds are computed in both orientations, but the shadow is drawn only for
        // horizontal flipping.
        if (isHorizontal()) {
            shadowDrawable.draw(canvas);
        }
    }

    //停止滚动
    void abortScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    public void setFunctionWindowNeedGesture(boolean canFlip){
        // When false, both touch handlers return false for every event except a down.
        gestureEnabled = canFlip;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The tracker is created lazily and shared with onTouchEvent; settle reads velocity from
        // it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        final int actionIndex = ev.getActionIndex();
        int x, y;
        // Once a child has claimed the gesture or gestures are disabled, only a down is examined,
        // and every other event passes to the child.
        if (action != MotionEvent.ACTION_DOWN) {
            if (childIntercepted || !gestureEnabled) {
                return false;
            }
        } else if (!ready) {
            //拦截后续事件
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = (int) (ev.getX() + 0.5F);
                lastY = downY = (int) (ev.getY() + 0.5F);
                activePointerId = ev.getPointerId(0);
                childIntercepted = false;
                // A down during a settle animation stops it in place by switching to DRAGGING, so
                // the drag resumes from the current offset without finishScroll being called.
                if (scrollState == SCROLL_STATE_SETTLING) {
                    isSnapping = isFlinging = false;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                x = (int) (ev.getX(pointerIndex) + 0.5F);
                y = (int) (ev.getY(pointerIndex) + 0.5F);
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    final int dx = x - downX;
                    final int dy = y - downY;
                    // Before taking a drag, this asks any nested IndexChecker under the finger
                    // whether it would scroll for this delta; if one would, the gesture is left to
                    // it.
                    if ((isHorizontal() && dx != 0 && !isMoveBlocked && ScrollChecker.canScroll(this, false, false, dx, x, y))
                            || (isVertical() && dy != 0 && !isMoveBlocked && ScrollChecker.canScroll(this, false, true, dy, x, y))) {
                        lastY = y;
                        lastX = x;
                        childIntercepted = true;
                        break;
                    }
                    boolean canMove = false;
                    int offset = 0;
                    // A drag must pass the slop and be mostly along the axis. lastX is moved to
                    // downX ± touchSlop so that the slop distance is not applied; with a slop of
                    // 16, a down at 100 and a move at 130, the first step is 14.
                    if (isHorizontal() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        int variation = (dx < 0) ? -1 : 1;
                        lastX = downX + touchSlop * variation;
                        offset = -dx;
                        canMove = true;
                    }
                    if (isVertical() && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        int variation = dy < 0 ? -1 : 1;
                        lastY = downY + touchSlop * variation;
                        offset = -dy;
                        canMove = true;
                    }
                    // Only backward drags (offset < 0, finger moving right or down) start unless
                    // forward gestures are enabled, and prepareDrag must find both views. The
                    // parent is then told not to intercept.
                    if (canMove && (offset < 0 || forwardGestureEnabled) && prepareDrag(offset)) {
                        ViewParent parent = getParent();
                        parent.requestDisallowInterceptTouchEvent(true);
                        setScrollState(SCROLL_STATE_DRAGGING);
                        for (ViewEventListener listener : listeners) {
                            listener.reset();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the active pointer, and the down point is rebased to it so
                // that the jump between fingers is not counted.
                activePointerId = ev.getPointerId(actionIndex);
                lastX = downX = (int) (ev.getX(actionIndex) + 0.5F);
                lastY = downY = (int) (ev.getY(actionIndex) + 0.5F);
                break;
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                break;
            case MotionEvent.ACTION_UP:
                // After an up, the velocity history starts empty and a child may claim the next
                // gesture.
                velocityTracker.clear();
                childIntercepted = false;
                break;
        }
        // Returning true passes the rest of the gesture to onTouchEvent.
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    boolean ready = true;

    //视图交换的准备
    boolean prepareDrag(int offset) {
        // The adjacent view is made visible and parked one page away before the first updateOffset
        // moves it.
        fromView = getCurrentView();
        toView = getAdjacentView(offset);
        if (toView != null) {
            toView.setVisibility(View.VISIBLE);
            if (isVertical()) {
                ViewCompat.setTranslationY(toView, getTotalLength());
            } else {
                ViewCompat.setTranslationX(toView, getTotalLength());
            }
        }
        // The range keeps scrollOffset on one side of zero. The draw target is always the view
        // that lags underneath: the previous child on a backward drag and the current child on a
        // forward drag.
        if (offset < 0) {
            drawListener.setTargetView(toView);
            minOffset = 0;
            maxOffset = getTotalLength();
        } else {
            minOffset = -getTotalLength();
            maxOffset = 0;
            drawListener.setTargetView(fromView);
        }
        return fromView != null && toView != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //滚动归位中，消费所有事件
        if (isSettling()) {
            return true;
        }
        final int action = ev.getActionMasked();
        final int actionIndex = ev.getActionIndex();
        int x, y;
        boolean canMove = false;
        if (action != MotionEvent.ACTION_DOWN) {
            if (!gestureEnabled) {
                return false;
            }
        } else if (!ready) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = (int) (ev.getX() + 0.5F);
                lastY = downY = (int) (ev.getY() + 0.5F);
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                x = (int) (ev.getX(pointerIndex) + 0.5F);
                y = (int) (ev.getY(pointerIndex) + 0.5F);
                // Repeats the slop test from onInterceptTouchEvent for gestures that reach this
                // view directly, for example when no child took the down.
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    final int dx = x - downX;
                    final int dy = y - downY;
                    int offset = 0;
                    if (isHorizontal() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        int variation = (dx < 0) ? -1 : 1;
                        lastX = downX + touchSlop * variation;
                        offset = -dx;
                        canMove = true;
                    }
                    if (isVertical() && Math.abs(dy) > touchSlop && Math.abs(dx) < Math.abs(dy)) {
                        int variation = dy < 0 ? -1 : 1;
                        lastY = downY + touchSlop * variation;
                        offset = -dy;
                        canMove = true;
                    }
                    if (canMove && (offset < 0 || forwardGestureEnabled) && prepareDrag(offset)) {
                        ViewParent parent = getParent();
                        if  (parent != null)  parent.requestDisallowInterceptTouchEvent(true);
                            for (ViewEventListener object : listeners) {
                                object.reset();
                            }
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                // The step from the last event is added and clamped to ±total. updateOffset then
                // clamps it to the drag's own range: in the range [0, 1000], 900 plus 200 becomes
                // 1000, and 100 minus 300 becomes 0.
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    int dx = x - lastX;
                    final int dy = y - lastY;
                    final int total = getTotalLength();
                    direction = 1;
                    if (isVertical()) {
                        scrollOffset += dy;
                    } else {
                        scrollOffset += dx;
                    }
                    if (scrollOffset > total) {
                        scrollOffset = total;
                    } else if (scrollOffset < -total) {
                        scrollOffset = -total;
                    }
                    updateOffset();
                }
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = ev.getPointerId(actionIndex);
                lastX = downX = (int) (ev.getX(actionIndex) + 0.5F);
                lastY = downY = (int)  (ev.getY(actionIndex) + 0.5F);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
                settle();
                break;

            case MotionEvent.ACTION_UP:
                // Up and cancel both settle, so an interrupted drag still animates to a page.
                settle();
                break;
        }
        return true;
    }

    /**
     * Only the first child starts visible. An insert at or before currentIndex moves the index up
     * so that the same view stays displayed: with current 2 and an insert at 1, the index becomes
     * 3. An append passes -1, so the index is unchanged.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (getChildCount() == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            //屏蔽缓存的view
            child.setVisibility(View.INVISIBLE);
        }
        if (index >= 0 && index <= currentIndex) {
            setDisplayedChild(currentIndex + 1);
        }
    }

    /**
     * Shows only the child at index and zeroes the translations of every child, removing any
     * offsets left by updateOffset.
     */
    void resetChildren(final int index, boolean isStop) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (i == index) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.INVISIBLE);
            }
            ViewCompat.setTranslationX(child, 0);
            ViewCompat.setTranslationY(child, 0);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // With no children, the index is reset so that later inserts start from the first
        // position.
        currentIndex = 0;
    }

    @Override
    public void removeView(View child) {
        final int index = indexOfChild(child);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    /**
     * Removing a view before the current one shifts the index down. Removing the current view
     * keeps the index, which then shows the view that moved into that slot, or the last view after
     * clamping.
     */
    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        getChildCount();
        if (index < currentIndex) {
            currentIndex--;
        }
        setDisplayedChild(currentIndex);
    }

    //显示第几个child
    void showChild(int index) {
        resetChildren(index, false);
    }

    /**
     * Clamps to the child range. With no children, currentIndex becomes 0.
     */
    public void setDisplayedChild(int whichChild) {
        currentIndex = whichChild;
        if (whichChild >= getChildCount()) {
            currentIndex = getChildCount() - 1;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }

        // Focus is checked before the visibility change; if a child had focus, it is requested
        // again forward afterwards.
        final boolean hasFocus = getFocusedChild() != null;
        showChild(currentIndex);
        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        // Routed through removeView so that the index bookkeeping applies.
        removeView(view);
    }

    /**
     * If the current view was among those removed, the index is clamped and redisplayed; if it
     * came after them, it moves down by count. With current 5 and two views removed from index 1,
     * the index becomes 3.
     */
    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            currentIndex = 0;
        } else if (currentIndex >= start && currentIndex < start + count) {
            setDisplayedChild(currentIndex);
        } else if (currentIndex >= start + count) {
            currentIndex -= count;
        }
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    @Override
    public boolean isDeletable(int index) {
        // An outer horizontal flipper yields a drag over this one whenever it has more than one
        // child; the index argument is ignored.
        return getChildCount() > 1;
    }

    @Override
    public boolean isSelectable(int index) {
        // Always false, so an outer vertical flipper never yields a drag to this one.
        return false;
    }

    /**
     * Returns the previous child for a negative direction (null at index 0) and the next child or
     * obtainNextView for a positive one; zero gives null. If currentIndex is beyond the children,
     * the previous view falls back to the last child.
     */
    View getAdjacentView(int direction) {
        targetIndex = INVALID_INDEX;
        final int total = getChildCount();
        if (total == 0) {
            return null;
        }
        if (direction < 0) {
            if (currentIndex - 1 < 0) {
                return null;
            }
            if (total > currentIndex - 1) {
                targetIndex = currentIndex - 1;
                return getChildAt(targetIndex);
            } else {
                targetIndex = total - 1;
                return getChildAt(targetIndex);
            }
        } else if (direction > 0) {
            View view;
            if (currentIndex + 1 < total) {
                targetIndex = currentIndex + 1;
                view = getChildAt(targetIndex);
            } else {
                view = obtainNextView();
                targetIndex = INVALID_INDEX;
                if (view != null) {
                    addViewInLayout(view, -1, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
            return view;
        }
        return null;
    }

    //得到当前显示的View
    public View getCurrentView() {
        // An out-of-range currentIndex falls back to the last child instead of failing.
        final int total = getChildCount();
        if (total == 0) {
            return null;
        }
        if (total > currentIndex) {
            return getChildAt(currentIndex);
        } else {
            return getChildAt(getChildCount() - 1);
        }
    }

    public boolean isSettling(){
        return scrollState == SCROLL_STATE_SETTLING;
    }

    /**
     * Snaps to the page that has passed half the length. With total 1000, 600 goes to the previous
     * page (direction 0, target 1000), while 400 and -400 return to 0, and -600 goes to the next
     * page (-1000). Exactly 500 stays, and exactly -500 moves on.
     */
    int getSnapOffset() {
        final int total = getTotalLength();
        if (scrollOffset > 0) {
            if (scrollOffset > total * 0.5f) {
                direction = 0;
                return total;
            }
            direction = 1;
            return 0;
        } else {
            if (scrollOffset > total * -0.5f) {
                direction = 1;
                return 0;
            } else {
                direction = 2;
                return -total;
            }
        }
    }

    /**
     * Only the sign of the velocity decides, whatever the distance: a positive velocity (finger
     * moving right or down) goes to maxOffset and a negative one to minOffset, within the range of
     * the current drag.
     */
    int getFlingOffset(int velocity) {
        if (scrollOffset > 0) {
            if (velocity > 0) {
                direction = 0;
                return maxOffset;
            } else {
                direction = 1;
                return minOffset;
            }
        } else {
            if (velocity < 0) {
                direction = 2;
                return minOffset;
            } else {
                direction = 1;
                return maxOffset;
            }
        }
    }

    /**
     * getSnapOffset or getFlingOffset must run first, because this reads the direction they set.
     */
    private int getPageIndex(int direction) {
        if (direction == 1) {
            return currentIndex;
        } else if (direction == 2) {
            return currentIndex + 1;
        } else if (direction == 0) {
            return currentIndex - 1;
        }
        return INVALID_INDEX;
    }

    /**
     * An offset already at 0 or at a full page finishes at once, with checkIndex false and no
     * animation. Otherwise the release speed in px/s decides between a fling and a half-way snap,
     * and both animate the scroller's Y axis to the target in 300 ms. At density 2, a release at
     * 1200 px/s with offset 300 in the range [0, 1000] flings to 1000 and sets pendingIndex to
     * currentIndex - 1.
     */
    public void settle() {
        isMoveBlocked = false;
        boolean moveDone = false;
        if (scrollOffset == 0) {
            direction = 1;
            pendingIndex = currentIndex;
            moveDone = true;
        } else if (scrollOffset == getTotalLength()) {
            direction = 0;
            pendingIndex = currentIndex - 1;
            moveDone = true;
        } else if (scrollOffset == -getTotalLength()) {
            direction = 2;
            pendingIndex = currentIndex + 1;
            moveDone = true;
        }
        if (moveDone) {
            for (ViewEventListener listener : listeners) {
                listener.onSelect(direction);
            }
            finishScroll(false);
            return;
        }
        final VelocityTracker tracker = velocityTracker;
        // Units of 1000 give pixels per second, to match flingThreshold.
        tracker.computeCurrentVelocity(1000);
        int velocity = (int) (isVertical() ? tracker.getYVelocity() : tracker.getXVelocity());
        if (Math.abs(velocity) > flingThreshold) {
            abortScroll();
            isFlinging = true;
            setScrollState(SCROLL_STATE_SETTLING);
            int targetOffset = getFlingOffset(velocity);
            pendingIndex = getPageIndex(direction);
            scroller.startScroll(0, scrollOffset, 0, targetOffset - scrollOffset, 300);
            for (ViewEventListener listener : listeners) {
                listener.onSelect(direction);
            }
            invalidate();
        } else {
            abortScroll();
            setScrollState(SCROLL_STATE_SETTLING);
            int targetOffset = getSnapOffset();
            pendingIndex = getPageIndex(direction);
            isSnapping = true;
            scroller.startScroll(0, scrollOffset, 0, targetOffset - scrollOffset, 300);
            for (ViewEventListener listener : listeners) {
                listener.onSelect(direction);
            }
            invalidate();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public int getTotalNum() {
        return getChildCount();
    }

    protected boolean isVertical() {
        return orientation == VERTICAL;
    }

    boolean isHorizontal() {
        return orientation == HORIZONTAL;
    }

    /**
     * If the lifted finger was the active one, the other of the first two pointers takes over, and
     * the down and last points are rebased to it.
     */
    void handlePointerUp(MotionEvent ev) {
        final int actionIndex = ev.getActionIndex();
        if (ev.getPointerId(actionIndex) == activePointerId) {
            final int newIndex = (actionIndex == 0 ? 1 : 0);
            activePointerId = ev.getPointerId(newIndex);
            lastX = downX = (int) (ev.getX(newIndex) + 0.5f);
            lastY = downY = (int) (ev.getY(newIndex) + 0.5f);
        }
    }

    /**
     * Setting IDLE also aborts the scroller; scrollOffset and the child translations are kept.
     */
    public void resetTouch() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        childIntercepted = false;
        isMoveBlocked = false;
        setScrollState(SCROLL_STATE_IDLE);
    }

    /**
     * When enabled, drags toward the next page (finger moving left or up) can also start.
     */
    public void setForwardGestureEnabled(boolean forwardGestureEnabled) {
        this.forwardGestureEnabled = forwardGestureEnabled;
    }

    public void setShouldShowMask(boolean shouldShowMask) {
        this.shouldShowMask = shouldShowMask;
    }

    /**
     * Clips the underlying view while it is bound to that view. prepareDrag binds it to the
     * target, and onStateChanged unbinds it when the scroll finishes.
     */
    public class FlipDrawListener implements CanvasDrawer, ViewEventListener {
        int offset;
        View targetView;

        void reset2() {
            offset = 0;
            targetView = null;
        }

        public void setTargetView(View childAt) {
            targetView = childAt;
            if (childAt != null) {
                bindDrawListener(childAt, this);
            }
        }

        @Override
        public void reset() {
        }

        @Override
        public void onProgress(float progress, int direction) {
            if (targetView != null) {
                if (isHorizontal()) {
                    if (scrollOffset < 0) {
                        offset = getTotalLength() - (int) ViewCompat.getTranslationX(targetView) + scrollOffset;
                    } else {
                        offset = scrollOffset - (int) ViewCompat.getTranslationX(targetView);
                    }
                } else {
                    if (scrollOffset < 0) {
                        offset = getTotalLength() - (int) ViewCompat.getTranslationY(targetView) + scrollOffset;
                    } else {
                        offset = scrollOffset - (int) ViewCompat.getTranslationY(targetView);
                    }
                }
                targetView.invalidate();
            }
        }

        @Override
        public void onSelect(int direction) {
        }

        @Override
        public void onStateChanged(int direction, boolean finished) {
            // Runs from finishScroll after the new child is displayed; it unbinds the listener and
            // clears the target.
            bindDrawListener(targetView, null);
            reset2();
        }

        @Override
        public void drawBackground(Canvas canvas) {
            if (targetView != null) {
                if (isHorizontal()) {
                    canvas.clipRect(0, 0, offset, targetView.getHeight());
                } else {
                    canvas.clipRect(0, 0, targetView.getWidth(), offset);
                }
            }
        }

        @Override
        public void drawForeground(Canvas canvas) {

        }

        /**
         * Null targets are ignored, and a null listener unbinds. The listener is set on every
         * supported type that the view matches.
         */
        void bindDrawListener(View target, CanvasDrawer listener) {
            if (target == null) {
                return;
            }
            if (target instanceof DobbyFrameLayout) {
                ((DobbyFrameLayout) target).setOnDrawListener(listener);
            }
            if (target instanceof DobbyLinearLayout) {
                ((DobbyLinearLayout) target).setOnDrawListener(listener);
            }
            if (target instanceof DobbyRelativeLayout) {
                ((DobbyRelativeLayout) target).setOnDrawListener(listener);
            }
            if (target instanceof DrawListenerViewGroup) {
                ((DrawListenerViewGroup) target).setOnDrawListener(listener);
            }
            if (target instanceof DrawListenerView) {
                ((DrawListenerView) target).setOnDrawListener(listener);
            }
        }
    }

}
