/*
 * Holds a Drawable and a Bitmap next to a type tag fixed at construction; both slots are plain
 * mutable fields that start null.
 */
package com.tencent.tms.qube.memory;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class CacheCustonDrawable {

	private Drawable mDrawable;
	private Bitmap vBitmap;
	public final int type;

	public CacheCustonDrawable(int type) {
		this.type = type;
	}

	public Drawable getDrawable() {
		return mDrawable;
	}

	public void setDrawable(Drawable mDrawable) {
		this.mDrawable = mDrawable;
	}

	public Bitmap getvBitmap() {
		return vBitmap;
	}

	public void setvBitmap(Bitmap vBitmap) {
		this.vBitmap = vBitmap;
	}

}
