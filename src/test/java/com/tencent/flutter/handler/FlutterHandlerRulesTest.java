/*
 * Checks three rules of the route handlers. The about page's privacy-agreement call opens
 * WebActivity on the privacy policy URL. The privacy sync counts storage only when both read and
 * write are granted. A permission commit with no open id still answers, with null. Each test
 * starts a route from a plain caller activity; host then builds FlutterRouteActivity from the
 * intent the caller started and returns that route's channel.
 */
package com.tencent.flutter.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.tencent.dingdang.speakermgr.webview.WebActivity;
import com.tencent.dingdang.speakermgr.webview.WebUrls;
import com.tencent.flutter.FlutterNavigator;
import com.tencent.flutter.core.FlutterRouteActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The route handlers' own rules, with the test playing the Dart page: each route is opened the
 * way the app opens it, hosted by FlutterRouteActivity, and called over its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHandlerRulesTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh caller, and host
     * reads that caller's started intents.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    private Activity page;

    /** Hosts the route the caller just started and returns the page's open channel. */
    private MethodChannel host(String route) {
        // host must run after a FlutterNavigator start call, or there is no started intent to
        // build the page from.
        Intent started = shadowOf(caller).getNextStartedActivity();
        page = Robolectric.buildActivity(FlutterRouteActivity.class, started).setup().get();
        return MethodChannel.find(route);
    }

    @Test
    public void aboutPagePrivacyAgreementOpensThePrivacyPolicy() {
        FlutterNavigator.startUserCenter(caller);
        host("route_user_center").deliver("method_about_privacy_agreement", null);

        // The web page is started by the hosted page, not by the caller, so its intent is read
        // from page.
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebUrls.getPrivacyPolicyUrl(), web.getStringExtra(WebActivity.EXTRA_KEY_URL));
    }

    @Test
    public void privacySyncCountsStorageOnlyWithReadAndWrite() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        FlutterNavigator.startUserCenter(caller);

        Map<?, ?> status = (Map<?, ?>) host("route_user_center")
                .deliver("method_privacy_settings_sync", null).value;

        assertEquals(1, status.get("camera"));
        assertEquals(0, status.get("record"));
        assertEquals(0, status.get("external_storage"));
    }

    @Test
    public void permissionCommitWithoutAnOpenIdAnswersNull() {
        FlutterNavigator.startSettingHome(caller, 1);
        HashMap<String, Object> args = new HashMap<>();
        args.put("permission", new HashMap<>(Map.of("PERMISSION_HOME_MONITOR", "1")));

        MethodChannel.Reply reply = host("route_setting_home").deliver("method_setting_permission_commit", args);

        assertTrue(reply.answered);
        assertNull(reply.value);
    }
}
