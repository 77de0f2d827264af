/*
 * Mutable snapshot of the local user's call state. It holds the id, type, own user id, sponsor, IM
 * group, extra data, uuid, an enabled flag and two lists of user ids. Most fields have a getter
 * and setter. enabled can only be set, and invitees has only a getter, so it changes only by
 * editing the returned list.
 */
package com.tencent.rtccall.model;

import java.util.ArrayList;
import java.util.List;

/**
 Call 状态
 */
public class CallStatus {

    private int     callId;
    private int     callType;               // 呼叫类型
    private String  userId;                 // 自己的ID
    private String  sponsor;                // 呼叫者userId
    private String  imGroupId;              // im群组id
    private String  extra;
    private String  uuid;
    private boolean enabled = false;
    /**
     * setMembers swaps the reference, so after setMembers(null) getMembers returns null.
     */
    private List<String> members = new ArrayList<String>();
    /**
     * The same list instance for the object's whole lifetime; callers fill it through getInvitees.
     */
    private List<String> invitees = new ArrayList<String>();

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor =  sponsor;
    }

    public List<String> getMembers() {
        return members;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public List<String> getInvitees() {
        return invitees;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Leaves out imGroupId, extra, enabled and both lists. Example: callId 5, type 2, user
        // "a", sponsor "b" and a null uuid give "[ callId : 5, callType : 2, userId : a, sponsor :
        // b, uuid : null]".
        return new StringBuilder()
                .append("[ callId : ").append(callId)
                .append(", callType : ").append(callType)
                .append(", userId : ").append(userId)
                .append(", sponsor : ").append(sponsor)
                .append(", uuid : ").append(uuid)
                .append("]").toString();
    }
}
