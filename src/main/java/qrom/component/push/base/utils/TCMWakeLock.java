/*
 * Holds the CPU awake for a bounded time using a partial wake lock created at construction. lock
 * acquires it and schedules its own release after the given number of milliseconds. unLock
 * releases it early, and finalize releases it if it is still held. Each release path first checks
 * isHeld, so whichever path runs first does the release and the others skip it.
 */
package qrom.component.push.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

public class TCMWakeLock {

    private static final String TAG = "TCMWakeLock";
    private PowerManager.WakeLock mWakeLock = null;

    public TCMWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "TCMWakeLock");
    }

    /**
     * how much time to acquire this.
     * 
     * @param interval
     *            ms
     */
    public void lock(long interval) {
        LogUtil.LogD(TAG,
                "TCMWakeLock acquire mWakeLock=" + this.mWakeLock + " interval=" + interval + " ms");
        mWakeLock.acquire();
        // new Handler() binds to the calling thread's Looper, so lock must be called on a thread
        // that has one. The release then runs on that thread after interval ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // The isHeld check stops this timed release from acting when unLock has
                    // already released the lock.
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        mWakeLock.release();
                        LogUtil.LogD(TAG,
                                "TCMWakeLock release 1 mWakeLock=" + mWakeLock);
                    }
                } catch (Exception e) {
                    // Exceptions are only logged, so a failed release never propagates out of the
                    // posted runnable.
                    LogUtil.LogW(TAG, e);
                }
            }
        }, interval);
    }

    public void unLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            LogUtil.LogD(TAG, "TCMWakeLock release 2 mWakeLock=" + mWakeLock);
        }
    }

    public boolean isLocking() {
        return mWakeLock.isHeld();
    }

    @Override
    protected void finalize() throws Throwable {
        // Releasing here stops a lock that was never unlocked from staying held after this object
        // is collected.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            LogUtil.LogD(TAG, "TCMWakeLock release 3 mWakeLock=" + mWakeLock);
        }
        mWakeLock = null;
        super.finalize();
    }
}
