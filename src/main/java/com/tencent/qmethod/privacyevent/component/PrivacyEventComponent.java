package com.tencent.qmethod.privacyevent.component;

/**
 * A privacy-event component a host app may hand to PrivacyProtection.Builder.
 */
public interface PrivacyEventComponent {
}
