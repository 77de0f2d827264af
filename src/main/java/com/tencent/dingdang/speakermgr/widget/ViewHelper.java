/*
 * Gives views translation through a zero-length Animation that stays applied after it ends. of()
 * keeps one helper per view in a weak map and attaches it as the view's animation. Translation
 * setters record the old bounds, change the field and invalidate the parent over the old and new
 * areas. On each frame applyTransformation builds the matrix from the pivot, rotation, scale and
 * translation fields and applies the stored alpha.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewHelper extends Animation {
    
    private static final WeakHashMap<View, ViewHelper> viewCache = new WeakHashMap<View, ViewHelper>();
    public static final boolean legacySdk;
    
    static{
        // The SDK string is parsed as an integer; levels below 11 set the legacy flag.
        legacySdk = Integer.valueOf(android.os.Build.VERSION.SDK) < 11;
    }
    
    public static ViewHelper of(View v){
        ViewHelper helper = viewCache.get(v);
        // A fresh helper is made when none is cached or when the view's animation is no longer the
        // cached helper, for example after other code replaced it.
        if(helper == null || v == null || helper != v.getAnimation()){
            helper = new ViewHelper(v);
            viewCache.put(v, helper);
        }
        return helper;
    }
    
    private final Camera camera = new Camera();
    private boolean hasPivot;
    private float alpha = 1;
    private float pivotX;
    private float pivotY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float translationX;
    private float translationY;
    private float scaleX = 1;
    private float scaleY = 1;
    private final RectF oldBounds = new RectF();
    private final RectF newBounds = new RectF();
    private final Matrix transformMatrix = new Matrix();
    private final WeakReference<View> target;
    
    private ViewHelper(View view){
        // Zero duration with fill-after keeps the transformation in effect from the first frame
        // on, with nothing to play.
        setDuration(0);
        setFillAfter(true);
        if(view != null)
        	view.setAnimation(this);
        // Held weakly so the helper does not keep the view alive; the cache keys are weak as well.
        target = new WeakReference<View>(view);
    }
    
    public float getTranslationX(){
        return translationX;
    }
    
    public void setTranslationX(float value){
        // Setting the same value does nothing, so no needless redraws happen.
        if(translationX != value){
            // Old bounds must be taken before the field changes so the repaint also covers where
            // the view was.
            saveOldBounds();
            translationX = value;
            invalidateParent();
        }
    }
    
    public float getTranslationY(){
        return translationY;
    }
    
    public void setTranslationY(float value){
        if(translationY != value){
            saveOldBounds();
            translationY = value;
            invalidateParent();
        }
    }
    
    private void saveOldBounds(){
        final View view = target.get();
        if(view != null){
            computeBounds(oldBounds, view);
        }
    }
    
    private void invalidateParent(){
        final View view = target.get();
        if(view != null && view.getParent() != null){
            final RectF bounds = newBounds;
            computeBounds(bounds, view);
            // The union repaints both the vacated and the newly covered area; floor and ceil widen
            // fractional edges to whole pixels.
            bounds.union(oldBounds);
            ((View)view.getParent()).invalidate((int)Math.floor(bounds.left), (int)Math.floor(bounds.top), (int)Math.ceil(bounds.right), (int)Math.ceil(bounds.bottom));
        }
    }
    
    private void computeBounds(RectF out, View view){
        // The view's own rect is mapped through the transform, then shifted by its layout position
        // into parent coordinates.
        out.set(0, 0, view.getWidth(), view.getHeight());
        final Matrix matrix = transformMatrix;
        matrix.reset();
        computeMatrix(matrix, view);
        matrix.mapRect(out);
        out.offset(view.getLeft(), view.getTop());
        // Swaps edges so the bounds stay ordered if the mapping ever inverts them.
        if(out.right < out.left){
            final float f = out.right;
            out.right = out.left;
            out.left = f;
        }
        if(out.bottom < out.top){
            final float f = out.top;
            out.top = out.bottom;
            out.bottom = f;
        }
    }
    
    private void computeMatrix(Matrix matrix, View view){
        final float w = view.getWidth();
        final float h = view.getHeight();
        final boolean hp = hasPivot;
        // Without an explicit pivot, transforms pivot on the view's centre.
        final float px = hp ? pivotX : w / 2f;
        final float py = hp ? pivotY : h / 2f;
        final float rx = rotationX;
        final float ry = rotationY;
        final float rz = rotationZ;
        if(rx != 0 || ry != 0 || rz != 0){
            final Camera c = camera;
            c.save();
            c.rotateX(rx);
            c.rotateY(ry);
            c.rotateZ(-rz);
            c.getMatrix(matrix);
            c.restore();
            // Shifting the pivot to the origin before the camera rotation and back after it makes
            // the rotation turn about the pivot.
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }
        final float sx = scaleX;
        final float sy = scaleY;
        if(sx != 1.0f || sy != 1.0f){
            matrix.postScale(sx, sy);
            // Keeps the pivot fixed under scaling: w 100, px 50, sx 2 maps x 50 to 100, then
            // shifts by -(0.5 × 100) = -50, back to 50.
            matrix.postTranslate(-(px / w) * (sx * w - w), -(py / h) * (sy * h - h));
        }
        // Translation comes last, so it moves the view in unscaled pixels.
        matrix.postTranslate(translationX, translationY);
    }

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final View v = target.get();
		if(v != null){
			t.setAlpha(alpha);
			computeMatrix(t.getMatrix(), v);
		}
	}
}
