// Stand-in for the vivo push SDK client: no vivo push service is on the device, so push is not
// supported, turning it on reports failure and there is no registration id.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    /** The state code for "push not supported". */
    private static final int NOT_SUPPORTED = 101;

    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(NOT_SUPPORTED);
    }

    public String getRegId() {
        return null;
    }
}
