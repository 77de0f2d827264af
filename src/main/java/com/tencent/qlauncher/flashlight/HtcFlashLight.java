/*
 * Switches the flash through the htchardware system service, obtained by reflection. The
 * constructor resolves setFlashlightBrightness; start sets brightness 1 and stop sets 0, each
 * after updating the engine state.
 */
package com.tencent.qlauncher.flashlight;

import android.content.Context;
import android.os.IBinder;

import com.tencent.tms.module.engine.FlashLightEngine;

import java.lang.reflect.Method;

public class HtcFlashLight extends FlashLightController {

    private Object htcService = null;
    private Method setBrightnessMethod = null;

    public HtcFlashLight(Context context) {
        super(context);
        // Failures are swallowed here; htcService and setBrightnessMethod stay null, and the first
        // setBrightness call then ends in onNotSupported.
        try {
            Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            Object binder = getService.invoke(null, "htchardware");

            Method asInterface = Class.forName("android.os.IHtcHardwareService$Stub").getMethod("asInterface", IBinder.class);
            htcService = asInterface.invoke(null, binder);

            setBrightnessMethod = htcService.getClass().getMethod("setFlashlightBrightness", int.class);

        } catch (Exception ignored) {
        }
    }

    /**
     * Wraps the reflective call; any exception, including one from an unresolved method, is
     * printed and reported through onNotSupported.
     */
    private void setBrightness(int brightness) {
        try {
            setBrightnessMethod.invoke(htcService, brightness);
        } catch (Exception e) {
            e.printStackTrace();
            onNotSupported();
        }
    }

    @Override
    public void start() {
        super.start();
        FlashLightEngine.getInstance().setIsStart(true);
        FlashLightEngine.getInstance().updateFlashLightItemIcon(context);
        setBrightness(1);
    }

    @Override
    public void stop() {
        super.stop();
        FlashLightEngine.getInstance().setIsStart(false);
        FlashLightEngine.getInstance().updateFlashLightItemIcon(context);
        setBrightness(0);
    }
}
