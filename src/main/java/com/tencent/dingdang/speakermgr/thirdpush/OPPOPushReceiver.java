package com.tencent.dingdang.speakermgr.thirdpush;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.e.d;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

/**
 * Both overloads only hand off to the SDK and log afterwards. Nothing reaches ThirdPushManager
 * from here.
 */
public class OPPOPushReceiver extends PushService {

    public static final String TAG = "OPPOPushReceiver";

    @Override
    public void processMessage(Context context, com.coloros.mcssdk.e.a_2 appMessage) {
        super.processMessage(context, appMessage);
        TvsLog.info(TAG, "Receive AppMessage:" + appMessage.a_4());
    }

    @Override
    public void processMessage(Context context, d spt) {
        super.processMessage(context, spt);
        TvsLog.info(TAG, "Receive SptDataMessage:" + spt.a_4());
    }
}
