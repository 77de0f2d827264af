/*
 * Switches the flash through the platform's hardware system service, reached by reflection. The
 * constructor resolves the service and its setFlashlightEnabled method, and start and stop update
 * the engine state and then call that method with true or false.
 */
package com.tencent.qlauncher.flashlight;

import android.content.Context;
import android.os.IBinder;

import com.tencent.tms.module.engine.FlashLightEngine;

import java.lang.reflect.Method;

public class HardwareFlashLight extends FlashLightController {

    private Object hardwareService = null;
    private Method getFlashlightMethod = null;
    private Method setFlashlightMethod = null;

    public HardwareFlashLight(Context context) {
        super(context);
        // Any lookup failure is ignored and leaves the fields null; the later invoke on a null
        // Method then throws, and setFlashlight reports onNotSupported.
        try {
            Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            IBinder binder = (IBinder) getService.invoke(null, "hardware");

            Method asInterface = Class.forName("android.os.IHardwareService$Stub").getMethod("asInterface", IBinder.class);
            hardwareService = asInterface.invoke(null, binder);
            Class<?> service = hardwareService.getClass();

            getFlashlightMethod = service.getMethod("getFlashlightEnabled");
            setFlashlightMethod = service.getMethod("setFlashlightEnabled", boolean.class);

        } catch (Exception ignored) {
        }
    }

    /**
     * Any failure is printed and handed to onNotSupported, which also stops FlashService.
     */
    private void setFlashlight(boolean on) {
        try {
            setFlashlightMethod.invoke(hardwareService, on);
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
        setFlashlight(true);
    }

    @Override
    public void stop() {
        super.stop();
        FlashLightEngine.getInstance().setIsStart(false);
        FlashLightEngine.getInstance().updateFlashLightItemIcon(context);
        setFlashlight(false);
    }
}
