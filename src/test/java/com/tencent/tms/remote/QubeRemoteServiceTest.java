package com.tencent.tms.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import OPT.JoinIPInfo;
import OPT.UserInfo;

import SmartAssistant.UserBase;

import SmartService.DeviceRelationBaseInfo;
import SmartService.EyeGuardModeConfig;
import SmartService.GetEyeGuardModeConfigReq;
import SmartService.GetEyeGuardModeConfigResp;
import SmartService.SetEyeGuardModeConfigReq;
import SmartService.SetEyeGuardModeConfigResp;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;
import com.tencent.tms.remote.utils.RemoteUtil;
import com.tencent.tms.remote.wup.factory.QubeWupDataFactory;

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

import qrom.component.wup.QRomQuaFactory;
import qrom.component.wup.QRomWupDataBuilder;
import stubserver.BackendServer;

/** The launcher's WUP proxy service, started and bound as the system would, with clients in the test's place. */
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

    /** A client process's callback: the replies the service hands it. */
    private static class Client extends IRemoteCallback.Stub {
        final BlockingQueue<Bundle> replies = new LinkedBlockingQueue<>();

        @Override
        public boolean handleEvent(int index, Bundle bundle) {
            if (index == 0) {
                replies.add(bundle);
            }
            return true;
        }

        @Override
        public boolean handleEventRemoteArray(int index, QubeRemoteData[] data) {
            return false;
        }

        @Override
        public byte[] getJceStructBytes(int index) {
            return null;
        }
    }

    /** The binder as another process sees it: no local object, every call parcelled through transact. */
    private static IBinder remote(IBinder binder) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        };
    }

    private static int send(IRemoteRequest service, int model, int operType, String func, JceStruct req) throws Exception {
        UniPacket packet = QubeWupDataFactory.createReqUnipackage("DobbyTVSOCMS", func, "request", req);
        int reqId = service.sendRemoteRequest(model, QubeWupDataFactory.getWupSendDatas(operType, packet, 0));
        assertTrue(reqId > 0);
        return reqId;
    }

    /** The reply to the request, as the back end's response struct. */
    private static <T> T reply(Client client, int reqId, int operType) throws Exception {
        Bundle reply = client.replies.poll(20, TimeUnit.SECONDS);
        assertNotNull(reply);
        assertEquals(0, reply.getInt("resultCode"));
        assertEquals(reqId, reply.getInt("reqId"));
        assertEquals(operType, reply.getInt("reqType"));
        UniPacket packet = new UniPacket();
        packet.decode(reply.getByteArray("wupdata"));
        return packet.get("response");
    }

    @Test
    public void clientsSendWupRequestsThroughTheServiceAndReadItsData() throws Exception {
        IRemoteRequest service = IRemoteRequest.Stub.asInterface(remote(Robolectric.buildService(QubeRemoteService.class)
                .create().get().onBind(new Intent(app, QubeRemoteService.class))));
        Client first = new Client();
        Client second = new Client();
        service.registerCallback(11, IRemoteCallback.Stub.asInterface(remote(first)));
        service.registerCallback(22, IRemoteCallback.Stub.asInterface(remote(second)));

        DeviceRelationBaseInfo speaker = new DeviceRelationBaseInfo();
        speaker.strProductID = "p1";
        speaker.strDSN = "dsn1";
        EyeGuardModeConfig config = new EyeGuardModeConfig("21:00-07:00", "120", "30", "1");
        int set = send(service, 11, 5, "setEyeGuardModeConfig", new SetEyeGuardModeConfigReq(speaker, config));
        SetEyeGuardModeConfigResp setResp = reply(first, set, 5);
        assertEquals(0, setResp.retCode);

        // The second client's request reads what the first one's stored on the back end; the
        // reply goes to the second client only.
        int get = send(service, 22, 6, "getEyeGuardModeConfig", new GetEyeGuardModeConfigReq(speaker));
        GetEyeGuardModeConfigResp getResp = reply(second, get, 6);
        assertEquals(config, getResp.eyeGuardModeConfig);
        assertNull(first.replies.poll(1, TimeUnit.SECONDS));

        byte[] guid = service.getDataByType(1);
        assertTrue(QRomWupDataBuilder.isGuidValidate(guid));
        String qua = new String(service.getDataByType(2));
        assertEquals(QRomQuaFactory.buildQua(app), qua);
        UserInfo userInfo = new UserInfo();
        assertTrue(QRomWupDataBuilder.parseBytesToJceStructInUTF_8(service.getDataByType(5), userInfo));
        assertArrayEquals(guid, userInfo.vGUID);
        assertEquals(qua, userInfo.sQUA);
        assertEquals(RemoteUtil.getAppPackageName(), userInfo.sPackageName);
        UserBase userBase = new UserBase();
        assertTrue(QRomWupDataBuilder.parseBytesToJceStructInUTF_8(service.getDataByType(10), userBase));
        assertArrayEquals(guid, userBase.sGUID);
        assertEquals(RemoteUtil.getChannel(), userBase.sChannel);

        Bundle ipList = new Bundle();
        ipList.putInt("remote_req_type", 1004);
        assertEquals(1, service.sendRemoteRequest(11, ipList));
        JoinIPInfo proxies = new JoinIPInfo();
        assertTrue(QRomWupDataBuilder.parseBytesToJceStructInUTF_8(service.getDataByType(6), proxies));
        assertEquals(server.address(), proxies.vIPList.get(0));

        Bundle login = new Bundle();
        login.putInt("remote_req_type", 1003);
        assertEquals(1, service.sendRemoteRequest(11, login));
        assertArrayEquals(guid, service.getDataByType(1));

        // With the back end gone, the failure comes back to the client that asked.
        server.stop();
        int failed = send(service, 22, 6, "getEyeGuardModeConfig", new GetEyeGuardModeConfigReq(speaker));
        Bundle error = second.replies.poll(20, TimeUnit.SECONDS);
        assertEquals(-1, error.getInt("resultCode"));
        assertEquals(failed, error.getInt("reqId"));
        assertTrue(error.getInt("errId") < 0);
    }
}
