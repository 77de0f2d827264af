/*
 * Drives the flash through the Camera API. start builds a SurfaceView, and adds it as a 1x1
 * overlay window only when a device flag asks for it. It then polls every 500 ms on the
 * main-thread handler until the holder has finished creating, and calls surfaceCreated.
 * surfaceCreated marks the engine as started and, on the main thread, opens a camera, picks torch
 * or else on from the supported flash modes, applies it and starts the preview; with no camera or
 * no mode it calls onNotSupported. stop turns the flash off, releases the camera, cancels polling
 * and removes the overlay; camera, handler, surfaceView and windowManager are shared across these
 * steps.
 */
package com.tencent.qlauncher.flashlight;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.tencent.tms.kapalaiadapter.MobileIssueSettings;
import com.tencent.tms.module.engine.FlashLightEngine;
import com.tencent.tms.utils.PublicDeviceUtils;

import java.util.Collection;
import java.util.List;

public class CameraFlashLight extends FlashLightController implements SurfaceHolder.Callback, Camera.AutoFocusCallback, Runnable {
    private Camera camera;
    private SurfaceView surfaceView;
    private Handler handler;
    private WindowManager windowManager;

    public CameraFlashLight(Context context) {
        super(context);
    }

    /**
     * Returns the first entry of desired, in the caller's order, that supported contains, or null
     * when supported is null or holds none of them; for example supported [off, on, auto] with
     * desired (torch, on) gives on.
     */
    private static String firstSupported(Collection<String> supported, String... desired) {
        if (supported == null) {
            return null;
        }
        for (String item : desired) {
            if (supported.contains(item)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onAutoFocus(boolean focused, Camera camera) {
    }

    @Override
    public void run() {
        // Reschedules itself every 500 ms while the surface is still being created; once it is
        // not, it calls surfaceCreated directly, which also cancels any further polling.
        if (surfaceView.getHolder().isCreating()) {
            handler.postDelayed(this, 500);
        } else {
            surfaceCreated(surfaceView.getHolder());
        }
    }

    @Override
    public void start() {
        // The wake lock is acquired first; any exception in the setup below is swallowed, so a
        // failed start leaves no polling scheduled.
        super.start();
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Built once per start/stop cycle; stop nulls it so the next start creates a fresh
            // view and registers the callback again.
            if (surfaceView == null) {
                surfaceView = new SurfaceView(this.context);
                surfaceView.getHolder().addCallback(this);
                if (!MobileIssueSettings.isNotSetTypeForSurfaceHolderInFlashLight)
                    surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            }
            if (windowManager == null && MobileIssueSettings.isNeedAddViewBeforeFlashLight) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // A 1x1 translucent system overlay placed off screen at (-10, -10), neither
                // focusable nor touchable, so it hosts the preview surface without showing or
                // taking input.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1, -10, -10, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                windowManager.addView(surfaceView, params);
                surfaceView.setZOrderOnTop(true);
            }
            // Starts the polling in run(), which hands over to surfaceCreated once the holder is
            // ready.
            handler.postDelayed(this, 500);
        } catch (Exception e) {
        }
    }

    @Override
    public void stop() {
        super.stop();
        // The engine is marked stopped before teardown, so the icon updates even if the camera
        // calls below fail.
        FlashLightEngine.getInstance().setIsStart(false);
        FlashLightEngine.getInstance().updateFlashLightItemIcon(context);
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Released in its own try, so a failure while switching the flash off still frees the
            // camera.
            try {
                camera.release();
            } catch (Exception e) {
            }
            camera = null;
            // handler is nulled here, so the removeCallbacks check below only acts when no camera
            // had been opened.
            handler.removeCallbacks(this);
            handler = null;
        }
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        // removeView runs only when the view is attached, which happens only when start added it
        // as an overlay.
        if (windowManager != null && surfaceView != null && surfaceView.getParent() != null) {
            windowManager.removeView(surfaceView);
        }
        surfaceView = null;
        windowManager = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stops the 500 ms polling, whether this call came from run() or from the holder callback.
        handler.removeCallbacks(this);
        FlashLightEngine.getInstance().setIsStart(true);
        FlashLightEngine.getInstance().updateFlashLightItemIcon(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // stop() may have run before this posted task and cleared surfaceView; in that
                // case no camera is opened.
                if (surfaceView == null) {
                    return;
                }
                try {
                    camera = com.tencent.qmethod.protection.hook.CameraHook.openDefaultCamera();
                    if (camera != null) {
                        // A device flag decides whether the preview starts before the flash
                        // parameters are applied, or after them in the block below.
                        if (!MobileIssueSettings.isNotNeedStartPreviewAtFirst) {
                            camera.setPreviewDisplay(surfaceView.getHolder());
                            camera.startPreview();
                        }
                        Camera.Parameters params = camera.getParameters();
                        List<String> flashModes = params.getSupportedFlashModes();
                        String flashMode = firstSupported(flashModes, Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON);

                        if (flashMode == null) {
                            onNotSupported();
                            return;
                        }

                        // When this device flag is set, the raw flash-mode key is set to on
                        // instead of the mode chosen above.
                        if (PublicDeviceUtils.isS5830) {
                            params.set("flash-mode", "on");
                        } else {
                            params.setFlashMode(flashMode);
                        }

                        camera.setParameters(params);
                        if (MobileIssueSettings.isNotNeedStartPreviewAtFirst) {
                            camera.setPreviewDisplay(surfaceView.getHolder());
                            camera.startPreview();
                        }
                    } else {
                        onNotSupported();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
