package com.tencent.tms.qube.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.tms.remote.utils.StringUtil;
import com.tencent.tms.utils.PublicDeviceUtils;

import java.io.File;
import java.security.MessageDigest;

/**
 * Image Cache Tool
 * 
 */
public class CacheableDrawablePool {

	private static CacheableDrawablePool me;
	private DrawableMemoryLruCache mMemoryCache; // Memory Cache

	private final Object mDiskCacheLock = new Object();
	private final Object mMemoryCacheLock = new Object();

	private static Context mContext;

	/**
	 * private constructor
	 * 
	 * @param size
	 */
	private CacheableDrawablePool(int size) {
		mMemoryCache = new DrawableMemoryLruCache(size);
	}

	/**
	 * get bitmap MemCache instance
	 * 
	 * @param context
	 * @return
	 */
	public static CacheableDrawablePool getInstance(Context context) {
		// Only the first call's context and size take effect; later arguments are ignored until
		// clearCache.
		synchronized (CacheableDrawablePool.class) {
			if (me == null) {
				mContext = context;
				// Integer division happens first: 96 gives 32 × 1048576 = 33554432.
				me = new CacheableDrawablePool(PublicDeviceUtils.getAppMaxMemory(context) / 3 * 1024 * 1024);
			}
		}
		return me;
	}

	/**
	 * get bitmap MemCache instance
	 * 
	 * @param context
	 * @param MemCacheSizePercent
	 * @return
	 */
	public static CacheableDrawablePool getInstance(Context context, float MemCacheSizePercent) {
		synchronized (CacheableDrawablePool.class) {
			if (me == null) {
				mContext = context;
				// Percentages outside the open range 0 to 1 fall back to one third.
				if (MemCacheSizePercent <= 0 || MemCacheSizePercent >= 1) {
					me = new CacheableDrawablePool(PublicDeviceUtils.getAppMaxMemory(context) / 3 * 1024 * 1024);
				} else {
					// For example, 96 at 0.25 gives 25165824.
					me = new CacheableDrawablePool((int) (PublicDeviceUtils.getAppMaxMemory(context) * 1024 * 1024 * MemCacheSizePercent));
				}
			}
		}
		return me;
	}

	/**
	 * add drawable to memory cache
	 * 
	 * @param data
	 * @param drawable
	 */
	public void addDrawableToMemCache(String data, CacheableDrawable drawable) {
		// Lookups hash the params key, so a hit requires data to equal
		// hashKeyForDisk(params.getParamsKey()).
		if (data == null || drawable == null) {
			return;
		}
		synchronized (mMemoryCacheLock) {
			// Add to the memory cache
			if (mMemoryCache != null) {
				mMemoryCache.addDrawable(data, drawable);
			}
		}
	}

	/**
	 * get drawable from memory cache
	 * 
	 * @param params
	 * @return
	 */
	public CacheableDrawable getDrawableFromMemCache(CacheableDrawableWorker.CacheableDrawableParams params) {
		synchronized (mMemoryCacheLock) {
			CacheableDrawable drawable = null;
			if (mMemoryCache == null || params == null) {
				return drawable;
			}
			String key = params.getParamsKey();
			// An empty params key always misses.
			if (!TextUtils.isEmpty(key)) {
				drawable = mMemoryCache.getDrawable(hashKeyForDisk(key));
			}
			return drawable;
		}
	}

	/**
	 * get image from disk cache
	 * 
	 * @param diskDir
	 * @param params
	 * @return
	 */
	public synchronized Bitmap getBitmapFromDisk(String diskDir, CacheableDrawableWorker.CacheableDrawableParams params) {
		if (TextUtils.isEmpty(params.url)) {
			return null;
		}
		synchronized (mDiskCacheLock) {
			File file = null;
			// source type 1: url is a local file path
			if (params.sourceType == 1) {
				file = new File(params.url);
			} else {
				String key = hashKeyForDisk(params.url);
				file = new File(diskDir + File.separator + key);
			}
			if (file.exists()) {
				String cacheDir = file.getAbsolutePath();
				Bitmap bmp = CacheableDrawableWorker.decodeSampledBitmapFromFile(cacheDir, params);
				if (bmp != null) {
					int degrees = QubeMemoryEngine.getInstance().getPicDegress(mContext, cacheDir);
					return QubeMemoryEngine.getInstance().rotateBitmap(mContext, degrees, bmp);
				} else {
					file.delete();
				}
			}
			return null;
		}
	}

	/**
	 * check whether the image exists on disk
	 * 
	 * @param diskDir
	 * @param params
	 * @return
	 */
	public boolean isBitmapExistOnDisk(String diskDir, CacheableDrawableWorker.CacheableDrawableParams params) {
		// Checks existence only, without the disk lock and without verifying the file decodes.
		if (params == null || TextUtils.isEmpty(params.url)) {
			return false;
		}
		File file = null;
		// source type 1: url is a local file path
		if (params.sourceType == 1) {
			file = new File(params.url);
		} else {
			String key = hashKeyForDisk(params.url);
			file = new File(diskDir + File.separator + key);
		}
		if (file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Evicts the memory cache and releases the singleton instance.
	 */
	public void clearCache() {
		// After this, calls on the old instance do nothing, and the next getInstance builds a new
		// pool. mContext is not reset.
		synchronized (mMemoryCacheLock) {
			if (mMemoryCache != null) {
				mMemoryCache.evictAll();
				mMemoryCache = null;
			}
		}
		synchronized (CacheableDrawablePool.class) {
			me = null;
		}
	}

	/**
	 * Trims the memory cache.
	 */
	public void trimCache() {
		synchronized (mMemoryCacheLock) {
			if (mMemoryCache != null) {
				mMemoryCache.trimMemory();
			}
		}
	}

	/**
	 * Trims the memory cache to the given fraction of its max size.
	 * 
	 * @param percent 0~1
	 */
	public void trimCacheToSize(float percent) {
		synchronized (mMemoryCacheLock) {
			if (mMemoryCache != null) {
				// No range check on percent; 0.5 of 33554432 trims to 16777216.
				int size = (int) (mMemoryCache.maxSize() * percent);
				mMemoryCache.trimToSize(size);
			}
		}
	}

	/**
	 * Get A md5 from key, or the key's hashCode if hashing fails
	 * 
	 * @param key the unique key
	 * @return
	 */
	public static String hashKeyForDisk(String key) {
		String cacheKey;
		try {
			// Bytes come from the platform default charset; if hashing fails, the decimal
			// hashCode, possibly negative, becomes the key instead.
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			cacheKey = StringUtil.toHexString(mDigest.digest());
		} catch (final Exception e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

}
