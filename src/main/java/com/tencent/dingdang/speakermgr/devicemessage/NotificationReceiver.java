/*
 * Handles notification taps delivered as broadcasts. It reads the notification id, the device dsn
 * and an optional stat event name from the intent extras, records the stat event, then acts on the
 * id. The main id stores the dsn as the focused device and opens the home screen, the exit id
 * broadcasts "exit_app" and opens the login check, and the screen id opens the home screen. Any
 * other id only records the stat. Exceptions are caught and printed so that a bad intent does not
 * crash the receiver.
 */
package com.tencent.dingdang.speakermgr.devicemessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.activity.CheckLoginActivity;
import com.tencent.dingdang.speakermgr.home.ScreenMainActivity;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.util.PrefUtils;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.videocall.activity.VideoCallActivity;

public class NotificationReceiver extends BroadcastReceiver {

	private static final String TAG = "NotificationReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// The default of 0 matches none of NotificationHelper's ids, so an intent without this
			// extra falls through every branch.
			int notificationId = intent.getIntExtra("extra_notification_id", 0);
			String devDSN = intent.getStringExtra("extra_device_dsn");
			final String statEventName = intent.getStringExtra("extra_stat_event_name");
			if (!TextUtils.isEmpty(statEventName))
				StatManager.trigger(statEventName);
			if (notificationId == NotificationHelper.mainNotificationId) {
				// The dsn is saved before the activity starts so the home screen can read the
				// focused device when it opens.
				PrefUtils.putString2(VoiceApplication.getInstance(), "focus_devDSN", devDSN);
				startMainActivity(context);
			} else if (notificationId == NotificationHelper.exitNotificationId) {
				exitApp(notificationId);
			} else if (notificationId == NotificationHelper.screenNotificationId) {
				startMainActivity(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startMainActivity(Context context) {
		try {
			// While a video call is active the tap does not open the home screen, so the call
			// screen stays in front.
			if (!VideoCallActivity.isActive) {
				Intent it = new Intent(context, ScreenMainActivity.class);
				// NEW_TASK is needed because a receiver's context is not an activity.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		} catch (Exception e) {
			TvsLog.error(TAG, e);
		}
	}

	private void exitApp(int notificationId) {

		Context context = VoiceApplication.getInstance();

		Intent intent = new Intent();
		// The exit broadcast goes out before the login activity starts, so listeners can close
		// their screens first.
		intent.setAction("exit_app");
		context.sendBroadcast(intent);

		Intent LoginIntent = new Intent(context, CheckLoginActivity.class);
		LoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(LoginIntent);
	}
}
