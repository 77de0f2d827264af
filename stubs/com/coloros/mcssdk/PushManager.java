// Stand-in for the OPPO push SDK (mcssdk): no OPPO push service is on the device, so push is not
// supported and the app never registers.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushAdapter;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushAdapter callback) {
    }
}
