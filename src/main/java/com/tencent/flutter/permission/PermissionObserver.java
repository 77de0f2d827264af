/*
 * Handles a permission-change push. Its JSON carries a title, plus a text field that is itself
 * JSON holding a dsn and a permission object. When the dsn matches the device in HomeConfig, the
 * PERMISSION_HOME_MONITOR flag ("1" means on) is stored through RelationsManager and broadcast as
 * broadcast_permission_changed. Then, if the app is in the background and the title is non-empty,
 * a system notification is posted; tapping it sends a broadcast to the app's notification
 * receiver.
 */
package com.tencent.flutter.permission;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.devicemessage.NotificationHelper;
import com.tencent.dingdang.speakermgr.home.b.HomeConfig;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限变更监听
 * ---------------
 */
public class PermissionObserver {

  public void onReceivePush(String json) {
    TvsLog.info("PermissionObserver", "onReceivePush json = " + json);
    try {
      JSONObject jsonObject = new JSONObject(json);
      String title = jsonObject.optString("title");
      String text = jsonObject.optString("text");

      // text must itself be JSON; a missing text becomes "" from optString, this constructor
      // throws, and the catch ends the call with no notification.
      JSONObject jsonText = new JSONObject(text);
      String ddsn = jsonText.optString("dsn");
      // getJSONObject throws JSONException when permission is absent, so such a push ends in the
      // catch and also shows no notification.
      JSONObject jsonPermission = jsonText.getJSONObject("permission");

      if (jsonPermission != null) {
        String homeMonitor = jsonPermission.optString("PERMISSION_HOME_MONITOR");
        TvsLog.info("PermissionObserver", "onReceivePush homeMonitor = " + homeMonitor);
        // Any value other than "1", including a missing key that gives "", counts as off.
        boolean isOn = TextUtils.equals(homeMonitor, "1");

        DeviceInfo2 device = HomeConfig.getInstance().getDevice();
        if (device != null && TextUtils.equals(device.dsn, ddsn)) {
          RelationsManager.getInstance().setHomeMonitorPermission(isOn, 1);
          sendPermissionChanged("PERMISSION_HOME_MONITOR", isOn);
        } else {
          TvsLog.error("PermissionObserver", "非当前设备的权限变更推送");
        }
      }
      // Reached for matching and non-matching devices alike, so a push for another dsn can still
      // post a notification.
      showPushNotification(ddsn, title);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void showPushNotification(String dsn, String message) {
    if (VoiceApplication.getInstance().isAppForeground()) {
      // app is in foreground, do not show notify
      TvsLog.info("PermissionObserver", "isAppForeground true");
      return;
    }

    if (TextUtils.isEmpty(message)) {
      TvsLog.info("PermissionObserver", "message is empty");
      return;
    }

    Intent intent = new Intent();
    intent.setAction("com.tencent.dingdang.speakermgr.action.NOTIFICATION_RECEIVER");
    // Explicit package: since API 26 a manifest receiver gets no implicit broadcast.
    intent.setPackage(VoiceApplication.getInstance().getPackageName());
    intent.putExtra("extra_device_dsn", dsn);
    intent.putExtra("extra_notification_tag", dsn);
    // The dsn is both the tag here and the tag passed to notify, so together with
    // screenNotificationId each device keeps its own notification slot.
    intent.putExtra("extra_notification_id", NotificationHelper.screenNotificationId);
    // The request code is derived from the dsn and this notification's id, so each device keeps
    // its own PendingIntent, apart from its child-lock one. With FLAG_UPDATE_CURRENT its extras
    // are replaced by the latest push for that device.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(VoiceApplication.getInstance(),
        (dsn + NotificationHelper.screenNotificationId).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationHelper.getInstance().notify(dsn, NotificationHelper.screenNotificationId, message,
        pendingIntent);
  }

  /**
   * The flag is stored under the permission type as its extra key, e.g. PERMISSION_HOME_MONITOR
   * mapped to true.
   */
  private void sendPermissionChanged(String permissionType, boolean open) {
    Intent intent = new Intent("broadcast_permission_changed");
    intent.putExtra(permissionType, open);
    VoiceApplication.getInstance().sendBroadcast(intent);
  }
}
