package com.tencent.tms.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import SmartService.DeviceRelationBaseInfo;
import SmartService.EyeGuardModeConfig;
import SmartService.GetEyeGuardModeConfigReq;
import SmartService.GetEyeGuardModeConfigResp;
import SmartService.SetEyeGuardModeConfigReq;
import SmartService.SetEyeGuardModeConfigResp;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;
import com.tencent.tms.remote.wup.QubeNotifyWupManager;
import com.tencent.tms.remote.wup.factory.QubeWupDataFactory;
import com.tencent.tms.remote.wup.model.QubeRemoteWupManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.QRomWupReqExtraData;
import stubserver.BackendServer;

/** The launcher's WUP proxy service, bound as the system would, with the project's client library as its clients. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QubeRemoteServiceTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        System.setProperty("qrom.server", server.address());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("qrom.server");
    }

    /** A launcher module's manager: records {reqId, operType, reply data or error code} as the manager hands them over. */
    private static class Client extends QubeRemoteWupManager {
        final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();

        Client(String ownerId) {
            super(ownerId);
        }

        @Override
        public boolean onDispatchWupEndData(int reqId, byte[] data, int operType, QRomWupReqExtraData extra) {
            return replies.add(new Object[] {reqId, operType, data});
        }

        @Override
        public boolean onDispatchWupErr(int reqId, int operType, int errCode, String desc, QRomWupReqExtraData extra) {
            return replies.add(new Object[] {reqId, operType, errCode});
        }
    }

    private static int send(Client client, int operType, String func, JceStruct req) {
        int reqId = client.requestWupNoRetry(operType, QubeWupDataFactory.createReqUnipackage("DobbyTVSOCMS", func, "request", req));
        assertTrue(reqId > 0);
        return reqId;
    }

    /** The next thing handed to the client, checked to answer the request: {reqId, operType, data or error code}. */
    private static Object[] next(Client client, int reqId, int operType) throws Exception {
        Object[] reply = client.replies.poll(20, TimeUnit.SECONDS);
        assertNotNull(reply);
        assertEquals(reqId, reply[0]);
        assertEquals(operType, reply[1]);
        return reply;
    }

    /** The reply to the request, as the back end's response struct. */
    private static <T> T reply(Client client, int reqId, int operType) throws Exception {
        UniPacket packet = new UniPacket();
        packet.decode((byte[]) next(client, reqId, operType)[2]);
        return packet.get("response");
    }

    @Test
    public void clientsSendWupRequestsThroughTheServiceAndReadItsData() throws Exception {
        IBinder binder = Robolectric.buildService(QubeRemoteService.class).create().get()
                .onBind(new Intent(app, QubeRemoteService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QubeRemoteService.class), binder);
        Client first = new Client("first");
        Client second = new Client("second");
        first.startUp(app);
        second.startUp(app);
        shadowOf(Looper.getMainLooper()).idle();

        DeviceRelationBaseInfo speaker = new DeviceRelationBaseInfo();
        speaker.strProductID = "p1";
        speaker.strDSN = "dsn1";
        EyeGuardModeConfig config = new EyeGuardModeConfig("21:00-07:00", "120", "30", "1");
        int set = send(first, 5, "setEyeGuardModeConfig", new SetEyeGuardModeConfigReq(speaker, config));
        SetEyeGuardModeConfigResp setResp = reply(first, set, 5);
        assertEquals(0, setResp.retCode);

        // The second client's request reads what the first one's stored on the back end; the
        // reply goes to the second client only.
        int get = send(second, 6, "getEyeGuardModeConfig", new GetEyeGuardModeConfigReq(speaker));
        GetEyeGuardModeConfigResp getResp = reply(second, get, 6);
        assertEquals(config, getResp.eyeGuardModeConfig);
        assertNull(first.replies.poll(1, TimeUnit.SECONDS));

        // What the manager reads is what the service holds, and it keeps it.
        QubeNotifyWupManager held = QubeRemoteServiceEngine.getInstance().getQubeNotifyWupManager();
        assertTrue(QRomWupDataBuilder.isGuidValidate(first.getGUIDBytes()));
        assertArrayEquals(held.getGUIDBytes(), first.getGUIDBytes());
        assertEquals(held.getGUIDStr(), second.getGUIDStr());
        assertEquals(held.getQua(), first.getQUA(app));
        assertEquals(held.getQUA2(app), first.getQUA2(app));
        // The LCID is the build's, from build_config.ini in the assets.
        assertEquals("1000", first.getLCID());
        assertEquals(held.getUserInfo(app), first.getUserInfo(app));
        assertArrayEquals(held.getUserBaseBytes(app), QubeWupDataFactory.parseJceStructToBytesInUTF_8(first.getUserBase(app)));
        assertSame(first.getUserBase(app), first.getUserBase(app));
        assertSame(first.getRomBaseInfo(app), first.getRomBaseInfo(app));
        first.requestIpList();
        assertEquals(server.address(), first.getWupProxyList(6).get(0));

        // Login answers through the binder alone; the manager's doLogin gives no result.
        Bundle login = new Bundle();
        login.putInt("remote_req_type", 1003);
        assertEquals(1, IRemoteRequest.Stub.asInterface(binder).sendRemoteRequest(first.getModelType(), login));

        // With the back end gone, the failure comes back to the client that asked.
        server.stop();
        int failed = send(second, 6, "getEyeGuardModeConfig", new GetEyeGuardModeConfigReq(speaker));
        assertTrue((Integer) next(second, failed, 6)[2] < 0);
        assertNull(first.replies.poll(1, TimeUnit.SECONDS));
    }
}
