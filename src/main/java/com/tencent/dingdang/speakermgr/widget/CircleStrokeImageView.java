/*
 * Shows the image as a plain AppCompatImageView would, then strokes a white, anti-aliased circle
 * over it, centred in the view. The stroke is 1dp turned into whole pixels by the static dpToPx
 * helper.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;

/**
 * 描述： 带圆环的circleImageView
 */

public class CircleStrokeImageView extends AppCompatImageView {

    private int borderWidth = dpToPx(1);
    private int borderColor = Color.WHITE;

    public CircleStrokeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public CircleStrokeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorder(canvas, getWidth(), getHeight());
    }


    private void drawBorder(Canvas canvas, int width, int height) {
        TvsLog.debug("CircleStrokeImageView", "drawBorder width = [" + width + "], height = [" + height + "], mBorderWidth: " + borderWidth);
        if (borderWidth == 0) {
            return;
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        // The stroke straddles the path, so the radius is half of width minus stroke. Width 100
        // and stroke 3 give radius 48 and an outer edge at 49.5, inside the view. Height only sets
        // the centre.
        canvas.drawCircle(width >> 1, height >> 1, (width - borderWidth) >> 1, paint);
    }

    /**
     * dp转为px<p>
     *
     * @param dp dp值
     */
    public static int dpToPx(int dp) {
        // The cast truncates: 1dp at density 0.75 gives 0 pixels, and drawBorder then draws
        // nothing.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
