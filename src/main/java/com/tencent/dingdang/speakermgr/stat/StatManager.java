/*
 * Wraps Beacon event reporting. init configures and starts the shared reporter. Each trigger
 * method builds an optional string parameter map and passes it to reportEvent, which sends a
 * NORMAL event and logs its result code.
 */
package com.tencent.dingdang.speakermgr.stat;

import android.content.Context;

import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconInitException;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventResult;
import com.tencent.beacon.event.open.EventType;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Event stat manager.
 */

public class StatManager {
    public static void init(Context mContext) {
        // Fixed to true, so Beacon logging is always enabled and the init log always shows true.
        boolean debug = true;
        TvsLog.info("StatManager", "init debug : " + debug);
        BeaconConfig config = BeaconConfig.builder().setNeedInitQimei(true).build();
        BeaconReport beaconReport = BeaconReport.getInstance();
        // Process info collection is switched off before the reporter starts.
        beaconReport.setCollectProcessInfo(false);
        beaconReport.setLogAble(debug);
        try {
            beaconReport.start(mContext, "YOUR_BEACON_APP_KEY", config);
        } catch (BeaconInitException exception) {
            // A failed start is only logged; init returns normally and callers are not told.
            TvsLog.info("StatManager", "beacon init error : " + exception.getMessage());
        }
    }

    public static void trigger(final String event) {
        // Events without parameters send a null map.
        reportEvent(event, null);
    }

    public static void triggerWithParam(final String event, final String key, final String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        reportEvent(event, map);
    }

    public static void triggerWithParams(final String event, final String key1, final String value1,
                                         final String key2, final String value2) {
        Map<String, String> map = new HashMap<String, String>();
        // If key1 equals key2, the HashMap keeps only value2.
        map.put(key1, value1);
        map.put(key2, value2);
        reportEvent(event, map);
    }

    public static void reportEvent(String event, Map<String, String> map) {
        BeaconEvent beaconEvent = BeaconEvent.builder()
                .withType(EventType.NORMAL)
                .withCode(event)
                .withParams(map)
                .build();
        final EventResult res = BeaconReport.getInstance().report(beaconEvent);
        // A null result is logged as the text null instead of an error code.
        TvsLog.info("StatManager", "triggerStat " + event + ", res : "
                + (res == null ? "null" : res.errorCode));
    }
}
