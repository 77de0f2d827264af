/*
 * Extends the push SDK's PushService and overrides both processMessage variants; each passes the
 * message to the superclass first and then logs its content, and nothing is forwarded to
 * ThirdPushManager.
 */
package com.tencent.dingdang.speakermgr.thirdpush;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

public class OPPOPushReceiver extends PushService {

    public static final String TAG = "OPPOPushReceiver";

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        TvsLog.info(TAG, "Receive AppMessage:" + appMessage.getContent());
    }

    @Override
    public void processMessage(Context context, SptDataMessage spt) {
        super.processMessage(context, spt);
        TvsLog.info(TAG, "Receive SptDataMessage:" + spt.getContent());
    }
}
