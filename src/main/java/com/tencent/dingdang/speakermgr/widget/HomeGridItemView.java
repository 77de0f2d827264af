/*
 * Square grid tile made of an image, a title, a small dot marker and optional tip text, inflated
 * from a fixed layout. All three constructors run init, which fills the image and title from
 * styled attributes when XML supplies them. The tip TextView sits in a ViewStub and is created
 * only on the first showTips. After that, showTips and hideTips just toggle its visibility.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.res.Styleable;

public class HomeGridItemView extends RelativeLayout{

	private ImageView image;
	private TextView title;
	private TextView tips;
	private ImageView point;

	public HomeGridItemView(Context context) {
		super(context);
		init(context, null);
	}
	
	public HomeGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public HomeGridItemView(Context context, AttributeSet attrs, int defStyles){
		super(context, attrs, defStyles);
		init(context, attrs);
	}
	
	// Height follows the width spec so the item stays square
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
	
	private void init(Context context, AttributeSet attrs){
		// Inflates the layout into this view itself, so the findViewById lookups below resolve
		// inside it; tips stays null here.
		inflate(context, R.layout.home_grid_item_view, this);
		image = (ImageView) findViewById(R.id.imageView);
		point = (ImageView) findViewById(R.id.iv_point);
		title = (TextView) findViewById(R.id.tv_title);
		// Code-built items have no attributes and keep the layout's own image and text.
		if(attrs == null)
			return;
		TypedArray tarray = context.obtainStyledAttributes(attrs, Styleable.HomeGridItemView);
		if(tarray != null){
			// Index 0 is the image; the -1 default fails the > 0 check, so an unset attribute
			// leaves the layout image in place.
			int resourceId = tarray.getResourceId(0, -1);
			if(resourceId > 0)
				image.setImageResource(resourceId);
			// Index 1 is the title; a null or empty string keeps the layout's text.
			String text = tarray.getString(1);
			if(!TextUtils.isEmpty(text))
				title.setText(text);
			tarray.recycle();
		}
	}
	
	public void setImageResource(int resId){
		image.setImageResource(resId);
	}
	
	public void setTitle(CharSequence text){
		title.setText(text);
	}

	public void setTitle(int resId){
		title.setText(resId);
	}
	
	public void showPoint(){
		point.setVisibility(View.VISIBLE);
	}
	
	public void hidePoint(){
		point.setVisibility(View.GONE);
	}
	
	public void showTips(CharSequence text){
		inflateTips();
		tips.setText(text);
	}
	
	public void hideTips(){
		// Before the first showTips the stub is not inflated yet, so there is nothing to hide.
		if(tips != null)
			tips.setVisibility(View.GONE);
	}
	
	private void inflateTips(){
		if(tips == null){
			// A ViewStub replaces itself when inflated, so the result is cached in tips and the
			// stub lookup happens only once.
			tips = (TextView) ((ViewStub) findViewById(R.id.vs_tips)).inflate();
		}
		tips.setVisibility(View.VISIBLE);
	}
}
