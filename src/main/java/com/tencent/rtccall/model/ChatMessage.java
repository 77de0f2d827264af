/*
 * Converts chat messages between fields and JSON with the keys msgType, content and emoji_id.
 * toJson always writes msgType and adds content and emoji_id only when they are non-empty.
 * fromJson never returns null, even on unparsable input. createMessage builds a message with its
 * emoji left null.
 */
package com.tencent.rtccall.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 自定义消息类: 接收/发送发消息用
 */
public class ChatMessage {
    /** 消息类型 */
    public  int     msgType = 1;
    public  String  content;
    /**
     * Serialized under the key emoji_id, not emojiId.
     */
    public  String  emojiId;

    public String toJson() {
        JSONObject callMessage = null;
        try {
            callMessage = new JSONObject();
            callMessage.put("msgType", msgType);
            if (!TextUtils.isEmpty(content)) {
                callMessage.put("content", content);
            }
            if (!TextUtils.isEmpty(emojiId)) {
                callMessage.put("emoji_id", emojiId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return callMessage == null ? "" : callMessage.toString();
    }

    public static ChatMessage fromJson(String message) {
        ChatMessage msg = new ChatMessage();
        try {
            JSONObject customMessage = new JSONObject(message);
            // optInt gives 0 when msgType is absent, unlike the field default of 1. If the text
            // does not parse, the returned object keeps msgType 1 with null content and emojiId.
            msg.msgType = customMessage.optInt("msgType");
            // Absent keys read as "", so content or emojiId omitted by toJson for being empty
            // comes back as "".
            msg.content = customMessage.optString("content");
            msg.emojiId = customMessage.optString("emoji_id");
        }
        catch (Exception e) { e.printStackTrace(); }
        return msg;
    }

    public static ChatMessage createMessage(int msgType, String content) {
        ChatMessage message = new ChatMessage();
        message.msgType = msgType;
        message.content = content;
        return message;
    }
}
