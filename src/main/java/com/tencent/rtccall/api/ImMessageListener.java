/*
 * Abstract IM advanced-message listener with one shared instance, a CallMessageManager built by
 * the holder class on the first getInstance call. Subclasses place calls, while onCustomMessage
 * forwards incoming custom messages to the single ResultCallback.
 */
package com.tencent.rtccall.api;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.rtccall.impl.CallMessageManager;

public abstract class ImMessageListener extends V2TIMAdvancedMsgListener {
    /**
     * Holds one callback at a time: setCallback replaces it, and null stops forwarding.
     */
    private ResultCallback callback;

    public interface ResultCallback {
        void onResult(String code, String msg);
    }

    public interface CallActionListener {
        void onAccept();

        void onReject();
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public static ImMessageListener getInstance() {
        return ImMessageListener.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static ImMessageListener INSTANCE = new CallMessageManager();
    }

    /**
     * Empty defaults that subclasses may override.
     */
    public void onDisconnected() {

    }

    public void onSessionReset() {

    }

    public void onCustomMessage(String userId, String message) {
        if (callback != null) {
            // The sender's userId is passed as the code argument and the message text as msg.
            callback.onResult(userId, message);
        }
    }

    public abstract void placeCall(String userId, String userData, CallActionListener listener);

    public abstract void placeCallAdvanced(String userId, String userData, ImMessageListener.CallActionListener listener, boolean autoAccept, String imGroupId, String extra, String roomId);
}
