/*
 * Serializes call signaling messages to JSON text and back. toJson writes the scalar fields under
 * fixed keys, adding auto_accept only for type 1, and custom_message for type 100 or a non-empty
 * customMessage. fromJson reads the same keys with opt* defaults, so missing keys become 0, false
 * or "" rather than errors. receivers and extraReceivers take part in neither direction;
 * actionParam is read by fromJson but not written by toJson.
 */
package com.tencent.rtccall.model;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 Call信令消息对象，用户发送/接收自定义消息的协议封装
 */
public class CallMessage {

    // 呼叫信令类型
    public int    type;
    public int    callType;
    public String sponsorId;
    public String imGroupId;
    public String imGroupType;
    public List<String> receivers = null;
    /**
     * Starts as an empty list, unlike receivers, which starts null.
     */
    public List<String> extraReceivers = new LinkedList<String>();
    public int    roomId;
    public String uuid;
    public String sender;
    public String customMessage;
    public boolean autoAccept = false;
    public long timestamp;
    // emoji id
    public String emojiId;
    public String actionParam;

    public String toJson() {
        JSONObject callMessage = new JSONObject();
        try {
            callMessage.put("type", type);
            callMessage.put("callType", callType);
            callMessage.put("roomId", roomId);
            // org.json drops a key whose put value is null, so null string fields are left out
            // instead of written as null.
            callMessage.put("sponsorId", sponsorId);
            callMessage.put("uuid", uuid);
            callMessage.put("imGroupId", imGroupId);
            callMessage.put("imGroupType", imGroupType);
            callMessage.put("sender", sender);
            // Spelled "tameStamp" in both toJson and fromJson; changing one side alone breaks the
            // round trip.
            callMessage.put("tameStamp", timestamp);
            callMessage.put("emojiId", emojiId);

            if (type == 1) {
                callMessage.put("auto_accept", autoAccept);
            }

            // Example: type 100 with customMessage "" writes "custom_message":"", while type 2
            // with "" writes nothing.
            if (type == 100 || !TextUtils.isEmpty(customMessage)) {
                callMessage.put("custom_message", customMessage);
            }
        }
        catch (JSONException e) { e.printStackTrace(); }

        return callMessage.toString();
    }

    public static CallMessage fromJson(String message) {
        CallMessage msg = null;
        try {
            JSONObject callMessage = new JSONObject(message);
            // Created only after the text parses, so invalid JSON yields null instead of a
            // half-filled object.
            msg = new CallMessage();
            msg.type = callMessage.optInt("type");
            msg.callType = callMessage.optInt("callType");
            msg.roomId = callMessage.optInt("roomId");
            msg.sponsorId = callMessage.optString("sponsorId");
            msg.uuid = callMessage.optString("uuid");
            msg.imGroupId = callMessage.optString("imGroupId");
            msg.imGroupType = callMessage.optString("imGroupType");
            msg.sender = callMessage.optString("sender");
            msg.timestamp = callMessage.optLong("tameStamp");
            msg.emojiId = callMessage.optString("emojiId");
            msg.actionParam = callMessage.optString("actionParam");

            // Other types keep autoAccept false even when the key is present.
            if (msg.type == 1) {
                msg.autoAccept = callMessage.optBoolean("auto_accept");
            }

            // Read for every type; optString gives "" for an absent key, so a null customMessage
            // on the sending side arrives as "".
            msg.customMessage = callMessage.optString("custom_message");
        }
        catch (JSONException e) { e.printStackTrace(); }
        return msg;
    }
}
