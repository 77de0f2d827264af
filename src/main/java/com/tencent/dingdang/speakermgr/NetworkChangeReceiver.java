/*
 * Broadcast receiver that checks connectivity through NetworkUtils whenever an intent arrives,
 * whatever its action, and shows a toast with the network_not_connect string when no network is
 * connected.
 */
package com.tencent.dingdang.speakermgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.misc.NetworkUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
            if (!NetworkUtils.isNetworkConnected(context)) {
                ToastHelper.makeText(context, context.getString(R.string.network_not_connect), 0).show();
            }
    }
}
