/*
 * Keeps reference counts on the CacheableDrawables shown by this view. Each time the shown
 * drawable changes, it adds a reference to the new one and removes one from the old, recursing
 * into LayerDrawable layers such as the fade-in transition. Bitmaps and resources are wrapped in
 * CacheableDrawable, and detaching from the window sets the image to null, which releases the last
 * drawable.
 */
package com.tencent.tms.qube.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CacheableImageView extends ImageView {
    public CacheableImageView(Context context) {
        super(context);
    }

    public CacheableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable old = getDrawable();
        super.setImageDrawable(drawable);
        // Re-setting the same drawable would otherwise count it twice; adding before removing
        // keeps a drawable present in both the old and the new one from reaching zero in between.
        if (drawable != old) {
            onDrawableSet(drawable);
            onDrawableUnset(old);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Drawable drawable = new CacheableDrawable(getResources(), bitmap);
        Drawable old = getDrawable();
        super.setImageDrawable(drawable);
        if (drawable != old) {
            onDrawableSet(drawable);
            onDrawableUnset(old);
        }
    }

    /**
     * If decoding fails, the current drawable and its reference stay as they are.
     */
    @Override
    public void setImageResource(int resId) {
        Drawable drawable = null;
        Bitmap bitmap = QubeMemoryEngine.getInstance().decodeResource(getResources(), resId,
                    Bitmap.Config.RGB_565, false);
        if (bitmap != null) {
            drawable = new CacheableDrawable(getResources(), bitmap);
        }
        if (drawable != null) {
            Drawable old = getDrawable();
            super.setImageDrawable(drawable);
            if (drawable != old) {
                onDrawableSet(drawable);
                onDrawableUnset(old);
            }
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        Drawable old = getDrawable();
        // A drawable loaded from a URI is not counted, but the old drawable is still released.
        super.setImageURI(uri);
        onDrawableUnset(old);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the shown drawable's reference; onAttachedToWindow does not restore it, so the
        // image must be set again after reattaching.
        setImageDrawable(null);
    }

    /**
     * Recurses so that every CacheableDrawable nested in layers is counted once for this view.
     */
    private void onDrawableSet(Drawable drawable) {
        if (CacheableDrawable.class.isInstance(drawable)) {
            CacheableDrawable d = (CacheableDrawable) drawable;
            d.addReference(this);
        } else if (LayerDrawable.class.isInstance(drawable)) {
            LayerDrawable d = (LayerDrawable) drawable;
            int count = d.getNumberOfLayers();
            for (int i = 0; i < count; i++) {
                onDrawableSet(d.getDrawable(i));
            }
        }
    }

    private void onDrawableUnset(Drawable drawable) {
        if (CacheableDrawable.class.isInstance(drawable)) {
            CacheableDrawable d = (CacheableDrawable) drawable;
            d.removeReference(this);
        } else if (LayerDrawable.class.isInstance(drawable)) {
            LayerDrawable d = (LayerDrawable) drawable;
            int count = d.getNumberOfLayers();
            for (int i = 0; i < count; i++) {
                onDrawableUnset(d.getDrawable(i));
            }
        }
    }
}
