/*
 * Connects the push SDK's client receiver to ThirdPushManager: a clicked notification's parameter
 * map goes to processMapMessage, and a new registration id is registered as the push token under
 * its manufacturer label.
 */
package com.tencent.dingdang.speakermgr.thirdpush;

import android.content.Context;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class VIVOPushReceiver extends OpenClientPushMessageReceiver {

	public static final String TAG = "VIVOPushReceiver";

	@Override
	public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
		TvsLog.info(TAG, "onNotificationMessageClicked context:" + context + ", msg:" + msg);
		// The params map is passed on as it is; processMapMessage returns early when the map is
		// empty.
		Map<String, String> params = msg.getParams();
		ThirdPushManager.getInstance().processMapMessage(params);
	}

	@Override
	public void onReceiveRegId(Context context, String regId) {
		TvsLog.info(TAG, "onReceiveRegId context:" + context + ", regId:" + regId);
		ThirdPushManager.getInstance().registerPushToken("VIVO", regId);
	}

}
