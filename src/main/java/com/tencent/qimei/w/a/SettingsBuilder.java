/*
 * Chainable settings interface whose only setter toggles an enabled flag.
 */
package com.tencent.qimei.w.a;

public interface SettingsBuilder {

    SettingsBuilder setEnabled(boolean enabled);
}
