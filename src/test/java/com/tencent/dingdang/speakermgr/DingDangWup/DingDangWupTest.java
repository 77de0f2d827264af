package com.tencent.dingdang.speakermgr.DingDangWup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.ai.tvs.relation.DeviceInfo2;
import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.dingdang.speakermgr.SpeakerAppHost;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.child.ChildProtectManager;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qrom.component.wup.QRomWupDataBuilder;

/** The app's own WUP senders under its Application, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class DingDangWupTest {
    private static final String DSN = "dsn-wup";
    private SpeakerAppHost host;

    @Before
    public void setUp() throws Exception {
        host = new SpeakerAppHost();
        // As VoiceApplication.launchSDKIfNeeded does.
        QubeWupManager.getInstance().startup();
    }

    private static RelationTarget speaker() {
        RelationTarget target = new RelationTarget();
        target.device = new DeviceInfo2();
        target.device.productId = "pid:1";
        target.device.dsn = DSN;
        return target;
    }

    @Test
    public void startupGivesGuidAndQuaAndTheEyeGuardConfigGoesToTheBackEndAndBack() throws Exception {
        QubeWupManager wup = QubeWupManager.getInstance();
        assertTrue(QRomWupDataBuilder.isGuidValidate(wup.getGUIDStr()));
        assertFalse(wup.getQUA().isEmpty());

        ChildProtectManager protect = ChildProtectManager.getInstance();
        AtomicInteger changes = new AtomicInteger();
        AtomicReference<Boolean> saved = new AtomicReference<>();
        protect.configChangedListener = changes::incrementAndGet;
        protect.configSavedListener = saved::set;
        // The local copy, then the back end's (get, operType 6).
        protect.setCurrentDevice(speaker());
        assertTrue(host.waitFor(() -> changes.get() == 2));
        // After the 5 s debounce: set, operType 5.
        protect.setDayUseTime(45);
        host.pass(5000);
        assertTrue(host.waitFor(() -> saved.get() != null) && saved.get());

        // A phone without the local copy reads the setting back.
        VoiceApplication.getInstance().getSharedPreferences("dobby_pref_" + DSN, 0).edit().clear().commit();
        protect.setCurrentDevice(speaker());
        assertTrue(host.waitFor(() -> protect.getDayUseTime() == 45));

        host.backendDown();
        try {
            saved.set(null);
            protect.setDayUseTime(50);
            host.pass(5000);
            assertTrue(host.waitFor(() -> saved.get() != null) && !saved.get());
        } finally {
            host.backendUp();
        }
    }

    /** A device_lock request as ChildLockManager sends it; returns {retCode, jsonBlobInfo}. */
    private static Object[] lockRequest(JSONObject blob) throws Exception {
        CompletableFuture<Object[]> done = new CompletableFuture<>();
        long id = AppLogicRequester.getInstance().sendAppLogicRequest("device_lock", "push_cmd",
                blob.put("productId", "pid:1").put("dsn", DSN).toString(), "tag",
                (requestId, retCode, errMsg, tag, json) -> done.complete(new Object[] {requestId, tag, retCode, json}));
        Object[] got = done.get(20, TimeUnit.SECONDS);
        assertEquals(id, got[0]);
        assertEquals("tag", got[1]);
        return new Object[] {got[2], got[3]};
    }

    @Test
    public void appLogicRequestsReachTskmUniAccessAndComeBackToTheirCallback() throws Exception {
        assertEquals(0, lockRequest(new JSONObject().put("cmd", 2).put("operType", "push_cmd"))[0]);
        Object[] status = lockRequest(new JSONObject().put("operType", "pull_status"));
        assertEquals(0, status[0]);
        assertEquals(2, new JSONObject((String) status[1]).getInt("status"));

        host.backendDown();
        try {
            Object[] failed = lockRequest(new JSONObject().put("operType", "pull_status"));
            assertTrue((Integer) failed[0] < 0);
            assertNull(failed[1]);
        } finally {
            host.backendUp();
        }
    }
}
