/*
 * Static helpers for permission handling. One shows a notification-guide dialog at most once on
 * some devices, one opens the app's system details page, and one maps permission constants to
 * Chinese names. PermissionRequester uses those names in its denial message and opens the details
 * page from its settings button.
 */
package com.tencent.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.activity.NotificationPermissionGuideActivity;
import com.tencent.dingdang.speakermgr.dialog.GuideDialog;
import com.tencent.dingdang.speakermgr.util.PrefUtils;

public class PermissionUtils {
    /**
     * 检查通知权限
     * @param context context
     */
    public static void showNotificationGuide(Context context) {
        // The dialog needs all three: notifications off, a manufacturer string exactly "OPPO" or
        // "vivo" (case-sensitive equals), and the preference flag, which reads as true when never
        // stored.
        boolean areNotificationsEnable = NotificationManagerCompat.from(context).areNotificationsEnabled();
        //判断是否是oppo或vivo，并且该弹窗是否尚未显示过
        if (!areNotificationsEnable &&
                (Build.MANUFACTURER.equals("OPPO") || Build.MANUFACTURER.equals("vivo")) &&
                PrefUtils.getBoolean3(context, "sp_key_notification_permission_dialog", true)) {
            GuideDialog dialog = new GuideDialog(context);
            dialog.setText(R.string.notification_permission_tips).setButtonText(R.string.notification_permission_tips_view_detail)
                    .setButtonClickListener(v -> openGuideActivity(context, dialog, v));
            dialog.show();
            // Written false right after showing, so the dialog appears once per stored preference
            // whether or not the button is tapped.
            PrefUtils.putBoolean3(context, "sp_key_notification_permission_dialog", false);
        }
    }

    /**
     * 打开引导页面
     * @param context context
     * @param dialog dialog
     * @param v view
     */
    private static void openGuideActivity(Context context, GuideDialog dialog, View v) {
        // 查看详情
        Intent intent = new Intent(context, NotificationPermissionGuideActivity.class);
        // The guide activity starts before the dialog closes, so the tap always leads somewhere.
        context.startActivity(intent);
        dialog.dismiss();
    }

    /**
     * 打开系统设置
     * @param context context
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // The details-settings action with a package URI of this app's own name opens this app's
        // page rather than a general settings list.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * 获取权限名称
     * @param permission 权限
     * @return 权限名称
     */
    public static String getPermissionName(String permission) {
        String permissionName = "";
        // A switch on a String throws NullPointerException for null input. Permissions not listed
        // fall to default and return the initial value.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                permissionName = "读扩展存储";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionName = "写扩展存储";
                break;
            case Manifest.permission.CAMERA:
                permissionName = "相机";
                break;
            case Manifest.permission.RECORD_AUDIO:
                permissionName = "录音";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                permissionName = "读取手机状态";
                break;
            default:
                break;
        }
        return permissionName;
    }
}
