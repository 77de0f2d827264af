// Stand-in for the Huawei HMS agent: no HMS core is on the device, so connect and getToken
// report failure, and no token ever reaches HUAWEIPushReceiver.
package com.huawei.android.hms.agent;

import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

    /** The result code for "HMS is not available". */
    private static final int NO_HMS = -1005;

    public static boolean init(Application app) {
        return true;
    }

    public static void connect(ConnectHandler handler) {
        handler.onConnect(NO_HMS);
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            handler.onResult(NO_HMS);
        }
    }
}
