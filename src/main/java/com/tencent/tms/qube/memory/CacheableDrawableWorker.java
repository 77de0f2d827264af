/*
 * Loads bitmaps into ImageViews in the background, checking a shared memory cache first and then a
 * disk cache before falling back to a source the subclass defines. On a memory miss, loadImage
 * starts a BitmapWorkerTask and puts a PlaceholderDrawable on the view that weakly references that
 * task, so later calls on the same view can find it, compare it and cancel it. The task waits
 * while work is paused on mPauseWorkLock, then loads, optionally crops and processes the bitmap.
 * In onPostExecute it shows the result only if the view still holds this task's placeholder, then
 * caches it. Static helpers decode files, resources and assets, downsampling them toward a
 * preferred size.
 */
package com.tencent.tms.qube.memory;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.tms.qlauncher.compatibility.AsyncTask;
import com.tencent.tms.qube.utils.QubeFileUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import qrom.component.log.QRomLog;

/**
 * Subclasses supply the loading and processing steps; until addCacheableDrawablePool runs,
 * mImagePool is null and both memory and disk caching are skipped.
 */
public abstract class CacheableDrawableWorker {
	public static final String TAG = "CacheableDrawableWorker";
	
	private static final int FADE_IN_TIME = 250;
	/**
	 * Drawn by the placeholder while a task runs, and used as the first layer of the fade-in
	 * transition.
	 */
	protected Bitmap mLoadingBitmap;
	protected CacheableDrawablePool mImagePool;	
	
	private boolean mFadeInFlag = false;
	private boolean mFadeInKeepSize = false;
	/**
	 * Read by tasks before and after loading; while it is set, finished results are dropped
	 * without being shown, cached or reported.
	 */
	protected boolean mExitTasksFlag = false;
	/**
	 * Guarded by mPauseWorkLock; background tasks block in doInBackground while this is true.
	 */
	protected boolean mPauseWork = false;
	
	protected Context mContext;
	protected Resources mResources;
	protected File mDiskCacheDir = null;
	
	protected final Object mPauseWorkLock = new Object();
	
	/**
	 * When true, every loaded bitmap goes through ProcessSingleSizeBitmap before processBitmap.
	 */
	protected boolean mNeedProcessBitmap = false;
	
	public static class CacheableDrawableParams {    	
    	public String url = null;
    	public int preferredWidth = 0;
    	public int preferredHeight = 0;
    	public Bitmap.Config preferredConfig = Bitmap.Config.RGB_565;
    	/**
    	 * Written by the decode helpers only when they downsample; the full-size decode paths
    	 * leave it untouched.
    	 */
    	public int outSampleSize = 1;
    	public int sourceType = 0;
        public Object extParams = null;
        public boolean addToCache = true;
    	
    	private String hash = null;

        /**
         * The size is appended only when both dimensions are nonzero, e.g. url "a.png" at 100 by
         * 50 gives "a.png_100*50", while 100 by 0 gives just "a.png".
         */
        public String getParamsKey() {
            String key = url;
            //add width & height to the key
    		if (preferredWidth != 0 && preferredHeight != 0) {
                key += "_" + preferredWidth + 
                        "*" + preferredHeight;
            }
            return key;
        }

    	/**
    	 * Computed on first call from hashCode, which this class does not override, and cached in
    	 * hash.
    	 */
    	public String toString() {
    		if (null == hash) {
    			hash =  Integer.toHexString(hashCode());
    		}
    		return hash;
    	}
	}
	
	/**
	 * Called synchronously from loadImage on a memory-cache hit, or from onPostExecute after a
	 * task finishes with a result.
	 */
	public static interface Callback {
		public void onExecuteTaskEnd(CacheableDrawableParams params, ImageView iv,
                                     BitmapDrawable bitmapDrawable);
    }
	
	protected CacheableDrawableWorker(Context ctx, File diskCacheDir) {				
		mContext = ctx;
		mResources = ctx.getResources();		
		setDiskCacheDir(diskCacheDir);
	}
	
	protected CacheableDrawableWorker(Context ctx, File diskCacheDir, String primaryPath) {				
		mContext = ctx;
		mResources = ctx.getResources();		
		setDiskCacheDir(diskCacheDir);
	}

