/*
 * An image view that always measures itself as a square. Each side equals the size in the parent's
 * width measure spec, and the height spec is ignored.
 */
package com.tencent.dingdang.speakermgr.wallpaper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.tms.qube.memory.CacheableImageView;

/**
 * 正方形ImageView
 *
 */
@SuppressLint("AppCompatCustomView")
public class SquareImageView extends CacheableImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure pass runs first, and its result is then overwritten. Example: an
        // EXACTLY 300px width spec gives 300×300 even if the height spec allows 500. An
        // UNSPECIFIED width spec can report a size of 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 计算正方形的宽度
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);  // 强制宽高相等为正方形
    }
}
