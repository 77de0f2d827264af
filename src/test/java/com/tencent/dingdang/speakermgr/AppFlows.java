package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.WXEntryActivity;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.relation.DeviceInfo2;
import com.tencent.ai.tvs.relation.RelationAccount;
import com.tencent.ai.tvs.relation.RelationApi;
import com.tencent.ai.tvs.relation.RelationRole;
import com.tencent.ai.tvs.relation.RelationTarget;

import io.flutter.plugin.common.MethodChannel;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the user and the speaker do in the job tests: consent, log in, bind a speaker. Each job
 * test class runs in its own JVM (the *JobTest execution in pom.xml), as a fresh app process.
 */
public final class AppFlows {
    public final SpeakerAppHost host;

    public AppFlows() throws Exception {
        host = new SpeakerAppHost();
    }

    /** Starts the app from the launcher and agrees to the privacy notice; returns the next screen. */
    public Activity launchAndAgree() {
        host.launch();
        tap(ShadowDialog.getLatestDialog(), R.id.confirm_dialog_positive_button);
        return host.follow();
    }

    /** The login page's WeChat button; returns the screen the login leads to. */
    public Activity loginWithWeChat() throws Exception {
        Activity login = host.top();
        host.pass(1000);
        MethodChannel.find(route(login)).deliver("method_login_click_wx", null);
        // The stand-in WeChat answers at the app's WXEntryActivity; then the login page moves on.
        assertTrue(host.waitFor(() -> {
            Activity top = host.follow();
            return top != login && !(top instanceof WXEntryActivity);
        }));
        return host.top();
    }

    /**
     * The speaker binds this account as its admin, under the nickname its owner gave it, and
     * reports its own device info: its token, a business extra with its version, no icons.
     */
    public void bindSpeaker(String productId, String dsn, String nickName) throws Exception {
        AccountInfoMgr mgr = AccountInfoMgr.getInstance();
        RelationTarget target = new RelationTarget();
        target.device = new DeviceInfo2();
        target.device.productId = productId;
        target.device.dsn = dsn;
        target.device.deviceNickName = nickName;
        target.owner = new RelationAccount();
        target.owner.acctType = mgr.getPlatform();
        target.owner.acctAppId = mgr.getAppId();
        target.owner.acctId = mgr.getOpenId();
        com.tencent.ai.tvs.core.binding.DeviceInfo2 device = new com.tencent.ai.tvs.core.binding.DeviceInfo2();
        device.productId = productId;
        device.dsn = dsn;
        device.clientType = ClientType.TVS_SPEAKER;
        device.deviceOemToken = "token-" + dsn;
        device.deviceBusinessExtra = "{\"VERSION_CODE\":\"99190301\",\"photo_opt_switch\":1}";
        device.deviceConfigInfo = "{}";
        int[] done = new int[2];
        VoidCallback callback = new VoidCallback() {
            @Override
            public void onSuccess() {
                done[0]++;
                done[1]++;
            }

            @Override
            public void onError(int code) {
                done[0]++;
            }
        };
        RelationApi.addRelation(RelationRole.ADMIN, target, target.owner, false, 1, callback);
        TvsSdk.getInstance().requestData(device, callback);
        assertTrue(host.waitFor(() -> done[0] == 2) && done[1] == 2);
    }

    public static String route(Activity page) {
        return page.getIntent().getStringExtra("extra_route");
    }

    public static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }
}
