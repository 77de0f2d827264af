/*
 * Callback interface for call lifecycle events; each of its seven methods receives the callId of
 * the call the event belongs to.
 */
package com.tencent.rtccall.api;

/**
 * 视频事件回调监听器
 */
public interface RtcEventListener {

    /**
     * 通话结束的回调
     * @param callId 结束的通话callId
     * @param result 结束原因码
     * @param reason 结束原因
     */
    void onCallEnded(int callId, int result, String reason);

    void onError(int errorCode, String message, int callId);

    void onIncomingCall(int callId, String userId, int callType, boolean autoAccept);

    void onCallSent(String userId, int callId);

    void onMessageReceived(int callId, String userId, String data);

    void onCallResponse(int callId, int callType, String sender);

    void onCallAccepted(String userId, int callId);
}
