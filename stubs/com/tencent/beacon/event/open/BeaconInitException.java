package com.tencent.beacon.event.open;

/**
 * Stand-in for the Beacon analytics SDK (not available here): start() was given no context or
 * no app key.
 */
public class BeaconInitException extends Exception {

    public BeaconInitException(String message) {
        super(message);
    }
}
