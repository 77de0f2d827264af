/*
 * Reacts to the broadcasts that LauncherApp registers this receiver for. One action shows a long
 * toast with the QUA string from QuaUtil. A connectivity change is passed to NetworkUtil along
 * with the application context held by ContextHolder2.
 */
package com.tencent.qrom.tms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.QuaUtil;

public final class AppBroadcastReceiver extends BroadcastReceiver {

	public AppBroadcastReceiver() {
	}

	public final void onReceive(Context context, Intent intent) {
	    LogUtil.LogD("AppBroadcastReceiver", "AppBroadcastReceiver receive broadcast is " + intent);
		String action = intent.getAction();

		// Any other action matches neither branch and does nothing beyond the log line above.
		if ("".equals(action)) {
			Toast.makeText(
					context, 
					"" + QuaUtil.getQua(context), 				
					Toast.LENGTH_LONG).show();
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			NetworkUtil.onNetworkChanged(ContextHolder2.getInstance().appContext);
		}
	}
}
