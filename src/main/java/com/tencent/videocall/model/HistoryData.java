/*
 * Extends FriendsInfo with call-log data: the call time, the number of records merged into this
 * one, and whether the call went unanswered. copyFrom fills the inherited contact fields from an
 * existing FriendsInfo, and equality still depends on uniqueId alone.
 */
package com.tencent.videocall.model;

public class HistoryData extends FriendsInfo{

    private long callTime;
    private int mergeCount = 1; //合并的记录数
    private boolean isLostCall = false;//是否是未接通电话

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public int getMergeCount() {
        return mergeCount;
    }

    public void setMergeCount(int mergeCount) {
        this.mergeCount = mergeCount;
    }

    public boolean isLostCall() {
        return isLostCall;
    }

    public void setLostCall(boolean lostCall) {
        isLostCall = lostCall;
    }

    /**
     * friendType is not copied and keeps its current value; a null argument throws
     * NullPointerException.
     */
    public void copyFrom(FriendsInfo friendsInfo){
        appKey = friendsInfo.appKey;
        guid = friendsInfo.guid;
        nickName = friendsInfo.nickName;
        profilePicUrl = friendsInfo.profilePicUrl;
        remark = friendsInfo.remark;
        uniqueId = friendsInfo.uniqueId;
        openId = friendsInfo.openId;
    }

    /**
     * Prints only the call fields and none of the inherited contact fields.
     */
    @Override
    public String toString() {
        return "HistoryData{" +
                "callTime=" + callTime +
                ", mergeCount=" + mergeCount +
                ", isLostCall=" + isLostCall +
                '}';
    }
}
