package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import SmartService.AIDeviceBaseInfo;
import SmartService.TskmRequest;
import SmartService.TskmResponse;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.base.net.ColonUtils;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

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

    /**
     * The speaker's own multi-terminal message to the back end (AppLogicServer.tskmUniAccess, as
     * itself: its app key and serial number, no user account); returns the reply's JSON.
     */
    public static JSONObject speakerSends(String productId, String dsn, String namespace, String name,
            JSONObject payload) throws Exception {
        TskmRequest request = new TskmRequest();
        request.sDeviceBaseInfo = new AIDeviceBaseInfo();
        request.sDeviceBaseInfo.strAppKey = ColonUtils.getPrefix(productId);
        request.sDeviceBaseInfo.strDeviceSerialNum = dsn;
        request.strDomain = "__app_logic__";
        request.strIntent = "multi_terminal_sync";
        request.strJsonBlobInfo = new JSONObject().put("payload", payload).put("header", new JSONObject()
                .put("namespace", namespace).put("name", name).put("messageId", "" + System.nanoTime())).toString();
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.setServantName("AppLogicServer");
        packet.setFuncName("tskmUniAccess");
        packet.put("req", request);
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + System.getProperty("qrom.server") + "/").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(packet.encode());
        }
        UniPacket reply = new UniPacket();
        reply.setEncodeName("UTF-8");
        reply.decode(http.getInputStream().readAllBytes());
        return new JSONObject(reply.getByClass("rsp", new TskmResponse()).strJsonBlobInfo);
    }

    public static String route(Activity page) {
        return page.getIntent().getStringExtra("extra_route");
    }

    public static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }
}
