// Stand-in for the Xiaomi MiPush SDK client: no MiPush service runs here, so registering sends
// nothing, no register result comes back to XIAOMIPushReceiver and there are no push
// notifications to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void clearNotification(Context context) {
    }
}
