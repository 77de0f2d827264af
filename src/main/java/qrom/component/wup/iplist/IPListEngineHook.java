/*
 * Logs a pause flag and passes it to the shared IPListEngine instance through setPaused; the
 * private constructor allows no instances.
 */
package qrom.component.wup.iplist;

import qrom.component.log.QRomLog;

public final class IPListEngineHook {
    private static final String TAG = "IPListEngineHook";

    private IPListEngineHook() {
    }

    private static void setIsPaused(boolean isPaused) {
        QRomLog.i(TAG, "setIsPaused() called with: isPaused = [" + isPaused + "]");
        IPListEngine.getInstance().setPaused(isPaused);
    }
}
