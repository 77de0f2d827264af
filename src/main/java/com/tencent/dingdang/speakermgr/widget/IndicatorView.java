/*
 * Row of page dots that follows a ViewPager. The constructor reads a dot drawable, a spacing and a
 * track-scroll flag, and sizes each dot slot from the drawable. setViewPager records the page
 * count and current page, then makes this view the pager's listener. Page events update
 * currentPage and offset and trigger a redraw, and are forwarded to any listener set through
 * setOnPageChangeListener. onDraw centres the dot row, draws every dot unselected, then draws one
 * selected dot at the position for the current page and offset.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tencent.dingdang.speakermgr.res.Styleable;

public class IndicatorView extends View implements OnPageChangeListener{
	
	private int spacing;
	private int itemSize;
	private int pageCount;
	private int currentPage;
	private float offset;
	private int measuredWidth;
	private int contentWidth;
	private Drawable indicatorDrawable;
	private OnPageChangeListener pageListener;
	private boolean trackScroll;
	
	public IndicatorView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

    public IndicatorView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        Resources res = getResources();
        TypedArray tarray = res.obtainAttributes(attrs, Styleable.IndicatorView);
        int count = tarray.getIndexCount();
        for(int i = 0; i < count; i++){
        	int index = tarray.getIndex(i);
        	switch(index){
        	case 0:
        		indicatorDrawable = tarray.getDrawable(index);
        		break;
        	case 1:
        		// getIndex yields only attributes that are present; the 5dp default covers an
        		// unresolvable value, and spacing stays 0 when the attribute is absent.
        		spacing = (int) tarray.getDimension(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics()));
        		break;
        	case 2:
        		trackScroll = tarray.getBoolean(index, false);
        		break;
        	}
        }
        tarray.recycle();
        initDrawable();
    }
    
    private void initDrawable(){
    	// Each dot slot is as wide as the drawable's larger intrinsic side.
    	itemSize = Math.max(indicatorDrawable.getIntrinsicWidth(), indicatorDrawable.getIntrinsicHeight());
    	indicatorDrawable.setBounds(0, 0, indicatorDrawable.getIntrinsicWidth(), indicatorDrawable.getIntrinsicHeight());
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int width = measureWidth(widthMeasureSpec);
    	int height = measureHeight(heightMeasureSpec);
    	setMeasuredDimension(width, height);
    }
    
    private int measureWidth(int measureSpec){
    	int result = 0;
    	int mode = MeasureSpec.getMode(measureSpec);
    	int size = MeasureSpec.getSize(measureSpec);
    	int paddings = getPaddingLeft() + getPaddingRight();
    	// Example: no padding, itemSize 10, 3 pages, spacing 5 gives 30 + 10 = 40.
    	result = paddings + itemSize * pageCount + spacing * (pageCount - 1);
    	// The unclamped width is kept so onDraw can centre the dots inside whatever width is
    	// finally measured.
    	contentWidth = result;
    	if(mode == MeasureSpec.EXACTLY){
    		// An exact size never shrinks the view below its content, so the dots are not
    		// squeezed.
    		result = Math.max(result, size);
    	}else if(mode == MeasureSpec.AT_MOST){
    		result = Math.min(result, size);
    	}
    	measuredWidth = result;
    	return result;
    }
    
    private int measureHeight(int measureSpec){
    	int result = 0;
    	int mode = MeasureSpec.getMode(measureSpec);
    	int size = MeasureSpec.getSize(measureSpec);
    	if(mode == MeasureSpec.EXACTLY){
    		result = size;
    	}else{
    		// Unconstrained height is one dot plus vertical padding, capped by the AT_MOST limit.
    		result = getPaddingTop() + getPaddingBottom() + itemSize;
    		if(mode == MeasureSpec.AT_MOST){
    			result = Math.min(result, size);
    		}
    	}
    	return result;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	canvas.save();
    	// Centres the row using integer halves: measured 100, content 40, left padding 0 gives
    	// startX 30.
    	float startX = measuredWidth / 2 - contentWidth / 2 + getPaddingLeft();
    	canvas.translate(startX, getPaddingTop());
    	if(pageCount == 1)
    		return;
    	for(int i = 0; i < pageCount; i++){
    		// All dots are drawn in the empty state first, each shifted one slot (itemSize +
    		// spacing) to the right.
    		indicatorDrawable.setState(EMPTY_STATE_SET);
    		indicatorDrawable.draw(canvas);
    		canvas.translate(itemSize + spacing, 0);
    	}
    	// Restoring drops the accumulated loop offsets, so the selected dot is positioned again
    	// from the row's start.
    	canvas.restore();
    	// Example: slot 15, currentPage 1, offset 0.5 puts the selected dot 22.5 px in, halfway
    	// between the second and third dots.
    	float offsetX = (itemSize + spacing) * (currentPage + offset);
    	canvas.translate(startX, getPaddingTop());
		canvas.translate(offsetX, 0);
    	indicatorDrawable.setState(SELECTED_STATE_SET);
    	indicatorDrawable.draw(canvas);
    }
    
    public void setViewPager(ViewPager viewPager){
    	if(viewPager == null)
    		return;
    	PagerAdapter adapter = viewPager.getAdapter();
    	if(adapter == null)
    		throw new RuntimeException("请看使用说明");
    	// The count is taken once; the view does not see adapter changes unless this method is
    	// called again.
    	pageCount = adapter.getCount();
    	// The pager now reports to this view, so other code that needs page events must register
    	// through setOnPageChangeListener to get them forwarded.
    	viewPager.setOnPageChangeListener(this);
    	currentPage = viewPager.getCurrentItem();
    	invalidate();
    }
    
    public void setOnPageChangeListener(OnPageChangeListener listener){
    	this.pageListener = listener;
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Only with trackScroll does the selected dot slide during a drag; otherwise it jumps on
		// onPageSelected.
		if(trackScroll){
			currentPage = position;
			offset = positionOffset;
			invalidate();
		}
		if(pageListener != null){
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if(pageListener != null){
			pageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(pageListener != null){
			pageListener.onPageScrollStateChanged(state);
		}
	}
}
