/*
 * Opens the user-center route the way the app does, hosts it in FlutterRouteActivity, and plays
 * the Dart page by delivering method calls on the route's channel. The order of steps matters: the
 * channel and its handler exist only while the activity lives, so the calls come after setup and
 * the lookups after destroy must return null.
 */
package com.tencent.flutter.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tencent.flutter.FlutterNavigator;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterRouteActivityTest {

    @Test
    public void routesTheDartPagesCallsToTheRegisteredHandler() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The nickname is stored before the page opens so the load reply can be checked against
        // it; commit writes it synchronously, unlike apply.
        home.getSharedPreferences("dobby_pref", 0).edit().putString("user_nickname", "Ann").commit();
        FlutterNavigator.startUserCenter(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        ActivityController<FlutterRouteActivity> page =
                Robolectric.buildActivity(FlutterRouteActivity.class, started).setup();

        MethodChannel channel = MethodChannel.find("route_user_center");
        MethodChannel.Reply reply = channel.deliver("method_user_center_load", null);
        assertTrue(reply.answered);
        assertEquals("Ann", ((Map<?, ?>) reply.value).get("nickName"));
        assertEquals("2.4.2", ((Map<?, ?>) channel.deliver("method_about_load", null).value).get("version"));

        page.pause().stop().destroy();
        // Destroying the page must unregister both the channel and the route's handler from
        // RouteHandlerRegistry.
        assertNull(MethodChannel.find("route_user_center"));
        assertNull(RouteHandlerRegistry.getInstance().get("route_user_center"));
    }
}
