/*
 * Runs FlashService under Robolectric against the camera and the main looper's clock, checking the
 * torch flash mode and FlashLightEngine's started flag. The main test sees the torch lit within
 * one second of looper time; after five more minutes the service has stopped itself, and once
 * destroyed the flash is off. The other tests check that destroying the service before the first
 * second leaves no torch lit, and that a camera with no flash modes brings the not-supported toast
 * and stops the service.
 */
package com.tencent.qlauncher.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import com.tencent.tms.module.engine.FlashLightEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The flashlight service lights the camera's torch, turns it off and stops after five minutes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlashServiceTest {

    /** The parameters the shadow camera 0 keeps for every open, with the given flash modes. */
    private static Camera.Parameters cameraWithFlashModes(String... modes) {
        // The camera is released here so that the service can open it again.
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        shadowOf(params).setSupportedFlashModes(modes);
        camera.release();
        return params;
    }

    @Test
    public void lightsTheTorchTurnsItOffAndStopsAfterFiveMinutes() {
        Camera.Parameters params = cameraWithFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        ServiceController<FlashService> controller = Robolectric.buildService(FlashService.class).create();
        // One second of looper time lets the service's delayed first poll run; a plain idle would
        // run only the tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, params.getFlashMode());
        assertTrue(FlashLightEngine.getInstance().isIsStart());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        // Five more minutes pass on the looper, which reaches the service's self-stop; destroy
        // then has to turn the flash back off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, params.getFlashMode());
        assertFalse(FlashLightEngine.getInstance().isIsStart());
    }

    @Test
    public void stoppingBeforeTheFirstPollLeavesNoPollBehind() {
        Camera.Parameters params = cameraWithFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        // Destroy comes before any looper time passes, so nothing the service posted may light the
        // torch during the following second.
        Robolectric.buildService(FlashService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode()));
        assertFalse(FlashLightEngine.getInstance().isIsStart());
    }

    @Test
    public void aCameraWithoutFlashSaysSoAndStopsTheService() {
        // With no supported modes at all, the camera reports no flash support.
        cameraWithFlashModes();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(FlashService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(app.getString(com.tencent.dingdang.speakermgr.R.string.not_support_flashlight),
                ShadowToast.getTextOfLatestToast());
        assertEquals(FlashService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(FlashLightEngine.getInstance().isIsStart());
    }
}
