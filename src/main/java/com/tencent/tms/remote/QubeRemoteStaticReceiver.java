/*
 * Handles manifest broadcasts by starting the remote service with a start mode in the extra
 * remote_start_model: 3 for connectivity changes, 5 for the wake-up alarm and -1 for any other
 * action. The service-check action does not start the service; it cancels the wake-up alarm when
 * the service is not running. Exceptions are swallowed.
 */
package com.tencent.tms.remote;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.tms.remote.utils.QubeRemoteConstants;
import com.tencent.tms.remote.utils.RemoteFileLog;
import com.tencent.tms.utils.PublicDeviceUtils;

public class QubeRemoteStaticReceiver extends BroadcastReceiver {
    private final static String TAG = "QubeRemoteStaticReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // Stays -1 for an action not matched below, and the service still starts.
            int startFlg = -1;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                String extraInfo = null;
                boolean isNoConnectivity = false;
                // Both extras are read only for the log line.
                try {
                    extraInfo = intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
                    isNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                } catch (Exception e) {

                }
                RemoteFileLog.saveTraceLog(TAG, " extraInfo = " + extraInfo + "   noConnectivity = " + isNoConnectivity);
                startFlg = 3;
            } else if (QubeRemoteConstants.ACTION_REMOTE_WAKEUP_INTERVAL.equals(action)) {
                startFlg = 5;
            } else if (QubeRemoteConstants.ACTION_REMOTE_CHECK_SERVIVE_ACTIVE.equals(action)) {
                //检查service活性
                checkService(context);
                return;
            }

            startRemoteServiceForWakeup(context, startFlg);
        } catch (Exception e) {
        }
    }

    public static void startRemoteServiceForWakeup(Context ctx, int startFlg) {
        RemoteFileLog.saveTraceLog(TAG, " startRemoteServiceForWakeup startFlg = " + startFlg);
        if (ctx == null) {
            return;
        }
        try {
            Intent startTool = new Intent(ctx, QubeRemoteService.class);
            startTool.putExtra("remote_start_model", startFlg);
            ctx.startService(startTool);
            RemoteFileLog.saveTraceLog(TAG, " startService end");
        } catch (Exception e) {
            e.printStackTrace();
            RemoteFileLog.saveTraceLog(TAG, e);
        }
    }

    /**
     * Synchronized on the class, so concurrent checks run one at a time.
     */
    public synchronized static void checkService(Context ctx) {
        try {
            // 判断 wake服务是否正在运行
            if (!PublicDeviceUtils.isServiceActive(ctx, "com.tencent.tms.remote.QubeRemoteService")) {
                // 服务未运行时取消定时唤醒的alarm
                final AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                if (am == null) {
                    return;
                }

                Intent wakeupIntent = new Intent(QubeRemoteConstants.ACTION_REMOTE_WAKEUP_INTERVAL).setPackage(ctx.getPackageName());
                // Same action, package and request code 0 as the engine's alarm intent, so the
                // cancel matches the scheduled alarm.
                PendingIntent wakeupAlarmSender = PendingIntent.getBroadcast(ctx, 0, wakeupIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                am.cancel(wakeupAlarmSender);
            }
        } catch (Exception e) {
        }
    }
}
