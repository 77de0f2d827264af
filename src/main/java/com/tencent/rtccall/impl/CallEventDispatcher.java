package com.tencent.rtccall.impl;

import android.os.Handler;
import android.os.Looper;

import com.tencent.rtccall.api.RtcEventListener;

/**
 * Hands CallManagerImpl's call events to the RtcEventListener on the main thread. The listener's
 * method names do not tell the event: onIncomingCall is the incoming call, onCallAccepted the
 * established call, onCallEnded the ended call, onError the error, onCallSent the sent invite,
 * onCallResponse the call-type response and onMessageReceived the custom message.
 */
public class CallEventDispatcher {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RtcEventListener listener;

    public void setListener(RtcEventListener listener) {
        this.listener = listener;
    }

    public void onError(int code, String msg, int callId) {
        post(() -> listener.onError(code, msg, callId));
    }

    public void onIncomingCall(int callId, String sender, int callType, boolean autoAccept) {
        post(() -> listener.onIncomingCall(callId, sender, callType, autoAccept));
    }

    public void onCallResponse(int callId, int callType, String sender) {
        post(() -> listener.onCallResponse(callId, callType, sender));
    }

    public void onCallAccepted(String userId, int callId) {
        post(() -> listener.onCallAccepted(userId, callId));
    }

    public void onCallEnded(int callId, int code, String msg) {
        post(() -> listener.onCallEnded(callId, code, msg));
    }

    public void onCustomMessage(int callId, String sender, String json) {
        post(() -> listener.onMessageReceived(callId, sender, json));
    }

    public void onCallSent(String userId, int callId) {
        post(() -> listener.onCallSent(userId, callId));
    }

    private void post(Runnable event) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.run();
        } else {
            mainHandler.post(() -> {
                if (listener != null) {
                    event.run();
                }
            });
        }
    }
}
