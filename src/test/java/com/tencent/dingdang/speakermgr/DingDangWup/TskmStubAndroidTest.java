package com.tencent.dingdang.speakermgr.DingDangWup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import SmartService.TskmRequest;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.WupHandle;
import qrom.component.wup.apiv2.WupOption;
import qrom.component.wup.base.ContextHolder;
import stubserver.BackendServer;

/**
 * AppLogicRequester and TskmWupManager send through TskmStubAndroid with this option; they stay
 * out of the build until the account (WupDataFactory) and the app (QubeWupManager) are in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TskmStubAndroidTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ContextHolder.setApplicationContext(RuntimeEnvironment.getApplication());
        server = BackendServer.start();
        System.setProperty("qrom.server", server.address());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("qrom.server");
    }

    private static TskmStubAndroid.TskmResult send(CompletableFuture<Long> sentId) throws Exception {
        TskmRequest req = new TskmRequest();
        req.strDomain = "device_lock";
        req.strIntent = "push_cmd";
        req.strJsonBlobInfo = new JSONObject().put("appkey", "pid").put("dsn", "dsn1")
                .put("operType", "pull_status").toString();
        CompletableFuture<TskmStubAndroid.TskmResult> done = new CompletableFuture<>();
        WupHandle handle = new TskmStubAndroid("AppLogicServer").sendRequest(req, done::complete,
                new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST, null));
        sentId.complete(handle.getRequestId());
        return done.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void tskmRequestReachesTskmUniAccessAndReplyComesBack() throws Exception {
        CompletableFuture<Long> sentId = new CompletableFuture<>();
        TskmStubAndroid.TskmResult result = send(sentId);

        assertEquals(sentId.get().longValue(), result.getRequestId());
        assertEquals(0, result.getRet());
        assertEquals(0, result.getStRsp().retCode);
        assertEquals("dsn1", new JSONObject(result.getStRsp().strJsonBlobInfo).getString("dsn"));
    }

    @Test
    public void unreachableServerGivesErrorWithoutResponse() throws Exception {
        int freePort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            freePort = socket.getLocalPort();
        }
        server.stop();
        System.setProperty("qrom.server", "127.0.0.1:" + freePort);

        TskmStubAndroid.TskmResult result = send(new CompletableFuture<>());

        assertTrue(result.getErrorCode() < 0);
        assertNull(result.getStRsp());
        assertNotNull(result.getErrorMsg());
    }
}
