package com.tencent.rtccall.api;

/**
 * 视频事件回调监听器
 */
public interface RtcEventListener {

    /**
     * 进入房间的回调
     * @param callId 所要进入的房间callId
     * @param result 结果
     * @param reason 错误原因
     */
    void onEnterRoom(int callId, int result, String reason);

    void onUserJoin(int callId, String userId, int position);

    void onUserStatusChanged(int callId, String userId, int event, boolean hasVideo);

    /**
     * Unlike the other callbacks, onUserLeave and onUserError carry no callId.
     */
    void onUserLeave(String userId, int reason);

    void onMessageReceived(int callId, String userId, String data);

    void onRoomError(int callId, int errorCode, String reason);

    void onUserError(String userId, int errorCode);
}
