package com.tencent.mobileqq.pandora;

/**
 * Stand-in for the Pandora device-id library (not available here): the receiver of each
 * device-id read, handed in through DeviceIdProvider.setReporter.
 */
public interface PandoraReporter {

    void report(String module, String api, boolean allowed);
}
