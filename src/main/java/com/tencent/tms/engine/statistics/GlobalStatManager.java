package com.tencent.tms.engine.statistics;

import android.content.Context;

import com.tencent.tms.remote.wup.utils.ApnStatInfo;
import com.tencent.tms.utils.PublicDeviceUtils;

import qrom.component.log.QRomLog;

/**
 * Device statistics: the device's status (screen and network), written to the log like the user
 * statistics.
 */
public class GlobalStatManager {
    private static final String TAG = "GlobalStatManager";
    private static final GlobalStatManager INSTANCE = new GlobalStatManager();

    public static GlobalStatManager getInstance() {
        return INSTANCE;
    }

    /**
     * False when there is no context to read the status from.
     */
    public boolean saveDevStatus(Context context) {
        if (context == null) {
            return false;
        }
        QRomLog.i(TAG, "device status: screen on = " + PublicDeviceUtils.isScreenOn(context)
                + ", apn type = " + ApnStatInfo.getApnType(context));
        return true;
    }
}
