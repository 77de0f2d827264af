/*
 * Checks that DeviceInfoHook hands out the secure ANDROID_ID only while PrivacyProtection's
 * privacy-policy flag is true; while the flag is false, the same call returns an empty string
 * instead of the stored value.
 */
package com.tencent.qmethod.protection;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.provider.Settings;

import com.tencent.qmethod.protection.api.PrivacyProtection;
import com.tencent.qmethod.protection.hook.DeviceInfoHook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyProtectionTest {

    @Test
    public void deviceIdsAreServedOnlyAfterThePrivacyPolicyIsAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // A known value is written to the test environment's secure settings so that the allowed
        // call can be compared against it.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3");
        PrivacyProtection.init(app, null, null);

        // init runs first; the flag is then flipped both ways, with the same resolver and key read
        // each time.
        PrivacyProtection.setAllowPrivacyPolicy(false);
        assertEquals("", DeviceInfoHook.getSecureSetting(resolver, Settings.Secure.ANDROID_ID));

        PrivacyProtection.setAllowPrivacyPolicy(true);
        assertEquals("a1b2c3", DeviceInfoHook.getSecureSetting(resolver, Settings.Secure.ANDROID_ID));
    }
}
