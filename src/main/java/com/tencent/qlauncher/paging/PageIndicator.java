/*
 * Abstract page-indicator view that stores the current page, the page count and the item metrics,
 * and redraws when the page values change. The actual drawing is left to drawItems in subclasses.
 */
package com.tencent.qlauncher.paging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public abstract class PageIndicator extends View {

    protected int currentScreen;
    protected int totalScreens;

    protected int itemWidth;
    protected int itemHeight;
    protected int itemGap;

    protected Paint paint;

    public PageIndicator(Context context) {
        super(context);
    }

    public void setScreens(int current, int total) {
        // Ignores calls where total is zero or negative, or where current is not below total; for
        // example (5, 5) is dropped, while (2, 5) after (0, 5) invalidates once.
        if (current >= total || total <= 0) return;

        if (currentScreen != current) {
            currentScreen = current;
            invalidate();
        }
        if (totalScreens != total) {
            totalScreens = total;
            invalidate();
        }
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public int getTotalScreens() {
        return totalScreens;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemGap() {
        return itemGap;
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawItems(canvas);
    }

    /**
     * Called from each onDraw; subclasses draw using the fields above.
     */
    public abstract void drawItems(Canvas canvas);
}
