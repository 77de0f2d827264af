/*
 * Handles the push SDK's callbacks and keeps the latest content, topic, alias, user account,
 * registration id and accept-time window in instance fields. It forwards data to ThirdPushManager
 * in two cases: a clicked notification's extra map goes to handleMapMessage, and a register result
 * with code 0 hands the registration id to registerPushToken. The other callbacks only log and
 * update fields.
 */
package com.tencent.dingdang.speakermgr.thirdpush;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;
import java.util.Map;

public class XIAOMIPushReceiver extends PushMessageReceiver {

    public static final String TAG = "XIAOMIPushReceiver";

    /**
     * These hold the latest values from the callbacks, each null until its callback sets it.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        TvsLog.info(TAG, "onReceivePassThroughMessage context:" + context + ", message:" + message);
        // Content is taken from every pass-through message, whether or not any identifier is set.
        mMessage = message.getContent();
        // Only one of topic, alias or user account is stored: the first non-empty of getTopic(),
        // getAlias() and getUserAccount(), in that order.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        TvsLog.info(TAG, "onNotificationMessageClicked context:" + context + ", message:" + message);
        // Updates the same fields as a pass-through message; then the extra map drives
        // handleMapMessage, which also starts CheckLoginActivity.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        // The extra map is passed on unchecked; handleMapMessage returns early only when it is
        // empty.
        Map<String, String> map = message.getExtra();
        ThirdPushManager.getInstance().handleMapMessage(map);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        TvsLog.info(TAG, "onNotificationMessageArrived context:" + context + ", message:" + message);
        // An arriving notification only records content and identifiers; nothing is parsed or
        // forwarded until the user taps it.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        TvsLog.info(TAG, "onCommandResult context:" + context + ", message:" + message);
        // Arguments are read by position: cmdArg1 is the first and cmdArg2 the second, each null
        // when the list is null or too short. For example, accept-time with arguments [a, b] sets
        // mStartTime to a and mEndTime to b.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Every branch updates state only when getResultCode() returns 0. Other values leave the fields as
        // they were.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }

        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }

        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }

        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }

        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }

        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        TvsLog.info(TAG, "onReceiveRegisterResult context:" + context + ", message:" + message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // The token is registered only for the register command and only when getResultCode() returns 0.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                ThirdPushManager.getInstance().registerPushToken("XIAOMI", mRegId);
            }
        }
    }

}
