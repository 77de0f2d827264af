/*
 * Drives AppLogicRequester against a local BackendServer. setUp starts the server, points
 * "qrom.server" at it and starts QubeWupManager before any request is made. lockRequest sends a
 * device_lock request and blocks on a CompletableFuture until the callback answers. The test
 * pushes a command, reads the status back and then, with the server stopped, expects a failure.
 */
package com.tencent.dingdang.speakermgr.DingDangWup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** AppLogicRequester under the app's own Application; TskmWupManager's is in CallManagerImplTest (SIG_GEN). */
@RunWith(RobolectricTestRunner.class)
public class AppLogicRequesterTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty("qrom.server", server.address());
        // As VoiceApplication.launchSDKIfNeeded does.
        QubeWupManager.getInstance().startup();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("qrom.server");
    }

    /** A device_lock request as ChildLockManager sends it; returns {retCode, jsonBlobInfo}. */
    private static Object[] lockRequest(JSONObject blob) throws Exception {
        CompletableFuture<Object[]> done = new CompletableFuture<>();
        // The blob gains productId "pid:1" and dsn "dsn-1". The callback's arguments are stored as
        // {requestId, tag, retCode, json}, so the id returned by the send can be matched with the
        // one the callback receives.
        long id = AppLogicRequester.getInstance().sendAppLogicRequest("device_lock", "push_cmd",
                blob.put("productId", "pid:1").put("dsn", "dsn-1").toString(), "tag",
                (requestId, retCode, errMsg, tag, json) -> done.complete(new Object[] {requestId, tag, retCode, json}));
        // Waits up to 20 s; a callback that never comes ends in a TimeoutException.
        Object[] got = done.get(20, TimeUnit.SECONDS);
        assertEquals(id, got[0]);
        assertEquals("tag", got[1]);
        return new Object[] {got[2], got[3]};
    }

    @Test
    public void requestsReachTskmUniAccessAndComeBackToTheirCallback() throws Exception {
        assertEquals(0, lockRequest(new JSONObject().put("cmd", 2).put("operType", "push_cmd"))[0]);
        Object[] status = lockRequest(new JSONObject().put("operType", "pull_status"));
        assertEquals(0, status[0]);
        // The status read back equals the cmd of 2 that was pushed just before.
        assertEquals(2, new JSONObject((String) status[1]).getInt("status"));

        server.stop();
        // With the server gone, the same request fails with a negative retCode and no JSON.
        Object[] failed = lockRequest(new JSONObject().put("operType", "pull_status"));
        assertTrue((Integer) failed[0] < 0);
        assertNull(failed[1]);
    }
}
