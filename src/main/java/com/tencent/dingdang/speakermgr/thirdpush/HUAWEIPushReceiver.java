/*
 * Takes callbacks from the push SDK's receiver base class, logs each one, and forwards token and
 * notification data to the ThirdPushManager singleton. onToken registers the token under its
 * manufacturer label. onEvent cancels the tapped notification and parses any JSON payload carried
 * in the extras. Each override ends by calling the superclass method.
 */
package com.tencent.dingdang.speakermgr.thirdpush;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

public class HUAWEIPushReceiver extends PushReceiver {

    public static final String TAG = "HUAWEIPushReceiver";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        TvsLog.info(TAG, "onToken context:" + context + ", token:" + token
                + ", bundle:" + extras);
        ThirdPushManager.getInstance().registerPushToken("HUAWEI",
                token);
        super.onToken(context, token, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        TvsLog.info(TAG, "onPushState context:" + context + ", pushState:"
                + pushState);
        super.onPushState(context, pushState);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        TvsLog.info(TAG, "onPushMsg context:" + context + ", msg:" + msg
                + ", bundle:" + bundle);
        try {
            // The pass-through payload is decoded as UTF-8 only for the log and is not parsed; a
            // decode failure is printed and ignored before super handles the message.
            String message = new String(msg, "UTF-8");
            TvsLog.info(TAG, "收到PUSH透传消息,消息内容为:" + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        TvsLog.info(TAG, "onEvent context:" + context + ", event:" + event
                + ", bundle:" + extras);
        if (Event.NOTIFICATION_OPENED.equals(event)
                || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId reads as 0, which skips the cancel, so only a non-zero id
            // removes a notification from the tray.
            int notifyId = extras.getInt("pushNotifyId", 0);
            TvsLog.info(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
            if (notifyId != 0) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        // This runs for every event type, not only for clicks. A null pushMsg skips parsing, and a
        // string that is not a JSON array is dropped by the JSONException catch in
        // parseJsonMessage.
        String message = extras.getString("pushMsg");
        TvsLog.info(TAG, "message:" + message);
        if (message != null) {
            ThirdPushManager.getInstance().parseJsonMessage(message);
        }
        super.onEvent(context, event, extras);
    }

}
