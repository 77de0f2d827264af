package com.tencent.beacon.event.open;

/**
 * Stand-in for the Beacon analytics SDK (not available here).
 */
public enum EventType {
    NORMAL
}
