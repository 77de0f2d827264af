/*
 * Wraps a bitmap as a drawable that tracks the image views using it through weak references. It
 * recycles the bitmap when the last reference is removed, unless the drawable is flagged as
 * cached. Every access to the cached flag and the reference set goes through mCacheLock, and
 * collected views are purged by draining a reference queue before each lookup. Drawing a missing
 * or recycled bitmap paints dark gray instead.
 */
package com.tencent.tms.qube.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * A BitmapDrawable that tracks the views referencing it and recycles its bitmap
 * once it is neither referenced nor cached.
 */
public class CacheableDrawable extends BitmapDrawable {

	private boolean mIsCached = false; // flag indicate if this bitmap is in the cache queue
	private ReferenceQueue<Object> mQueue = new ReferenceQueue<Object>();
	private Set<CacheableWeakReference> mReferencesSet;
	private final Object mCacheLock = new Object();
	private int mMemorySize = 0;

	public CacheableDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
		initMemorySize(bitmap);
	}

	private void initMemorySize(Bitmap bmp) {
		boolean isValid = (bmp != null && !bmp.isRecycled());
		if (isValid) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				mMemorySize = bmp.getByteCount();
			} else {
				// Before API 12 the byte count is worked out by hand; for example, 400 bytes per
				// row times 100 rows gives 40000.
				mMemorySize = bmp.getRowBytes() * bmp.getHeight();
			}
		}
		// The size stays 0 for a null or recycled bitmap and does not change after construction.
		mMemorySize = mMemorySize <= 0 ? 0 : mMemorySize;
	}

	@Override
	public void draw(Canvas canvas) {
		if (isBitmapValid()) {
			try {
				super.draw(canvas);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		} else {
			canvas.drawColor(Color.DKGRAY);
		}
	}

	public int getMemorySize() {
		return mMemorySize;
	}

	public boolean isBitmapValid() {
		synchronized (mCacheLock) {
			Bitmap bmp = getBitmap();
			return (bmp != null && !bmp.isRecycled());
		}
	}

	public boolean isCached() {
		synchronized (mCacheLock) {
			return mIsCached;
		}
	}

	public void setCached(boolean cached) {
		synchronized (mCacheLock) {
			this.mIsCached = cached;
		}
	}

	public void addReference(CacheableImageView referencedImg) {
		synchronized (mCacheLock) {
			// The set is created lazily and dropped again once it empties, so both null and empty
			// mean unreferenced.
			if (mReferencesSet == null) {
				mReferencesSet = new HashSet<CacheableWeakReference>();
			}
			cleanupQueue();
			mReferencesSet.add(new CacheableWeakReference(referencedImg));
		}
	}

	public void removeReference(CacheableImageView referencedImg) {
		synchronized (mCacheLock) {
			if (mReferencesSet != null) {
				cleanupQueue();
				mReferencesSet.remove(new CacheableWeakReference(referencedImg));

				// Only this removal path recycles the bitmap; a drawable that never gained a
				// reference keeps it.
				if (mReferencesSet.isEmpty()) {
					mReferencesSet = null;
					recycleBmp();
				}
			}
		}
	}

	/**
	 * Callers hold mCacheLock. Each polled reference belongs to a collected view and is dropped
	 * from the set.
	 */
	private void cleanupQueue() {
		Reference<? extends Object> ref;
		while (true) {
			ref = mQueue.poll();
			if (ref == null) {
				break;
			}
			if (mReferencesSet != null) {
				mReferencesSet.remove(ref);
			}
		}
	}

	public boolean isReferenced() {
		synchronized (mCacheLock) {
			cleanupQueue();
			return mReferencesSet != null && !mReferencesSet.isEmpty();
		}
	}

	private void recycleBmp() {
		if (!isCached() && isBitmapValid()) {
			getBitmap().recycle();
		}
	}

	private class CacheableWeakReference extends WeakReference<Object> {

		/**
		 * The hash is computed once, so it stays the same after the referent is cleared and the
		 * entry can still be removed from the HashSet.
		 */
		private final int hashcode;

		CacheableWeakReference(Object o) {
			super(o, mQueue);
			hashcode = System.identityHashCode(o);
		}

		@Override
		public int hashCode() {
			return hashcode;
		}

		@Override
		public boolean equals(Object o) {
			// Live references are equal when they point to the same view, so a fresh wrapper finds
			// the stored one; cleared ones equal only themselves.
			Object one = this.get();
			if(one != null) {
				return one == ((CacheableWeakReference)o).get();
			} else {
				return this == o;
			}
		}
	}
}
