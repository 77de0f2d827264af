/*
 * A process-wide wrapper over the system NotificationManager that posts and cancels the app's
 * notifications by tag and id. notify builds a notification with a fixed title, the given message
 * as ticker and body, and the given PendingIntent as its tap action, then posts it. The public ids
 * are the values NotificationReceiver compares against to decide what a tap does. The single
 * instance uses the application context and is created when getInstance is first called.
 */
package com.tencent.dingdang.speakermgr.devicemessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

public class NotificationHelper {
    /**
     * NotificationReceiver matches extra_notification_id against these three values: main opens
     * the home screen with a focused device, exit leaves for login, and screen opens the home
     * screen.
     */
    public static int mainNotificationId = 10000;
    public static int exitNotificationId = 10001;
    public static int screenNotificationId = 10002;

    private static int defaultNotificationId = 100001;

    private Context appContext = null;

    private NotificationManager notificationManager = null;

    private NotificationHelper() {
        // Holding the application context keeps this long-lived singleton from pinning an
        // activity.
        appContext = VoiceApplication.getInstance();

        notificationManager =
            (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    /**
     * The holder class is initialised by the JVM only on first access, which gives lazy,
     * thread-safe creation without locking.
     */
    private static class InstanceHolder {
        static final NotificationHelper INSTANCE = new NotificationHelper();
    }

    public static NotificationHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 显示本地通知
     *
     * @param tag            标示通知
     * @param notificationId 通知ID
     * @param message        显示信息
     * @param intent         点击操作
     */
    public void notify(String tag, int notificationId, String message, PendingIntent intent) {
        TvsLog.debug("DingdangNotification",
                "notify, tag : " + tag + ", notificationId : " + notificationId + ", message : " + message);
        Notification notification = buildNotification(message, intent);
        // A RuntimeException from the system service is logged and swallowed, so callers cannot
        // tell whether the notification was posted.
        try {
            notificationManager.notify(tag, notificationId, notification);
        } catch (RuntimeException e) {
            TvsLog.debug("DingdangNotification", "exception : " + e.getMessage());
        }
    }

    /**
     * 取消通知
     *
     * @param tag            标识通知
     * @param notificationId 通知ID
     */
    public void cancel(String tag, int notificationId) {
        TvsLog.debug("DingdangNotification",
                "cancelNotification, tag : " + tag + ", notificationId : " + notificationId);
        try {
            // Cancel needs the same tag and id pair used in notify; a different tag with the same
            // id leaves the notification in place.
            notificationManager.cancel(tag, notificationId);
        } catch (Exception e) {
            e.printStackTrace();
            TvsLog.debug("DingdangNotification", "exception : " + e.getMessage());
        }
    }

    private Notification buildNotification(String message, PendingIntent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
        // The timestamp is the build time. Auto-cancel removes the notification once the user taps
        // it.
        builder.setWhen(System.currentTimeMillis())
                .setTicker(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("音箱助手")
                .setContentText(message)
                .setAutoCancel(true);

        Notification notification = builder.build();
        // The PendingIntent is set on the built notification as the action fired when the user
        // taps it.
        notification.contentIntent = intent;
        return notification;
    }
}
