/*
 * Walks the home screen through one long flow. Two speakers are bound, and the test switches
 * between them in the title's popup list. It opens each grid item in turn and each header button,
 * then logs out and logs in again. Last, it commits a member permission on the settings route and
 * reads it back. Screens and routes are checked by the intents the home screen starts or by the
 * "extra_route" extra. Flutter pages are driven by delivering method calls on their MethodChannel,
 * and host.waitFor covers results that arrive later.
 */
package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.dingdang.speakermgr.activity.CustomWallpaperActivity;
import com.tencent.dingdang.speakermgr.home.ScreenMainActivity;
import com.tencent.dingdang.speakermgr.home.a.DevItemInfo;
import com.tencent.dingdang.speakermgr.home.b.HomeConfig;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.webview.WebActivity;
import com.tencent.flutter.core.FlutterRouteActivity;
import com.tencent.videocall.activity.HomeVideoActivity;
import com.tencent.videocall.activity.VideoCallActivity;
import com.tencent.videocall.model.FriendsManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen's device switcher, grid, header, the logout and logging in again; member
 * permissions on the settings route.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationJobTest {

    @Test
    @SuppressWarnings("unchecked")
    public void deviceSwitchGridHeaderAndLogout() throws Exception {
        AppFlows flows = new AppFlows();
        SpeakerAppHost host = flows.host;
        flows.launchAndAgree();
        flows.loginWithWeChat();
        flows.bindSpeaker("product-1", "dsn-1", "Kitchen speaker");
        flows.bindSpeaker("product-1", "dsn-2", "Bedroom speaker");
        host.launch();
        // The app is started again after binding, so that it opens on the home screen rather than
        // the login flow.
        assertTrue(host.waitFor(() -> host.follow() instanceof ScreenMainActivity));
        Activity home = host.top();
        TextView title = home.findViewById(R.id.screen_head_bar_title);
        // The title is filled in asynchronously with the current speaker's name.
        assertTrue(host.waitFor(() -> title.length() > 0));

        // The device list pops up under the title; picking the other speaker makes it current.
        String other = "Kitchen speaker".contentEquals(title.getText()) ? "Bedroom speaker" : "Kitchen speaker";
        // Tapping the title area shows the device list as a PopupWindow, which Robolectric's
        // shadow application keeps as its latest one.
        home.findViewById(R.id.screen_head_bar_title_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The list is searched for inside the popup's content view because its layout is not fixed
        // here.
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (other.equals(((DevItemInfo) list.getAdapter().getItem(i)).name)) {
                // Passes a null view and uses the row index i as both position and id.
                list.performItemClick(null, i, i);
            }
        }
        // Choosing a device updates the title to the other speaker's name and dismisses the popup.
        assertTrue(host.waitFor(() -> other.contentEquals(title.getText())));
        assertTrue(!popup.isShowing());

        // Each grid item opens its screen or route, the calls once the speaker's info and friend are in.
        String dsn = RelationsManager.getInstance().getCurrentDsn();
        // The calls item needs the current speaker's device info and its friend entry, so the test
        // waits until both match the current dsn.
        assertTrue(host.waitFor(() -> HomeConfig.getInstance().getDevice() != null
                && dsn.equals(HomeConfig.getInstance().getDevice().dsn)
                && FriendsManager.getInstance().findByUniqueId(dsn) != null));
        // The camera and microphone permissions are granted before the grid is tapped, ahead of
        // the video items.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // The expected targets follow the grid's order. A Class must be the started activity
        // itself. A string is either the end of a WebActivity URL or a Flutter route in
        // "extra_route".
        Object[] opens = {VideoCallActivity.class, HomeVideoActivity.class, CustomWallpaperActivity.class, "/ugc",
                "/v1/app/doc.html", "route_child_protect", "/dingdangsmartHome", "route_setting_home"};
        for (int i = 0; i < opens.length; i++) {
            host.pass(1000);
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity pops intents in order, so each check sees the intent started
            // by that tap.
            Intent next = shadowOf(home).getNextStartedActivity();
            if (opens[i] instanceof Class) {
                assertEquals(((Class<?>) opens[i]).getName(), next.getComponent().getClassName());
            } else if (next.getComponent().getClassName().equals(WebActivity.class.getName())) {
                assertTrue(next.getStringExtra(WebActivity.EXTRA_KEY_URL).endsWith((String) opens[i]));
            } else {
                assertEquals(opens[i], next.getStringExtra("extra_route"));
            }
        }

        // The header: user center on the left; scanning on the right.
        home.findViewById(R.id.screen_head_bar_right).performClick();
        // The scan button's route is read from the started intent only; the test stays on the home
        // screen.
        assertEquals("route_bind_waiting", shadowOf(home).getNextStartedActivity().getStringExtra("extra_route"));
        home.findViewById(R.id.screen_head_bar_left).performClick();
        Activity userCenter = host.follow();
        assertEquals("route_user_center", AppFlows.route(userCenter));

        // Logging out there returns to the login route and closes the home screen.
        String me = AccountInfoMgr.getInstance().getOpenId();
        // Delivering the logout method on the user center's channel stands for tapping logout on
        // that page.
        MethodChannel.find("route_user_center").deliver("method_user_center_logout", null);
        Activity login = host.follow();
        assertTrue(login instanceof FlutterRouteActivity);
        assertEquals("route_login", AppFlows.route(login));
        // Logging out also finishes the home screen.
        assertTrue(home.isFinishing());

        // Logging in again with WeChat is the same user, straight to the home screen with their speakers.
        Activity again = flows.loginWithWeChat();
        // Because this account already has bound speakers, the second WeChat login goes straight
        // to the home screen.
        assertTrue(again instanceof ScreenMainActivity);
        // The openId matches the one recorded before logout, so it is the same account.
        assertEquals(me, AccountInfoMgr.getInstance().getOpenId());
        // The relations reload after the login, and both bound speakers must be back.
        assertTrue(host.waitFor(() -> RelationsManager.getInstance().getRelations() != null
                && RelationsManager.getInstance().getRelations().size() == 2));

        // A member's permission committed on the settings route's permission page reads back on reload.
        host.pass(1000);
        ((RecyclerView) again.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(7).itemView.performClick();
        // Grid position 7 is the settings item, matching "route_setting_home" in the expected
        // targets above.
        assertEquals("route_setting_home", AppFlows.route(host.follow()));
        MethodChannel settings = MethodChannel.find("route_setting_home");
        // The commit carries the member's openId and a map of permission names to values; this one
        // sets PERMISSION_HOME_MONITOR to "1".
        HashMap<String, String> permission = new HashMap<>();
        permission.put("PERMISSION_HOME_MONITOR", "1");
        HashMap<String, Object> commit = new HashMap<>();
        commit.put("openId", me);
        commit.put("permission", permission);
        // deliver returns a Reply whose answered flag and value are filled in once the Dart-side
        // call is answered, hence the waits below.
        MethodChannel.Reply committed = settings.deliver("method_setting_permission_commit", commit);
        assertTrue(host.waitFor(() -> committed.answered));
        // A successful commit answers with the same map that was sent.
        assertEquals(commit, committed.value);
        MethodChannel.Reply loaded = settings.deliver("method_setting_permission_load", null);
        assertTrue(host.waitFor(() -> loaded.answered));
        // The load answer keeps its members under "dataset", and the first member is the logged-in
        // user, holding the permission just committed.
        List<Map<String, Object>> members = (List<Map<String, Object>>) ((Map<String, Object>) loaded.value).get("dataset");
        assertEquals(me, members.get(0).get("openId"));
        assertEquals("1", ((Map<String, String>) members.get(0).get("permission")).get("PERMISSION_HOME_MONITOR"));
    }

    /**
     * Searches the view tree depth first and returns the first ListView found, or null if there is
     * none. A view that is not a ViewGroup has no children to visit.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
