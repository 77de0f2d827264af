/*
 * Base class for the flashlight backends. create maps TYPE_CAMERA, TYPE_HARDWARE or TYPE_HTC to a
 * subclass, and start and stop hold a full wake lock while the light is on. onNotSupported lets a
 * subclass give up by resetting the engine state, showing a toast and stopping FlashService.
 */
package com.tencent.qlauncher.flashlight;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.Toast;

import com.tencent.tms.module.engine.FlashLightEngine;
import com.tencent.tms.utils.ResourcesUtil;

public abstract class FlashLightController {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_HARDWARE = 2;
    public static final int TYPE_HTC = 3;

    Context context;
    private PowerManager.WakeLock wakeLock = null;

    public FlashLightController(Context context) {
        this.context = context;
    }

    /**
     * Returns null for any type other than the three constants.
     */
    public static FlashLightController create(Context context, int type) {
        switch (type) {
            case TYPE_CAMERA:
                return new CameraFlashLight(context);
            case TYPE_HARDWARE:
                return new HardwareFlashLight(context);
            case TYPE_HTC:
                return new HtcFlashLight(context);
        }
        return null;
    }

    public void start() {
        acquireWakeLock();
    }

    public void stop() {
        releaseWakeLock();
    }

    protected void onNotSupported() {
        FlashLightEngine.getInstance().setIsStart(false);
        FlashLightEngine.getInstance().updateFlashLightItemIcon(context);
        Toast.makeText(context, ResourcesUtil.getString(context, "not_support_flashlight"), Toast.LENGTH_SHORT).show();
        // Released here as well as in stop; releaseWakeLock nulls the field, so a later stop does
        // not release it a second time.
        releaseWakeLock();
        Intent intent = new Intent(context, FlashService.class);
        // Stopping the service leads to its onDestroy, which calls stop on the controller.
        context.stopService(intent);
    }

    private void acquireWakeLock() {
        // Acquires only when no lock is held, so repeated start calls keep a single lock.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
