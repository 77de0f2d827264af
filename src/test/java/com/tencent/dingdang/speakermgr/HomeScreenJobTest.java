package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.dingdang.speakermgr.home.ScreenMainActivity;
import com.tencent.flutter.core.FlutterRouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: after a login without a speaker the bind guide opens; with one, the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobTest {

    @Test
    public void loginLeadsToTheBindGuideThenWithASpeakerToTheHomeScreen() throws Exception {
        AppFlows flows = new AppFlows();
        flows.launchAndAgree();
        Activity afterLogin = flows.loginWithWeChat();
        assertTrue(afterLogin instanceof FlutterRouteActivity);
        assertEquals("route_bind_guide", AppFlows.route(afterLogin));

        flows.bindSpeaker("product-1", "dsn-1", "Kitchen speaker");
        flows.host.launch();
        assertTrue(flows.host.waitFor(() -> flows.host.follow() instanceof ScreenMainActivity));
        Activity home = flows.host.top();
        assertTrue(flows.host.waitFor(() ->
                "Kitchen speaker".contentEquals(((TextView) home.findViewById(R.id.screen_head_bar_title)).getText())));
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertTrue(SpeakerAppHost.visibleTexts(home).contains(home.getString(R.string.screen_main_grid_child_title)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_home_function).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_remote_control).getVisibility());
        assertTrue(home.findViewById(R.id.tv_tab_home_function).isSelected());
    }
}
