package qrom.component.wup.apiv2;

import android.os.Handler;
import android.os.Looper;

import qrom.component.wup.base.IWorkRunner;

/**
 * How a request is sent.
 */
public class WupOption {
    public enum WupType {
        WUP_NORMAL_REQUEST
    }

    private final WupType wupType;
    private int timeoutMs;

    public WupOption(WupType wupType) {
        this.wupType = wupType;
    }

    /**
     * Normal requests travel as version 2 packets, whose values carry their type names.
     */
    public boolean isUseUniPacketV3() {
        return wupType != WupType.WUP_NORMAL_REQUEST;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * 0 or less means the default.
     */
    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Hands the reply over on the main thread.
     */
    public static class UIRunner implements IWorkRunner {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void post(Runnable runnable) {
            handler.post(runnable);
        }
    }
}
