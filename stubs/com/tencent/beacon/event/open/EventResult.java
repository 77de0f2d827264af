package com.tencent.beacon.event.open;

/**
 * Stand-in for the Beacon analytics SDK (not available here): 0 when the event was taken.
 */
public class EventResult {

    public final int errorCode;

    EventResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
