/*
 * Per-participant state stored as values in CallSession's member map. userId has a getter and
 * setter, while online and joinTime have only setters. All flags start false and joinTime starts
 * at 0.
 */
package com.tencent.rtccall.model;

public class CallMember {
    // 是否在线
    private boolean online = false;
    // 是否打开视频
    private boolean videoOn = false;
    // 是否打开音频
    private boolean audioOn = false;
    // 加入时间
    private long    joinTime = 0;

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }
}
