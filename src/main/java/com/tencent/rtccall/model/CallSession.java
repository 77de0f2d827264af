/*
 * Mutable record of one call. It holds the call's CallOption, a map of CallMember values, and the
 * sponsor, uuid, group, sender, extra, room id and start time. getCallId reads the id through the
 * option and returns -1 while no option is set. toString prints the option through
 * CallOption.toString, plus sponsor and uuid.
 */
package com.tencent.rtccall.model;

import java.util.HashMap;

/**
 Call Session 对象
 */
public class CallSession {
    /** 呼叫配置 */
    private CallOption               callOption;
    /**
     * Live map: getMembers returns this same object, so callers add and remove members on it
     * directly.
     */
    private HashMap<String, CallMember> members = new HashMap<String, CallMember>();         // 信令对象
    /** 呼叫者ID */
    private String                   sponsor;

    private String                   uuid;

    private String 					 groupId;

    private String 					 sender;

    private String                    extra = null;

    private String                   roomId;

    private long                     startTime;

    public CallOption getCallOption() {
        return callOption;
    }

    public void setCallOption(CallOption options) {
        this.callOption = options;
    }

    public int getCallId() {
        return callOption == null ? -1 :callOption.getCallId();
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public HashMap<String, CallMember> getMembers() {
        return members;
    }

    /**
     * Returns whichever value the HashMap iterates first, which is not tied to insertion order;
     * null when the map is empty.
     */
    public CallMember getFirstMember() {
        for (CallMember currentcall : members.values()) {
            return currentcall;
        }
        return null;
    }

    /**
     * groupId, sender, extra, roomId and startTime keep their values across a reset.
     */
    public void reset() {
        callOption = null;
        sponsor = null;
        uuid = null;
        members.clear();
    }

    @Override
    public String toString() {
        // Example with a default option: "[callOption : [callId : 0, callType : 2], sponsor :
        // null, uuid : null]"; a null option prints as an empty string.
        return new StringBuilder()
                .append("[callOption : ").append(callOption == null ? "" : callOption.toString())
                .append(", sponsor : ").append(sponsor)
                .append(", uuid : ").append(uuid)
                .append("]").toString();
    }
}
