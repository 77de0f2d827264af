/*
 * Tests device binding, account relations, QR scanning, speaker nickname and multi-terminal
 * messages against the BackendServer from TvsTestEnv. Each test gets a fixed productId and a new
 * random dsn. Helpers build the binding DeviceInfo2 for a speaker, a RelationTarget around a
 * relation DeviceInfo2, and a RelationAccount taken from the current login. Listing helpers block
 * on TvsTestEnv.Got.await and return its value. Most tests log in with WX first, since these calls
 * act for the current account. Where one call's result feeds the next, each callback is awaited in
 * order before the next request.
 */
package com.tencent.ai.tvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import SmartService.KeyValue;
import SmartService.ReportTerminalExceptionReq;
import SmartService.ReportTerminalItem;

import android.app.Application;

import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.account.TvsAccountInfo;
import com.tencent.ai.tvs.core.binding.BindingSession;
import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.ScanState;
import com.tencent.ai.tvs.core.binding.SpeakerInfo;
import com.tencent.ai.tvs.env.LoginType;
import com.tencent.ai.tvs.qrcode.ContextHolder2;
import com.tencent.ai.tvs.qrcode.QrBusType;
import com.tencent.ai.tvs.relation.DeviceRelationItem;
import com.tencent.ai.tvs.relation.RelationAccount;
import com.tencent.ai.tvs.relation.RelationApi;
import com.tencent.ai.tvs.relation.RelationDeleteType;
import com.tencent.ai.tvs.relation.RelationRole;
import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.ai.tvs.speaker.SpeakerBinder;
import com.tencent.ai.tvs.tskm.MultiTerminalSync;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import stubserver.AccountServant;
import stubserver.BackendServer;
import stubserver.DeviceServant;
import stubserver.HistoryReportServant;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TvsDeviceJobsTest {
    private BackendServer server;
    private String productId;
    private String dsn;

    @Before
    public void setUp() throws Exception {
        server = TvsTestEnv.setUp();
        productId = "appkey:token";
        // A new UUID per test keeps this test's device distinct from any other.
        dsn = UUID.randomUUID().toString();
    }

    /**
     * A new object on each call, with the guid derived from the dsn, e.g. "guid-" plus the UUID.
     */
    private DeviceInfo2 speaker() {
        DeviceInfo2 device = new DeviceInfo2();
        device.productId = productId;
        device.dsn = dsn;
        device.guid = "guid-" + dsn;
        device.clientType = ClientType.TVS_SPEAKER;
        return device;
    }

    /**
     * Lists the speakers for this productId and dsn, waiting for the answer. It is used to read
     * back on the server side what each call changed.
     */
    private ArrayList<DeviceInfo2> listDevices() throws InterruptedException {
        TvsTestEnv.Got<ArrayList<DeviceInfo2>> list = new TvsTestEnv.Got<>();
        TvsSdk.getInstance().requestListData(ClientType.TVS_SPEAKER, productId, dsn, list);
        return list.await().value;
    }

    @After
    public void tearDown() {
        TvsTestEnv.tearDown();
    }

    @Test
    public void bindingChangesAndReadsTheBackEndState() throws Exception {
        AccountServant.Account me = TvsTestEnv.loginWx();
        DeviceInfo2 device = speaker();

        TvsTestEnv.Done bind = new TvsTestEnv.Done();
        // After requestData succeeds, the listing must show exactly one speaker, bound to the
        // logged-in openid.
        TvsSdk.getInstance().requestData(device, bind);
        assertTrue("code " + bind.await().code, bind.ok);
        ArrayList<DeviceInfo2> listed = listDevices();
        assertEquals(1, listed.size());
        assertEquals(me.openId, listed.get(0).boundAccount.getOpenId());
        assertEquals(ClientType.TVS_SPEAKER, listed.get(0).clientType);

        TvsTestEnv.Done state = new TvsTestEnv.Done();
        TvsSdk.getInstance().requestDataWithFlag(device, false, state);
        assertTrue("code " + state.await().code, state.ok);

        TvsTestEnv.Done update = new TvsTestEnv.Done();
        // The ArrayList copy is needed because Collections.singletonList does not return one. The
        // key/value later shows up inside the listed device's deviceBusinessExtra JSON.
        TvsSdk.getInstance().requestDataWithParams(device,
                new ArrayList<>(Collections.singletonList(new KeyValue("photo_opt_switch", "1"))), 1, update);
        assertTrue(update.await().ok);
        assertEquals("1", new JSONObject(listDevices().get(0).deviceBusinessExtra).getString("photo_opt_switch"));

        TvsTestEnv.Got<TvsAccountInfo> owner = new TvsTestEnv.Got<>();
        // Reports the bound account for the device, which must be the WX login made above.
        TvsSdk.getInstance().requestAccountInfo(device, owner);
        assertEquals(me.openId, owner.await().value.getOpenId());
        assertEquals(LoginType.WX, owner.value.getPlatform());

        TvsTestEnv.Done unbind = new TvsTestEnv.Done();
        // After requestDataAsync the listing is empty again.
        TvsSdk.getInstance().requestDataAsync(device, unbind);
        assertTrue(unbind.await().ok);
        assertTrue(listDevices().isEmpty());
    }

    @Test
    public void bindingNeedsALoginAndUnbindingABoundDevice() throws Exception {
        TvsTestEnv.Done noLogin = new TvsTestEnv.Done();
        // Without a login the code -233004 is given synchronously, the same code refreshToken
        // gives.
        TvsSdk.getInstance().requestData(speaker(), noLogin);
        assertEquals(-233004, noLogin.code);

        AccountServant.Account me = TvsTestEnv.loginWx();
        TvsTestEnv.Done notBound = new TvsTestEnv.Done();
        // A device that was never bound, so the call must end with a negative code.
        TvsSdk.getInstance().requestDataAsync(speaker(), notBound);
        assertTrue(notBound.await().code < 0);
        // The failure goes to the back end's report servant (Reporter, WupReporter).
        List<ReportTerminalExceptionReq> reports = server.get(HistoryReportServant.class).reports();
        // The report reaches the back end separately from the callback, so the test polls until
        // the servant has recorded one.
        TvsTestEnv.await(() -> !reports.isEmpty());
        ReportTerminalItem item = reports.get(0).datas.get(0);
        // The report must carry the callback's code, the failing call's dmsdk URL, an exact extra
        // string, and the caller's openid in deviceInfo.
        assertEquals(notBound.code, item.code);
        assertEquals("dmsdk://DobbyAcctMap/delPushMapInfo", item.status.url);
        assertEquals("CommOpExtraInfo=icode[-1]iTokenOk[-1]iBindOk[-1]", item.extra);
        assertEquals(me.openId, reports.get(0).deviceInfo.openId);
        assertTrue(reports.get(0).deviceInfo.qua.endsWith("&VIN=1"));
    }

    /**
     * The relation package has its own DeviceInfo2, hence the full name. The owner is shared, not
     * copied, so later edits to it show up in new targets.
     */
    private RelationTarget target(RelationAccount owner) {
        RelationTarget target = new RelationTarget();
        target.device = new com.tencent.ai.tvs.relation.DeviceInfo2();
        target.device.productId = productId;
        target.device.dsn = dsn;
        target.owner = owner;
        return target;
    }

    /**
     * Reads AccountInfoMgr when called, so it only yields a filled account after a login.
     */
    private static RelationAccount current() {
        AccountInfoMgr mgr = AccountInfoMgr.getInstance();
        RelationAccount account = new RelationAccount();
        account.acctType = mgr.getPlatform();
        account.acctAppId = mgr.getAppId();
        account.acctId = mgr.getOpenId();
        return account;
    }

    private List<DeviceRelationItem> byDevice() throws InterruptedException {
        TvsTestEnv.Got<List<DeviceRelationItem>> got = new TvsTestEnv.Got<>();
        RelationApi.queryByDevice(productId, dsn, got);
        return got.await().value;
    }

    @Test
    public void relationsAreAddedQueriedUpdatedAndDeleted() throws Exception {
        AccountServant.Account me = TvsTestEnv.loginWx();
        RelationAccount admin = current();

        TvsTestEnv.Done add = new TvsTestEnv.Done();
        // The current account is both the target's owner and the account added in the ADMIN role.
        RelationApi.addRelation(RelationRole.ADMIN, target(admin), admin, false, 1, add);
        assertTrue("code " + add.await().code, add.ok);
        List<DeviceRelationItem> items = byDevice();
        assertEquals(1, items.size());
        assertEquals(me.openId, items.get(0).owner.acctId);
        // The nickname in the listing comes from the back end's account record, not from anything
        // sent in this call.
        assertEquals(me.nickName, items.get(0).accounts.get(0).nickName);

        TvsTestEnv.Got<List<DeviceRelationItem>> mine = new TvsTestEnv.Got<>();
        RelationApi.queryByCurrentAccount(mine);
        assertEquals(dsn, mine.await().value.get(0).device.dsn);

        // target(admin) below wraps the same admin object, so this remark travels in both the
        // target owner and the account.
        admin.remark = "kitchen";
        TvsTestEnv.Done update = new TvsTestEnv.Done();
        RelationApi.updateRelation(target(admin), admin, new ArrayList<>(), 1, update);
        assertTrue(update.await().ok);
        assertEquals("kitchen", byDevice().get(0).accounts.get(0).remark);

        TvsTestEnv.Done delete = new TvsTestEnv.Done();
        // ADMIN_REMOVE_ALL must leave no relation for the device.
        RelationApi.deleteRelation(RelationDeleteType.ADMIN_REMOVE_ALL, target(admin), admin, delete);
        assertTrue(delete.await().ok);
        assertTrue(byDevice().isEmpty());
    }

    @Test
    public void qrSessionStateAndTheDeviceBehindAScannedUrl() throws Exception {
        AccountServant.Account me = TvsTestEnv.loginWx();
        String url = server.get(DeviceServant.class).showQrCode(productId, dsn, "binding");

        TvsTestEnv.Got<String> scanned = new TvsTestEnv.Got<>();
        // Resolves a QR URL from the back end into a JSON text about the device; the key is
        // spelled "productID".
        ContextHolder2.handleScanResult(url, scanned);
        JSONObject device = new JSONObject(scanned.await().value);
        assertEquals(productId, device.getString("productID"));
        assertEquals(dsn, device.getString("dsn"));

        // A BIND session for the same device. Its scan state is pushed to the back end, and then
        // requestDataWithFlag runs before the state is fetched.
        ContextHolder2 session = ContextHolder2.create(productId, dsn, QrBusType.BIND);
        TvsTestEnv.Done set = new TvsTestEnv.Done();
        session.setScanState(ScanState.SCANNED, set);
        assertTrue(set.await().ok);
        TvsTestEnv.Done preBind = new TvsTestEnv.Done();
        TvsSdk.getInstance().requestDataWithFlag(speaker(), false, preBind);
        assertTrue("code " + preBind.await().code, preBind.ok);

        TvsTestEnv.Got<BindingSession> state = new TvsTestEnv.Got<>();
        session.fetchState(state);
        // The fetched session must hold the scan state set above and the logged-in account's
        // access token and tvsId.
        assertEquals(ScanState.SCANNED, state.await().value.scanState);
        assertEquals(me.accessToken, state.value.account.getAccessToken());
        assertEquals(me.tvsId, state.value.account.getQbId());
    }

    @Test
    public void aTextThatIsNoQrUrlIsRejected() {
        TvsTestEnv.Got<String> got = new TvsTestEnv.Got<>();
        // A URL on a host that is not accepted fails synchronously with -233007, with no await.
        ContextHolder2.handleScanResult("https://elsewhere.example/qrcode/loginQR?x=1", got);
        assertEquals(-233007, got.code);
    }

    @Test
    public void aQrUrlTheBackEndCannotServeFails() throws Exception {
        // An accepted host, but no code behind the path: the back end answers 404.
        TvsTestEnv.Got<String> got = new TvsTestEnv.Got<>();
        // This failure comes back asynchronously as -233008, so it is awaited.
        ContextHolder2.handleScanResult("https://scan.example/qrcode/loginQR?x=1", got);
        assertEquals(-233008, got.await().code);
    }

    @Test
    public void speakerNicknameIsSetThroughSpeakerBinder() throws Exception {
        TvsTestEnv.loginWx();
        RelationAccount admin = current();
        // A relation is added so the device appears in byDevice, where the nickname is read back.
        RelationApi.addRelation(RelationRole.ADMIN, target(admin), admin, false, 1, new TvsTestEnv.Done());
        SpeakerInfo info = new SpeakerInfo();
        info.nickname = "Living room";

        TvsTestEnv.Done done = new TvsTestEnv.Done();
        SpeakerBinder.create(productId, dsn).bindSpeaker(info, done);

        assertTrue("code " + done.await().code, done.ok);
        assertEquals("Living room", byDevice().get(0).device.deviceNickName);
    }

    @Test
    public void multiTerminalMessageReachesTheBackEndAndItsAnswerReturns() throws Exception {
        TvsTestEnv.loginWx();
        MultiTerminalSync sync = new MultiTerminalSync(productId, dsn);

        TvsTestEnv.Got<String> set = new TvsTestEnv.Got<>();
        // A JSON object payload yields a non-null result. The set is awaited so that the volume is
        // stored before GetContext asks for it.
        assertTrue(sync.sendMessage("Speaker", "SetVolume", "{\"volume\":30}", set) != null);
        set.await();
        TvsTestEnv.Got<String> context = new TvsTestEnv.Got<>();
        sync.sendMessage("Context", "GetContext", "{}", context);

        // The back end keeps the volume from the earlier message and returns it under Speaker in
        // the context answer.
        assertEquals(30, new JSONObject(context.await().value).getJSONObject("Speaker").getInt("volume"));
    }

    @Test
    public void aPayloadThatIsNoJsonObjectIsRefused() {
        TvsTestEnv.Got<String> got = new TvsTestEnv.Got<>();
        // A JSON array is refused at once: null is returned and the callback gets -233006
        // synchronously.
        assertEquals(null, new MultiTerminalSync(productId, dsn).sendMessage("Speaker", "SetVolume", "[1]", got));
        assertEquals(-233006, got.code);
    }
}
