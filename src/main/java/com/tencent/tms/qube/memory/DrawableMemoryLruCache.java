/*
 * Keeps drawables in a size-bounded LRU map, setting each drawable's cached flag when it is added
 * and clearing it when it leaves by removal, replacement or eviction. Capacity is counted in the
 * units returned by getMemorySize, not in entries. Reads drop an entry whose bitmap is no longer
 * valid, and trimMemory removes every entry that is not both referenced and valid. The add, get,
 * remove and trim helpers all take one private lock.
 */
package com.tencent.tms.qube.memory;

import android.support.v4.util.LruCache;

import java.util.Map;

public class DrawableMemoryLruCache extends LruCache<String, CacheableDrawable> {

    private final Object mLockObj = new Object();

    protected DrawableMemoryLruCache(int maxSize) {
        super(maxSize);
    }

    protected CacheableDrawable addDrawable(String key, CacheableDrawable drawable) {
        synchronized (mLockObj) {
            if (null != drawable) {
                drawable.setCached(true);
                // If this replaces another drawable under the key, put calls entryRemoved, which
                // clears the old drawable's cached flag.
                return put(key, drawable);
            }
            return null;
        }
    }

    protected CacheableDrawable getDrawable(String key) {
        synchronized (mLockObj) {
            CacheableDrawable drawable = super.get(key);
            if (null != drawable && !drawable.isBitmapValid()) {
                remove(key);
                drawable = null;
            }
            return drawable;
        }
    }

    protected CacheableDrawable removeDrawable(String key) {
        synchronized (mLockObj) {
            CacheableDrawable drawable = super.get(key);
            if (null != drawable) {
                drawable.setCached(false);
                return remove(key);
            }
            return drawable;
        }
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, CacheableDrawable oldValue,
            CacheableDrawable newValue) {
        // Putting the same drawable again under its key passes it as both old and new value, and
        // this check keeps its flag set.
        if (oldValue != newValue)
            oldValue.setCached(false);
    }

    @Override
    protected int sizeOf(String key, CacheableDrawable drawable) {
        // LruCache sums these values against maxSize, so the value must not change while the
        // drawable is in the cache.
        return drawable.getMemorySize();
    }

    protected void trimMemory() {
        synchronized (mLockObj) {
            // The loop walks a copy, so removing entries during iteration does not disturb it.
            Map<String, CacheableDrawable> map = snapshot();
            for (Map.Entry<String, CacheableDrawable> tmpEntry : map.entrySet()) {
                CacheableDrawable tmpDrawable = tmpEntry.getValue();
                if (null != tmpDrawable && tmpDrawable.isReferenced()
                        && tmpDrawable.isBitmapValid())
                    continue;
                remove(tmpEntry.getKey());
            }
        }
    }
}
