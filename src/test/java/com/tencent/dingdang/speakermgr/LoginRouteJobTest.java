/*
 * Launching the app and agreeing with no login done must open a Flutter route page on the login
 * route, and a method channel named after that route must be findable.
 */
package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.flutter.core.FlutterRouteActivity;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Without a login the launcher leads to the login route. */
@RunWith(RobolectricTestRunner.class)
public class LoginRouteJobTest {

    @Test
    public void withoutALoginTheLoginRouteOpens() throws Exception {
        // launchAndAgree returns the screen that the start leads to.
        Activity next = new AppFlows().launchAndAgree();
        assertTrue(next instanceof FlutterRouteActivity);
        assertEquals("route_login", AppFlows.route(next));
        assertNotNull(MethodChannel.find("route_login"));
    }
}
