/*
 * Gates the three ways of opening a camera behind PrivacyUtils.isCallAllowed under the
 * privacy_p_camera key: camera2's CameraManager.openCamera, and the legacy Camera.open with and
 * without an id. Each method reads the foreground flag and builds report parameters from it. It
 * then calls the real API only if allowed, and afterwards reports whether the call was made. No
 * state is kept between calls.
 */
package com.tencent.qmethod.protection.hook;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import com.tencent.qmethod.protection.core.PrivacyReporter;
import com.tencent.qmethod.protection.core.PrivacyUtils;

import java.util.HashMap;

public class CameraHook {

    @SuppressLint({"NewApi", "MissingPermission"})
    public static void openCameraDevice(CameraManager manager, String cameraId, CameraDevice.StateCallback callback,
        Handler handler) throws CameraAccessException {
        boolean state = PrivacyUtils.isAppForeground();
        HashMap<String, String> extra = PrivacyUtils.buildReportParams(state);
        boolean result = false;
        // When denied, openCamera is never called, so the callback gets nothing from this method.
        // A CameraAccessException from openCamera propagates and skips the report.
        if (PrivacyUtils.isCallAllowed("privacy_p_camera", "openCamera(SSH)", state)) {
            manager.openCamera(cameraId, callback, handler);
            result = true;
        }
        PrivacyReporter.reportApiCall("privacy_p_camera", "openCamera(SSH)", result, extra);
    }


    @SuppressLint({"NewApi", "MissingPermission"})
    public static Camera openDefaultCamera() {
        boolean state = PrivacyUtils.isAppForeground();
        HashMap<String, String> extra = PrivacyUtils.buildReportParams(state);
        boolean result = false;
        // Stays null when the policy denies the call, and that null is what the caller receives.
        // An allowed call reports true even if Camera.open yields null.
        Camera camera = null;
        if (PrivacyUtils.isCallAllowed("privacy_p_camera", "open()", state)) {
            camera = Camera.open();
            result = true;
        }
        PrivacyReporter.reportApiCall("privacy_p_camera", "open()", result, extra);
        return camera;
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public static Camera openCameraById(int id) {
        boolean state = PrivacyUtils.isAppForeground();
        HashMap<String, String> extra = PrivacyUtils.buildReportParams(state);
        boolean result = false;
        // Same null-on-denial rule as openDefaultCamera, with the id passed through unchecked.
        Camera camera = null;
        if (PrivacyUtils.isCallAllowed("privacy_p_camera", "open(i)", state)) {
            camera = Camera.open(id);
            result = true;
        }
        PrivacyReporter.reportApiCall("privacy_p_camera", "open(i)", result, extra);
        return camera;
    }
}
