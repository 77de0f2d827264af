/*
 * Each public method stamps a type code onto a CallMessage copied from either a CallSession or a
 * CallStatus, then sets the one or two fields that type adds. fromSession and fromStatus fill the
 * shared routing fields (room, call type, sponsor, uuid, group, sender) and stamp the current
 * time. Only the CallStatus path also carries imGroupType, taken from the status extra.
 */
package com.tencent.rtccall.util;

import com.tencent.rtccall.model.CallMessage;
import com.tencent.rtccall.model.CallOption;
import com.tencent.rtccall.model.CallSession;
import com.tencent.rtccall.model.CallStatus;

/**
 * Builds the signalling messages, one method a message type: invite 1, accept 2, reject 3,
 * hang-up 4, line busy 5, heartbeat 6, call type 7, emoji 8, status request 9, status response 10,
 * and custom 100 (newSignalMessage, newGroupSignalMessage).
 */
public class CallMessageFactory {

    public static CallMessage newInviteMessage(CallSession session, String self, long timestamp) {
        CallMessage msg = fromSession(1, session, self);
        // Replaces the creation time set by fromSession with the caller's timestamp, so the invite
        // carries the time the caller chose.
        msg.timestamp = timestamp;
        // False when the session has no CallOption.
        msg.autoAccept = session.getCallOption() != null && session.getCallOption().isAutoAccept();
        return msg;
    }

    public static CallMessage newAcceptMessage(CallSession session, String self) {
        return fromSession(2, session, self);
    }

    public static CallMessage newRejectMessage(CallStatus status, String self, String reason) {
        CallMessage msg = fromStatus(3, status, self);
        // The reject reason travels in customMessage, the same field that custom signals use.
        msg.customMessage = reason;
        return msg;
    }

    public static CallMessage newHangupMessage(CallSession session, String self) {
        return fromSession(4, session, self);
    }

    public static CallMessage newBusyMessage(CallStatus status, String self) {
        return fromStatus(5, status, self);
    }

    public static CallMessage newHeartbeatMessage(CallSession session, String self) {
        return fromSession(6, session, self);
    }

    public static CallMessage newCallTypeMessage(CallSession session, String self) {
        return fromSession(7, session, self);
    }

    public static CallMessage newEmojiMessage(CallSession session, String self) {
        CallMessage msg = fromSession(8, session, self);
        // The emoji id is read from the option's session key, and is null when the session has no
        // option.
        msg.emojiId = session.getCallOption() == null ? null : session.getCallOption().getSessionKey();
        return msg;
    }

    public static CallMessage newStatusRequestMessage(CallSession session, String self) {
        return fromSession(9, session, self);
    }

    public static CallMessage newStatusResponseMessage(CallSession session, String self) {
        return fromSession(10, session, self);
    }

    public static CallMessage newSignalMessage(CallSession session, String self, String message) {
        CallMessage msg = fromSession(100, session, self);
        msg.customMessage = message;
        return msg;
    }

    public static CallMessage newGroupSignalMessage(CallStatus status, String self, String message) {
        CallMessage msg = fromStatus(100, status, self);
        msg.customMessage = message;
        return msg;
    }

    /**
     * session must not be null, since getCallOption is called on it straight away; its other
     * getters are copied as they are.
     */
    private static CallMessage fromSession(int type, CallSession session, String self) {
        CallOption option = session.getCallOption();
        CallMessage msg = new CallMessage();
        msg.type = type;
        msg.roomId = session.getCallId();
        // A session without an option sends call type 0.
        msg.callType = option == null ? 0 : option.getCallType();
        msg.sponsorId = session.getSponsor();
        msg.uuid = session.getUuid();
        msg.imGroupId = session.getGroupId();
        msg.sender = self;
        msg.timestamp = System.currentTimeMillis();
        return msg;
    }

    /**
     * status must not be null; each of its getters is copied as it is.
     */
    private static CallMessage fromStatus(int type, CallStatus status, String self) {
        CallMessage msg = new CallMessage();
        msg.type = type;
        msg.roomId = status.getCallId();
        msg.callType = status.getCallType();
        msg.sponsorId = status.getSponsor();
        msg.uuid = status.getUuid();
        msg.imGroupId = status.getImGroupId();
        // Only messages built from a CallStatus set imGroupType; session-built ones leave it at
        // its default.
        msg.imGroupType = status.getExtra();
        msg.sender = self;
        msg.timestamp = System.currentTimeMillis();
        return msg;
    }
}
