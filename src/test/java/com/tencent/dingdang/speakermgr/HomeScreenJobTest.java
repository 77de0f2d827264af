package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.account.UserInfoManager;
import com.tencent.ai.tvs.core.binding.ScanState;
import com.tencent.ai.tvs.qrcode.QrBusType;
import com.tencent.dingdang.speakermgr.home.ScreenMainActivity;
import com.tencent.flutter.core.FlutterRouteActivity;

import io.flutter.plugin.common.MethodChannel;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DeviceServant;

/**
 * After a login without a speaker the bind guide opens; with one, the home screen. The speaker
 * is bound by scanning its login code with the camera; a member joins by its friend code from the
 * album once the speaker confirms, not when the member backed out first; a speaker with no admin
 * and an expired code are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobTest {

    @Test
    public void loginLeadsToTheBindGuideThenBindingByCameraToTheHomeScreen() throws Exception {
        AppFlows flows = new AppFlows();
        SpeakerAppHost host = flows.host;
        flows.launchAndAgree();
        Activity afterLogin = flows.loginWithWeChat();
        assertTrue(afterLogin instanceof FlutterRouteActivity);
        assertEquals("route_bind_guide", AppFlows.route(afterLogin));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The speaker shows its login code; a code with another address is refused with the toast.
        DeviceServant speaker = SpeakerAppHost.backend().get(DeviceServant.class);
        String loginQr = speaker.showQrCode("product-1", "dsn-1", "binding");
        URL shown = new URL(loginQr);
        String foreign = new URL(shown.getProtocol(), "elsewhere." + shown.getHost(), shown.getFile()).toString();
        MethodChannel.find("route_bind_guide").deliver("method_bind_guide_click_bind_device", null);
        Activity refused = flows.scanByCamera(foreign);
        assertTrue(host.waitFor(refused::isFinishing));
        assertEquals(afterLogin.getString(R.string.scan_qr_hint_error_link, foreign), ShadowToast.getTextOfLatestToast());

        // Scanning the speaker's code pre-binds it to this account; leaving the page cancels that.
        String me = AccountInfoMgr.getInstance().getOpenId();
        MethodChannel.find("route_bind_guide").deliver("method_bind_guide_click_bind_device", null);
        Activity left = flows.scanByCamera(loginQr);
        assertTrue(host.waitFor(() -> me.equals(flows.qrSession("product-1", "dsn-1", QrBusType.BIND).account.getOpenId())));
        left.onBackPressed();
        assertTrue(host.waitFor(left::isFinishing));
        assertEquals(ScanState.SCANNED_AND_CANCELED, flows.qrSession("product-1", "dsn-1", QrBusType.BIND).scanState);
        assertNotEquals(me, flows.qrSession("product-1", "dsn-1", QrBusType.BIND).account.getOpenId());

        // Scanned again and confirmed by the speaker, the home screen shows it.
        MethodChannel.find("route_bind_guide").deliver("method_bind_guide_click_bind_device", null);
        Activity binding = flows.scanByCamera(loginQr);
        assertTrue(host.waitFor(() -> me.equals(flows.qrSession("product-1", "dsn-1", QrBusType.BIND).account.getOpenId())));
        flows.bindSpeaker("product-1", "dsn-1", "Kitchen speaker");
        flows.speakerConfirms("product-1", "dsn-1", QrBusType.BIND);
        assertTrue(flows.closes(binding));
        assertEquals(afterLogin.getString(R.string.admin_binding_toast_text), ShadowToast.getTextOfLatestToast());
        assertTrue(host.waitFor(() -> host.follow() instanceof ScreenMainActivity));
        Activity home = host.top();
        assertTrue(host.waitFor(() ->
                "Kitchen speaker".contentEquals(((TextView) home.findViewById(R.id.screen_head_bar_title)).getText())));
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertTrue(SpeakerAppHost.visibleTexts(home).contains(home.getString(R.string.screen_main_grid_child_title)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_home_function).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_remote_control).getVisibility());
        assertTrue(home.findViewById(R.id.tv_tab_home_function).isSelected());

        // Another user (QQ): a speaker with no admin refuses the join with the toast.
        flows.logOut(home);
        Activity guide = flows.loginWithQq();
        assertEquals("route_bind_guide", AppFlows.route(guide));
        MethodChannel.find("route_bind_guide").deliver("method_bind_guide_click_bind_device", null);
        Activity noAdmin = flows.pickFromAlbum(speaker.showQrCode("product-2", "dsn-2", "dev_relationship"));
        assertTrue(host.waitFor(noAdmin::isFinishing));
        assertEquals("亲友圈无管理员，暂不允许加入", ShadowToast.getTextOfLatestToast());

        // An expired login code: the deny dialog with the timeout text; back closes the page, though
        // the gone code's session cannot be reverted.
        MethodChannel.find("route_bind_guide").deliver("method_bind_guide_click_bind_device", null);
        Activity expired = flows.scanByCamera(loginQr.replaceFirst("loginQR/\\w+", "loginQR/expired"));
        String timeout = expired.getString(R.string.scanqr_binddeny_timeout_dialog_msg);
        assertTrue(host.waitFor(() -> SpeakerAppHost.visibleTexts(expired).contains(timeout)));
        expired.onBackPressed();
        assertTrue(host.waitFor(expired::isFinishing));
        AppFlows.tap(ShadowDialog.getLatestDialog(), R.id.tvs_tips_btn);
        assertTrue(host.waitFor(expired::isFinishing));

        // Joining by the friend code, then backing out before the speaker confirms (the speaker shows
        // who asks), leaves no member: the app started again asks for a login, then the bind guide.
        String myName = UserInfoManager.getInstance().getNickname();
        String friendQr = speaker.showQrCode("product-1", "dsn-1", "dev_relationship");
        MethodChannel.find("route_bind_guide").deliver("method_bind_guide_click_bind_device", null);
        Activity leaving = flows.pickFromAlbum(friendQr);
        assertTrue(host.waitFor(() -> myName.equals(flows.qrSession("product-1", "dsn-1", QrBusType.JOIN_RELATIONSHIP)
                .callback.getNickname())));
        leaving.onBackPressed();
        assertTrue(host.waitFor(leaving::isFinishing));
        flows.speakerConfirms("product-1", "dsn-1", QrBusType.JOIN_RELATIONSHIP);
        Activity restart = host.launch();
        assertTrue(host.waitFor(() -> host.follow() != restart));
        assertEquals("route_login", AppFlows.route(host.top()));
        assertEquals("route_bind_guide", AppFlows.route(flows.loginWithQq()));

        // Picked again and confirmed by the speaker, the member joins.
        MethodChannel.find("route_bind_guide").deliver("method_bind_guide_click_bind_device", null);
        Activity joining = flows.pickFromAlbum(friendQr);
        assertTrue(host.waitFor(() -> myName.equals(flows.qrSession("product-1", "dsn-1", QrBusType.JOIN_RELATIONSHIP)
                .callback.getNickname())));
        flows.speakerConfirms("product-1", "dsn-1", QrBusType.JOIN_RELATIONSHIP);
        assertTrue(flows.closes(joining));
        assertEquals(guide.getString(R.string.member_binding_toast_text), ShadowToast.getTextOfLatestToast());
        assertTrue(host.waitFor(() -> host.follow() instanceof ScreenMainActivity && host.top() != home));
        Activity memberHome = host.top();
        assertTrue(host.waitFor(() ->
                "Kitchen speaker".contentEquals(((TextView) memberHome.findViewById(R.id.screen_head_bar_title)).getText())));
    }
}
