/*
 * Java wrapper around a native GIF decoder from the gif-jni library, shared as one lazily created
 * instance. getInstance loads the library, creates the instance and runs nativeInit once. Callers
 * then open a GIF from a file path, a stream or a byte array to get a native handle. They pass
 * that handle to renderFrame and the getters, and release it with free. Every wrapper checks
 * mIsLoadLibSuccess first. If loading failed or the platform is below FROYO, opens return 0,
 * renderFrame false, getComment null and the counts 0, and no native code is called.
 */
package com.tencent.smtt.image.gif;

import android.graphics.Bitmap;
import android.os.Build;

import qrom.component.log.QRomLog;

public class libgif {
    private static final String LOGTAG = "qbx5-image";
    private static libgif mInstance = null;
    /**
     * Set only after System.loadLibrary returns normally; it stays false on any load error, which
     * turns every wrapper into a no-op.
     */
    public static boolean mIsLoadLibSuccess = false;

    //call getInstance() first.
    public static libgif getInstance() {
        if (mInstance == null) {
            loadGifLibraryIfNeed();
            mInstance = new libgif();
            mInstance.init();
        }
        return mInstance;
    }

    public static void loadGifLibraryIfNeed() {
        // Once loaded, it is not loaded again; after a failed load, a later call tries again.
        if (!mIsLoadLibSuccess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            try {
                System.loadLibrary("gif-jni");
                mIsLoadLibSuccess = true;
            } catch (UnsatisfiedLinkError e) {
                // A link error is logged; any other Error only has its stack trace printed, and in
                // both cases the flag stays false.
                QRomLog.e(LOGTAG, "Load GIF Library Error...: libgif.java - loadGifLibraryIfNeed()");
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    public void init() {
        if (mIsLoadLibSuccess) {
            // Skipped when the library is absent, so the instance is still created and returned.
            nativeInit();
        }
    }

    /**
     * dims is handed to native code as is; a return of 0 means no handle, which is always the case
     * without the library.
     */
    public long openFile(String name, int[] dims) {
        long gif = 0;
        if (mIsLoadLibSuccess) {
            gif = nativeOpenFile(name, dims);
        }
        return gif;
    }

    public long openStream(int[] dims) {
        long gif = 0;
        if (mIsLoadLibSuccess) {
            gif = nativeOpenStream(dims);
        }
        return gif;
    }

    public long openArray(byte[] buffer, int[] dims) {
        long gif = 0;
        if (mIsLoadLibSuccess) {
            gif = nativeOpenArray(buffer, dims);
        }
        return gif;
    }

    public boolean renderFrame(Bitmap bitmap, long gif, boolean forward) {
        boolean result = false;
        if (mIsLoadLibSuccess) {
            result = nativeRenderFrame(bitmap, gif, forward);
        }
        return result;
    }

    /**
     * Releases a handle from one of the open methods; does nothing if the library never loaded.
     */
    public void free(long gif) {
        if (mIsLoadLibSuccess) {
            nativeFree(gif);
        }
    }

    public String getComment(long gif) {
        String comment = null;
        if (mIsLoadLibSuccess) {
            comment = nativeGetComment(gif);
        }
        return comment;
    }

    public int getLoopCount(long gif) {
        int loop = 0;
        if (mIsLoadLibSuccess) {
            loop = nativeGetLoopCount(gif);
        }
        return loop;
    }

    public long getDurtion(long gif) {
        long durtion = 0;
        if (mIsLoadLibSuccess) {
            durtion = nativeGetDurtion(gif);
        }
        return durtion;
    }

    /**
     * Static, unlike the other native methods; init calls it once per instance, right after
     * construction in getInstance.
     */
    private static native void nativeInit();

    private native long nativeOpenFile(String name, int[] dims);

    private native long nativeOpenStream(int[] dims);

    private native long nativeOpenArray(byte[] buffer, int[] dims);

    private native boolean nativeRenderFrame(Bitmap bitmap, long gif, boolean forward);

    private native void nativeFree(long gif);

    private native String nativeGetComment(long gif);

    private native int nativeGetLoopCount(long gif);

    private native long nativeGetDurtion(long gif);
}
