package com.tencent.beacon.event.open;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Beacon analytics SDK (not available here; its servers are out of reach):
 * events are written to the log instead of uploaded. Reporting before start() or without an
 * event code fails with a non-zero error code.
 */
public class BeaconReport {

    private static final String TAG = "BeaconReport";
    public static final int ERROR_NOT_STARTED = 1;
    public static final int ERROR_NO_CODE = 2;

    private static final BeaconReport INSTANCE = new BeaconReport();

    private volatile boolean started;
    private volatile boolean logAble;

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    /**
     * No process information is collected here either way.
     */
    public void setCollectProcessInfo(boolean collect) {
    }

    public void setLogAble(boolean logAble) {
        this.logAble = logAble;
    }

    public void start(Context context, String appKey, BeaconConfig config) throws BeaconInitException {
        if (context == null || TextUtils.isEmpty(appKey)) {
            throw new BeaconInitException("context and app key are required");
        }
        started = true;
    }

    public EventResult report(BeaconEvent event) {
        if (!started) {
            return new EventResult(ERROR_NOT_STARTED);
        }
        if (TextUtils.isEmpty(event.code)) {
            return new EventResult(ERROR_NO_CODE);
        }
        if (logAble) {
            Log.i(TAG, event.type + " " + event.code + " " + event.params);
        }
        return new EventResult(0);
    }
}