	public void loadImage(CacheableDrawableParams data, ImageView iv) {
		loadImage(data, iv, null);
	}

	/**
	 * Null params are ignored; a memory hit is shown at once, and a miss either goes to the
	 * subclass hook or starts a new task.
	 */
	public void loadImage(CacheableDrawableParams data, ImageView iv, Callback cb) {
		if (null == data) {
			return;
		}
		CacheableDrawable bitmapDrawable = null;

		if (mImagePool != null) {
			bitmapDrawable = mImagePool.getDrawableFromMemCache(data);
		}		

        if (bitmapDrawable != null) {
            if (iv != null) {
                iv.setImageDrawable(bitmapDrawable);
            }

            if (cb != null) {
                cb.onExecuteTaskEnd(data, iv, bitmapDrawable);
            }
        } else if (isWorkForCustom()) {
			loadImageForCustom(data, iv, cb);
        } else if (!isContainsWork(data, iv)) {
			final BitmapWorkerTask task;
			if (cb != null) {
				task = new BitmapWorkerTask(iv, cb);
			} else {
				task = new BitmapWorkerTask(iv);
			}

            if (iv != null) {
                // The placeholder is what lets getAttachedView later confirm that the view has not
                // been handed to another request.
                iv.setImageDrawable(new PlaceholderDrawable(mResources, mLoadingBitmap, task));
            }

			// The task is started after the placeholder is set, so the view is already bound to it
			// by the time the task can finish.
			task.executeOnThreadPool(data);
    	}
	}

	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}
	
	public void setNeedProcessBitmap(boolean flag)
	{
		mNeedProcessBitmap = flag;
	}

	public void setLoadingImage(int resId) {		
		setLoadingImage(QubeMemoryEngine.getInstance().decodeResource(mResources, resId,
                Bitmap.Config.RGB_565,false));
	}

	/**
	 * If the directory cannot be created, mDiskCacheDir becomes null, which turns off disk lookups
	 * in the task and in isImageExistOnDisk.
	 */
	public void setDiskCacheDir(File diskCacheDir) {
		if (diskCacheDir != null) {
			mDiskCacheDir = diskCacheDir;
			if (!mDiskCacheDir.exists() && !mDiskCacheDir.mkdirs()) {
				mDiskCacheDir  = null;
			}
		} else {
			mDiskCacheDir = null;
		}
	}

	public void addCacheableDrawablePool(float percentFree) {		
		mImagePool = CacheableDrawablePool.getInstance(mContext, percentFree);
	}
	
	public void setImageFadeIn(boolean isFade) {
		mFadeInFlag = isFade;
	}

	public void setImageFadeIn(boolean isFade, boolean keepSize) {
		mFadeInFlag = isFade;
		mFadeInKeepSize = keepSize;
	}

	/**
	 * Resuming work here wakes any paused tasks so they can see the exit flag and return.
	 */
	public void setExitTaskImmediately(boolean exit) {
		mExitTasksFlag = exit;
		setPauseWork(false);
	}
	
	/**
	 * Waiters are notified only on resume; each one re-checks mPauseWork in its loop, so a stray
	 * wake-up does not let work through while paused.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	public CacheableDrawablePool getImagePool() {
		return mImagePool;
	}

    /**
     * If either preferred dimension is zero, the file is decoded at full size, passing options
     * only for RGB_565. Otherwise a bounds pass feeds calculateInSampleSize and the chosen factor
     * is stored in params.outSampleSize. Because the method is static synchronized, file and
     * resource decodes from all workers are serialized on the class lock.
     */
    public static synchronized Bitmap decodeSampledBitmapFromFile(String filename,
            CacheableDrawableParams params) {
        if (params.preferredHeight == 0 || params.preferredWidth == 0) {
            if (params.preferredConfig == Bitmap.Config.RGB_565) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = params.preferredConfig;
                return QubeMemoryEngine.getInstance().decodeBitmap(filename, options);
            } else {
                return QubeMemoryEngine.getInstance().decodeBitmap(filename);
            }
        } else {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this pass only reads dimensions into options, and its
            // return value is ignored.
            options.inJustDecodeBounds = true;
            QubeMemoryEngine.getInstance().decodeBitmap(filename, options);

            // Calculate inSampleSize
            options.inSampleSize = QubeMemoryEngine.calculateInSampleSize(options, params.preferredWidth,
                    params.preferredHeight);
            options.inPreferredConfig = params.preferredConfig;
            params.outSampleSize = options.inSampleSize;

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return QubeMemoryEngine.getInstance().decodeBitmap(filename, options);
        }
    }

    /**
     * Follows the same two paths as decodeSampledBitmapFromFile, but for a resource id, and shares
     * the same class lock.
     */
    public static synchronized Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
            CacheableDrawableParams params) {
        if (params.preferredHeight == 0 || params.preferredWidth == 0) {
            if (params.preferredConfig == Bitmap.Config.RGB_565) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = params.preferredConfig;
                return QubeMemoryEngine.getInstance().decodeResource(res, resId, options);
            } else {
                return QubeMemoryEngine.getInstance().decodeResource(res, resId);
            }
        } else {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            QubeMemoryEngine.getInstance().decodeResource(res, resId, options);

            // Calculate inSampleSize
            options.inSampleSize = QubeMemoryEngine.calculateInSampleSize(options, params.preferredWidth,
                    params.preferredHeight);
            options.inPreferredConfig = params.preferredConfig;
            params.outSampleSize = options.inSampleSize;
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return QubeMemoryEngine.getInstance().decodeResource(res, resId, options);
        }
    }

    /**
     * Unlike the file and resource helpers, this one is not synchronized and always passes
     * preferredConfig in options, even when it is not RGB_565.
     */
    public static Bitmap decodeSampledBitmapFromAssert(Context context, String filename,
            CacheableDrawableParams params) {
		Bitmap bitmap = null;
		AssetManager am = context.getAssets();        
        if (params.preferredHeight == 0 || params.preferredWidth == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = params.preferredConfig;
            bitmap = QubeMemoryEngine.getInstance().decodeBitmap(am, filename, options);
        } else {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            QubeMemoryEngine.getInstance().decodeBitmap(am, filename, options);

            // Calculate inSampleSize
            options.inSampleSize = QubeMemoryEngine.calculateInSampleSize(options, params.preferredWidth,
                    params.preferredHeight);
            options.inPreferredConfig = params.preferredConfig;
            params.outSampleSize = options.inSampleSize;
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            bitmap = QubeMemoryEngine.getInstance().decodeBitmap(am, filename, options);
		}		
		return bitmap;
	}

    /**
     * Reads the entry filename from the archive whose path is in params.extParams; returns null
     * unless extParams is a String. Both branches end in the single decode call below, and the
     * sized branch clears inJustDecodeBounds first.
     */
    public static Bitmap decodeSampledBitmapFromApkAssert(String filename,
            CacheableDrawableParams params) {
		Bitmap bitmap = null;
        do {
            if (params.extParams == null
                    || !String.class.isInstance(params.extParams)) {
                break;
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            final File file = new File((String) params.extParams);
            if (params.preferredHeight == 0 || params.preferredWidth == 0) {
                options.inPreferredConfig = params.preferredConfig;
            } else {
                options.inJustDecodeBounds = true;
                QubeMemoryEngine.getInstance().decodeBitmap(file, filename, options);

                // Calculate inSampleSize
                options.inSampleSize = QubeMemoryEngine.calculateInSampleSize(options,
                        params.preferredWidth,
                        params.preferredHeight);
                options.inPreferredConfig = params.preferredConfig;
                params.outSampleSize = options.inSampleSize;
                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
            }
            bitmap = QubeMemoryEngine.getInstance().decodeBitmap(file, filename, options);
        } while (false);
		return bitmap;
	}

	/**
	 * Returns false for a null view or for a view with no live task, which makes loadImage start a
	 * new one.
	 */
	private static boolean isContainsWork(Object data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null && !bitmapWorkerTask.isCancelled()) {
            CacheableDrawableParams taskData = bitmapWorkerTask.getData();
			// A task that has not reached doInBackground still has null data, so it is treated as
			// different and cancelled.
			if (taskData != null && taskData.equals(data)) {
			    return true;
			} else {
				bitmapWorkerTask.cancel(true);
			}
		}		
		return false;
	}

	/**
	 * Returns null for a null view, for a drawable that is not a placeholder, or once the weakly
	 * held task has been collected.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
	    BitmapWorkerTask task = null;
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (PlaceholderDrawable.class.isInstance(drawable)) {
				final PlaceholderDrawable placeholderDrawable = (PlaceholderDrawable) drawable;
				task = placeholderDrawable.getBitmapWorkerTask();
			}
		}
		return task;
	}

	/**
	 * Subclasses that return true take over every memory-cache miss in loadImage through
	 * loadImageForCustom.
	 */
	protected boolean isWorkForCustom() {
		return false;
	}

	protected void loadImageForCustom(CacheableDrawableParams params,
                                      ImageView iv, Callback callback) {

	}

    /**
     * Landscape bitmaps are returned unchanged; otherwise the centre half-width, half-height
     * region is copied into a new ARGB_8888 bitmap and the source is recycled, so callers must not
     * use src afterwards. For example, 100x200 gives a 50x100 target, and dstRect becomes
     * (25,50)-(75,150), which is the source region read. Bitmaps narrower or shorter than 2 pixels
     * are returned as is, and null gives null.
     */
    protected Bitmap ProcessSingleSizeBitmap(Bitmap src) {
        Bitmap result = null;
        Bitmap temp = src;

        if (temp != null) {
            int width = src.getWidth();
            int height = src.getHeight();
            if (width > height) {
                result = temp;
            } else {
                Rect srcRect = new Rect();
                srcRect.right = width / 2;
                srcRect.bottom = height / 2;
                if (srcRect.width() > 0 && srcRect.height() > 0) {
                    Rect dstRect = new Rect(srcRect);
                    dstRect.offset((width - srcRect.width()) / 2,
                            (height - srcRect.height()) / 2);
                    result = Bitmap.createBitmap(srcRect.width(), srcRect.height(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    Paint paint = new Paint();
                    paint.setFilterBitmap(true);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    // Here dstRect is the source area and srcRect the target area, matching the
                    // drawBitmap(bitmap, src, dst, paint) parameter order.
                    canvas.drawBitmap(temp, dstRect, srcRect, paint);
                    temp.recycle();
                } else {
                    result = temp;
                }
            }
        }

        return result;
    }

    /**
     * Called from doInBackground on a disk-cache miss; a null return means the load failed.
     */
    protected abstract Bitmap loadBitmapFormSpecifiedSource(Object data);
    protected abstract Bitmap processBitmap(Bitmap src);

	/**
	 * Each task loads one request for one view and reports back through its dispatcher.
	 */
	private class BitmapWorkerTask extends AsyncTask<Object, Void, BitmapDrawable> {
        /**
         * Holds strong references to the view and callback until onPostExecute clears them.
         */
        private class ResultDispatcher {
            private final Callback mTaskCallbackRef;
            private final ImageView mImageViewRef;

            public ResultDispatcher(ImageView iv, Callback cb) {
                mImageViewRef = iv;
                mTaskCallbackRef = cb;
            }
        }
        /**
         * Set only once doInBackground starts, so it is null while the task is queued.
         */
        private CacheableDrawableParams mData;
        private ResultDispatcher mResultDispatcher;

        public BitmapWorkerTask(ImageView iv) {
            this(iv, null);
		}
		
		public BitmapWorkerTask(ImageView iv, Callback cb) {			
			mResultDispatcher = new ResultDispatcher(iv, cb);
		}

        public CacheableDrawableParams getData() {
            return mData;
        }

		@Override
		protected BitmapDrawable doInBackground(Object... params) {
		    mData = (CacheableDrawableParams) params[0];
			Bitmap bitmap = null;
			if (isCancelled() || mExitTasksFlag) {
				return null;
			}

			synchronized (mPauseWorkLock) {
				// An interrupt is swallowed and the condition is checked again; the wait ends only
				// when work resumes, or on a notify once the task is cancelled.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						// Empty
					}
				}
			}

			// The disk cache is consulted only when both a pool and a usable directory exist.
			if (mImagePool != null && !isCancelled()
			        && !mExitTasksFlag && mDiskCacheDir != null) {
				bitmap = mImagePool.getBitmapFromDisk(
                        mDiskCacheDir.getAbsolutePath(), mData);
			}

			if (bitmap == null && !isCancelled() && !mExitTasksFlag) {
				bitmap = loadBitmapFormSpecifiedSource(mData);
			}
			if(mNeedProcessBitmap)
			{
				// A null bitmap passes through as null, so a failed load still returns null below.
				bitmap = ProcessSingleSizeBitmap(bitmap);
			}
			if (bitmap != null) {
				bitmap = processBitmap(bitmap);
				return new CacheableDrawable(mResources, bitmap);
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(BitmapDrawable value) {
            // The result of a cancelled task, or one finished after exit was requested, is
            // discarded here.
            if (isCancelled() || mExitTasksFlag) {
				value = null;
			}

			// Null when the view was rebound to another task, so a stale result never replaces a
			// newer image.
			final ImageView iv = getAttachedView();
			if (value != null) {
                // A view with no parent is not updated, but the result is still cached and the
                // callback still fires.
                if (iv != null && iv.getParent() != null) {
                    try {
                        setImageDrawable(iv, value);
                    } catch(Exception e) {
                        e.printStackTrace();
                        throw new RuntimeException(e.getMessage() + ", url : " + mData.url);
                    }
                }
                // Both branches store under the same key, hashKeyForDisk(getParamsKey()), so
                // sampled and full-size results are cached alike.
                if (mImagePool != null && mData.addToCache
                        && CacheableDrawable.class.isInstance(value)) { 
                    if (mData.outSampleSize > 1) {
                        mImagePool.addDrawableToMemCache(
                                CacheableDrawablePool
                                .hashKeyForDisk(mData.getParamsKey()),
                                 (CacheableDrawable) value);
                    } else {
                        mImagePool.addDrawableToMemCache(
                                CacheableDrawablePool
                                .hashKeyForDisk(mData.getParamsKey()),
                                (CacheableDrawable) value);
                    }
                }
                
				if (mResultDispatcher.mTaskCallbackRef != null) {
					// The callback may receive a null view when it was rebound or detached.
					mResultDispatcher.mTaskCallbackRef.onExecuteTaskEnd(mData, iv, value);
				}
			}
			// Drops the references to the view and callback once the result has been delivered.
			mResultDispatcher = null;
		}
		
		@Override
	    protected void onCancelled(BitmapDrawable value) {
			super.onCancelled(value);
			// Wakes any threads waiting on the pause lock so they re-check isCancelled.
			synchronized (mPauseWorkLock) {
                mPauseWorkLock.notifyAll();
            }
	    }

		private ImageView getAttachedView() {
			final ImageView iv = mResultDispatcher.mImageViewRef;
			final BitmapWorkerTask task = getBitmapWorkerTask(iv);
			// The identity check confirms that the view's current placeholder still points to this
			// task.
			return this == task ? iv : null;
		}
	}

    /**
     * Holds the task weakly, so a placeholder left on a view does not keep a finished task alive.
     */
    private static class PlaceholderDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> mBitmapWorkerTaskRef;

        public PlaceholderDrawable(Resources res, Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            mBitmapWorkerTaskRef =
                    new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return mBitmapWorkerTaskRef.get();
        }
    }

    /**
     * Reports false if the storage state cannot be read.
     */
    public static boolean isExternalStorageAvailable() {
        boolean mExternalStorageAvailable = false;
        try {
            String state = Environment.getExternalStorageState();
            mExternalStorageAvailable = TextUtils.equals(Environment.MEDIA_MOUNTED, state);
        } catch (Exception e) {
            // do nothing
        }
        return mExternalStorageAvailable;
    }

	/**
	 * Prefers the external files directory when storage is mounted; otherwise it falls back to the
	 * internal files directory, but only if isExternal is false. For example, dirName "icons"
	 * gives the path <filesDir>/icons. The directory is not created here, and a null context or
	 * empty name returns null.
	 */
	public static File getDiskFileDir(Context ctx, String dirName,
	        boolean isExternal) {
		File filesDir = null;

		if (ctx != null && !TextUtils.isEmpty(dirName)) {
			String filesPath = null;
            File dir = QubeFileUtil
                    .getExternalFilesDir(ctx, null);
			if (dir != null && isExternalStorageAvailable()) {
				filesPath = dir.getAbsolutePath();
			} else if (!isExternal) {
                dir = ctx.getFilesDir();
				if (dir != null && dir.exists()) {
					filesPath = dir.getAbsolutePath();
				}
			}

			if (filesPath != null) {
				filesDir = new File(filesPath + File.separator + dirName);
			}
		}
		return filesDir;
	}
	
	/**
	 * Works like getDiskFileDir but over the external and internal cache directories.
	 */
	@Deprecated
	public static File getDiskCacheDir(Context ctx, String uniqueName,
	        boolean isExternal) {		
		File cacheDir = null;

		if (ctx != null && !TextUtils.isEmpty(uniqueName)) {			
			String cachePath = null;
			File dir = ctx.getExternalCacheDir();
			if (dir != null && isExternalStorageAvailable()) {
				cachePath = dir.getAbsolutePath();
			} else if (!isExternal) {
                dir = ctx.getCacheDir();
				if (dir != null && dir.exists()) {
					cachePath = dir.getAbsolutePath();
				}
			}

			if (cachePath != null) {
				cacheDir = new File(cachePath + File.separator + uniqueName);
			}
		}
		return cacheDir;
	}

	/**
	 * A memory-cache hit counts as present; without a pool the result is always false.
	 */
	public boolean isImageExistOnDisk(CacheableDrawableParams params) {
		boolean isExist = false;
        do {
            if (null == params) {
                break;
            }

            if (null != mImagePool && null != mImagePool.getDrawableFromMemCache(params)) {
                isExist = true;
                break;
            }

            if (null != mImagePool && null != mDiskCacheDir) {
                isExist = mImagePool.isBitmapExistOnDisk(mDiskCacheDir.getAbsolutePath(), params);
            }
        } while(false);

		return isExist;
	}

    /**
     * When fading, the view shows a cross-fading transition from the loading bitmap to the result
     * over FADE_IN_TIME milliseconds. With keepSize, each layer is inset to sit centred in the
     * transition's bounds: for a 40-wide placeholder and a 100-wide result, the transition
     * measures 100 and the placeholder gets 30 on each side.
     */
    protected void setImageDrawable(ImageView iv, Drawable drawable) {
        if (mFadeInFlag) {
            final Drawable[] layers = new Drawable[2];
            Drawable phDrawable = new BitmapDrawable(mResources, mLoadingBitmap);
            Drawable rtDrawable = drawable;
            layers[0] = phDrawable;
            layers[1] = rtDrawable;
            TransitionDrawable td = new TransitionDrawable(layers);
            if (mFadeInKeepSize) {
                final int tdWidth = td.getIntrinsicWidth();
                final int tdHeight = td.getIntrinsicHeight();

                final int phPaddingLeft = (tdWidth - phDrawable.getIntrinsicWidth()) / 2;
                final int phPaddingTop = (tdHeight - phDrawable.getIntrinsicHeight()) / 2;

                final int rtPaddingLeft = (tdWidth - rtDrawable.getIntrinsicWidth()) / 2;
                final int rtPaddingTop = (tdHeight - rtDrawable.getIntrinsicHeight()) / 2;
                td.setLayerInset(0, phPaddingLeft, phPaddingTop, phPaddingLeft, phPaddingTop);
                td.setLayerInset(1, rtPaddingLeft, rtPaddingTop, rtPaddingLeft,
                        rtPaddingTop);
            }
            iv.setImageDrawable(td);
            // With cross-fade enabled, the placeholder fades out while the result fades in, rather
            // than the result being drawn over it.
            td.setCrossFadeEnabled(true);
            td.startTransition(FADE_IN_TIME);
            QRomLog.i(TAG, "setImageDrawable with fade in");
        } else {
            iv.setImageDrawable(drawable);
            QRomLog.i(TAG, "setImageDrawable without fade in");
        }
    }

	public interface BitmapShareCallback {
		public void getImageBitmap(CacheCustonDrawable drawable);
    }
}
