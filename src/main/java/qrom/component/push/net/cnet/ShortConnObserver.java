package qrom.component.push.net.cnet;

import org.chromium.base.JNINamespace;

import qrom.component.push.base.utils.LogUtil;

/**
 * Base class whose callbacks all do nothing; subclasses override only those they need.
 */
@JNINamespace("push")
public class ShortConnObserver {

    /**
     * Stays 0 if nativeInit throws, and that 0 is then what gets passed to the native request.
     */
    public int mNativeShortConnObserverPtr = 0;

    public ShortConnObserver() {
        try {
            mNativeShortConnObserverPtr = nativeInit();
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnObserver", e);
        }
    }

    public void onClose() {
    }

    public void onResponse(boolean success, byte[] content, int len) {
    }

    public void onTimeout() {
    }

    public void onException(String e) {

    }

    public boolean onReceive(String strJson) {
        return true;
    }

    public void destory() {
        try {
            // Once the pointer is 0, further calls, including the one from finalize, skip the
            // native free.
            if (mNativeShortConnObserverPtr != 0) {
                nativeDestory(mNativeShortConnObserverPtr);
                mNativeShortConnObserverPtr = 0;
            }
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnObserver", e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            LogUtil.LogD("ShortConnObserver", "ShortConnObserver finalize...");
            destory();
        } catch (Throwable e) {
            // Failures are printed and not rethrown; super.finalize still runs.
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }


    ////////////////////////native//////////////////////

    private native int nativeInit();

    private native void nativeDestory(int nativePtr);
}
