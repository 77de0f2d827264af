package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ai.tvs.relation.DeviceInfo2;
import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.dingdang.speakermgr.DingDangWup.QubeWupManager;
import com.tencent.dingdang.speakermgr.child.ChildProtectManager;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qrom.component.wup.QRomWupDataBuilder;

/** The QubeWupManager the app starts carries ChildProtectManager's eye-guard config. */
@RunWith(RobolectricTestRunner.class)
public class QubeWupJobTest {
    private static RelationTarget speaker() {
        RelationTarget target = new RelationTarget();
        target.device = new DeviceInfo2();
        target.device.productId = "product-1";
        target.device.dsn = "dsn-1";
        return target;
    }

    @Test
    public void startupGivesGuidAndQuaAndTheEyeGuardConfigGoesToTheBackEndAndBack() throws Exception {
        AppFlows flows = new AppFlows();
        SpeakerAppHost host = flows.host;
        flows.launchAndAgree();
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

        // A phone without the local copy reads the setting back; the reply is applied on the WUP
        // thread, and its change notice comes once the local copy is written.
        VoiceApplication.getInstance().getSharedPreferences("dobby_pref_dsn-1", 0).edit().clear().commit();
        changes.set(0);
        protect.setCurrentDevice(speaker());
        assertTrue(host.waitFor(() -> changes.get() == 2));
        assertEquals(45, protect.getDayUseTime());

        host.backendDown();
        saved.set(null);
        protect.setDayUseTime(50);
        host.pass(5000);
        assertTrue(host.waitFor(() -> saved.get() != null) && !saved.get());
    }
}
