package com.tencent.qmethod.privacyevent.component;

/**
 * Holds the component given at initialisation; null when the host gave none.
 */
public class PrivacyEventManager {

    private static volatile PrivacyEventComponent sComponent;

    public static void setComponent(PrivacyEventComponent component) {
        sComponent = component;
    }
}
