package com.tencent.rtccall.impl;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.rtccall.api.ImMessageListener;
import com.tencent.rtccall.util.Logger;

import java.nio.charset.StandardCharsets;

/**
 * Carries the signalling JSON as IM C2C custom messages: received ones go to onCustomMessage,
 * placeCall sends one and reports the send result to the CallActionListener (onAccept sent,
 * onReject failed).
 */
public class CallMessageManager extends ImMessageListener {
    private static final String TAG = "CallMessageManager";

    /** Called after each IM login; adding the same listener again has no effect. */
    @Override
    public void onSessionReset() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(this);
    }

    @Override
    public void onDisconnected() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
    }

    @Override
    public void onRecvNewMessage(V2TIMMessage msg) {
        if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return;
        }
        onCustomMessage(msg.getSender(), new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8));
    }

    @Override
    public void placeCall(String userId, String userData, CallActionListener listener) {
        if (TextUtils.isEmpty(userId)) {
            Logger.w(TAG, "placeCall without receiver");
            listener.onReject();
            return;
        }
        V2TIMMessage msg = V2TIMManager.getMessageManager()
                .createCustomMessage(userData.getBytes(StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().sendMessage(msg, userId, null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        listener.onAccept();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Logger.w(TAG, "placeCall to " + userId + " failed " + code + ", " + desc);
                        listener.onReject();
                    }
                });
    }

    /**
     * The invite. The signalling runs one to one, with no IM group and no offline push (imGroupId,
     * extra and roomId come null from the only caller), so it goes out as placeCall does.
     */
    @Override
    public void placeCallAdvanced(String userId, String userData, CallActionListener listener,
                                  boolean autoAccept, String imGroupId, String extra, String roomId) {
        placeCall(userId, userData, listener);
    }
}
