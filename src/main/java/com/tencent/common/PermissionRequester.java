/*
 * Checks a set of runtime permissions for an activity, asks the system for any that are missing,
 * and routes the outcome to the granted or denied callback. checkAndRequest starts the flow; when
 * it returns false, the host activity must pass its permission result to
 * onRequestPermissionsResult. A static flag shared by all instances marks a flow in progress. It
 * is set on entry and cleared when a callback finishes the flow or when the user taps either
 * settings-dialog button.
 */
package com.tencent.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;

import app.log.Logger;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.dialog.ConfirmDialog;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequester {

    private final Activity activity;
    private final String[] permissions;
    private final Runnable onGranted;
    private final Runnable onDenied;
    /**
     * Static, so one value covers every instance; it stays true from checkAndRequest until the
     * flow reaches granted, denied or a dialog button.
     */
    private static boolean requesting = false;

    public PermissionRequester(Activity activity, String[] permissions, Runnable onGranted, Runnable onDenied) {
        this.activity = activity;
        this.permissions = permissions;
        this.onGranted = onGranted;
        this.onDenied = onDenied;
    }

    public static boolean isRequesting() {
        return requesting;
    }

    public static void setRequesting(boolean requesting) {
        PermissionRequester.requesting = requesting;
    }

    /**
     * 申请权限
     */
    public boolean checkAndRequest() {
        // Set before checking, so a pending system prompt already counts as in progress.
        setRequesting(true);

        List<String> noGrantedList = new ArrayList<>();
        // Keeps only permissions not yet granted; asking for camera and audio with camera already
        // granted requests audio alone.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // 申请相应权限
                noGrantedList.add(permission);
            }
        }
        Logger.info("ActivityPermissionHandler", "check result noGrantedList.size:" + noGrantedList.size());

        if (noGrantedList.size() > 0) {
            String[] permissions = new String[noGrantedList.size()];
            noGrantedList.toArray(permissions);
            Logger.info("ActivityPermissionHandler", "check requestPermissions:" + Arrays.toString(permissions));
            // This request code must match the one tested in onRequestPermissionsResult; the flag
            // stays set until that result arrives.
            ActivityCompat.requestPermissions(activity, permissions, 49374);
            // False means the answer is pending and will come through onRequestPermissionsResult,
            // not a callback here.
            return false;
        }

        // Reached when everything is already granted, including an empty permission array:
        // onGranted runs synchronously and the flow ends at once.
        if (null != onGranted) {
            onGranted.run();
        }
        setRequesting(false);
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying any other request code are ignored here.
        if (requestCode == 49374) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                TvsLog.debug("ActivityPermissionHandler", "onRequestPermissionsResult permission:" + permissions[i] + ", grantResult:" + grantResults[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Keeps display names of refused permissions only, for the dialog message.
                    list.add(PermissionUtils.getPermissionName(permissions[i]));
                }
            }

            // An empty result array is treated as a denial and shows no dialog.
            if (grantResults.length == 0) {
                if (onDenied != null) {
                    onDenied.run();
                }
                setRequesting(false);
            } else if (list.isEmpty()) {
                // Every returned permission was granted.
                if (onGranted != null) {
                    onGranted.run();
                }
                setRequesting(false);
            } else {
                // Builds an HTML message with each refused name in bold, joined by 、; with camera
                // and audio refused it shows two bold names, and the flag stays set until a dialog
                // button is tapped.
                StringBuilder strBuild = new StringBuilder("\"示例助手\"未能获取 ");
                for (int i = 0; i < list.size(); i++) {
                    if (i > 0) {
                        strBuild.append("、");
                    }
                    strBuild.append("<b>").append(list.get(i)).append("</b>");
                }
                strBuild.append(" 权限，请在手机应用权限管理中打开");
                showSettingsDialog(strBuild.toString());
            }
        }
    }

    /**
     * 显示去打开权限的弹窗
     */
    private void showSettingsDialog(String message) {
        ConfirmDialog dialog = new ConfirmDialog(activity, R.style.ToastDialog);
        dialog.setTitle("提示");
        // With back and outside taps blocked, only a button closes the dialog, so
        // dismissAndContinue always runs and clears the flag.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Html.fromHtml turns the <b> tags from onRequestPermissionsResult into bold text.
        dialog.setDescription(Html.fromHtml(message));

        dialog.setPositiveText(R.string.dialog_permission_set);
        dialog.setNegativeText(R.string.dialog_permission_cancel);
        dialog.setButtonListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onPositive(Dialog d) {
                // The positive button also reports denial before opening settings, then finishes
                // the activity unless it is already finishing.
                dismissAndContinue(d);
                PermissionUtils.openAppSettings(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }

            @Override
            public void onNegative(Dialog d) {
                dismissAndContinue(d);
            }
        });
        dialog.show();
    }

    /**
     * Shared ending for both buttons: close the dialog, run onDenied, clear the flag.
     */
    private void dismissAndContinue(Dialog dialog) {
        if (null != dialog) {
            dialog.dismiss();
        }
        if (null != onDenied) {
            onDenied.run();
        }
        setRequesting(false);
    }
}
