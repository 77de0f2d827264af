package qrom.component.wup;

import static org.junit.Assert.assertEquals;

import TVS.EchoReq;
import TVS.EchoResp;
import TVS.SmartHeader;

import com.qq.jce.wup.UniPacket;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import qrom.component.wup.core.WupRequestManager;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QRomComponentWupManagerTest {
    private final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();
    private final QRomComponentWupManager manager = new QRomComponentWupManager() {
        @Override
        public void onReceiveAllData(int fromModel, int reqId, int operType, QRomWupReqExtraData reqExtraData,
                                     QRomWupRspExtraData rspExtraData, String servantName, byte[] rspPacketBytes) {
            replies.add(new Object[] {reqId, operType, servantName, rspPacketBytes});
        }

        @Override
        public void onReceiveError(int fromModel, int reqId, int operType, QRomWupReqExtraData reqExtraData,
                                   QRomWupRspExtraData rspExtraData, String servantName, int errCode, String errMsg) {
            replies.add(new Object[] {reqId, operType, servantName, errCode});
        }

        @Override
        public void onGuidChanged(byte[] guid) {
        }
    };
    @After
    public void clearServerSetting() {
        System.clearProperty("qrom.server");
    }

    @Test
    public void requestWupNoRetryRoundTripsToOnReceiveAllData() throws Exception {
        BackendServer server = BackendServer.start();
        System.setProperty("qrom.server", server.address());
        manager.startup(RuntimeEnvironment.getApplication());
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyAIProxy", "echo", "req",
                new EchoReq(new SmartHeader("wup_v2", manager.getGUIDStr(), ""), "ping"));

        int reqId = manager.requestWupNoRetry(0, 7, packet, 5000L);

        Object[] reply = replies.poll(20, TimeUnit.SECONDS);
        server.stop();
        assertEquals(reqId, reply[0]);
        assertEquals(7, reply[1]);
        assertEquals("DobbyAIProxy", reply[2]);
        UniPacket rsp = new UniPacket();
        rsp.setEncodeName("UTF-8");
        rsp.decode((byte[]) reply[3]);
        assertEquals("ping", ((EchoResp) rsp.get("resp")).echoMsg);
    }

    @Test
    public void anUnreachableServerArrivesAsAnError() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("qrom.server", "127.0.0.1:" + socket.getLocalPort());
        }
        manager.startup(RuntimeEnvironment.getApplication());

        int reqId = manager.requestWupNoRetry(0, 7, QRomWupDataBuilder.createReqUnipackage("DobbyAIProxy", "echo", "req",
                new EchoReq(new SmartHeader("wup_v2", manager.getGUIDStr(), ""), "ping")), 5000L);

        Object[] reply = replies.poll(20, TimeUnit.SECONDS);
        assertEquals(reqId, reply[0]);
        assertEquals(WupRequestManager.ERR_TRANSPORT, reply[3]);
    }
}
