package com.tencent.imsdk.v2;

import java.util.UUID;

/** Stand-in for the IM SDK's message: a custom element with its sender. */
public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    private final String msgID = UUID.randomUUID().toString();
    private final String sender;
    private final V2TIMCustomElem customElem;

    V2TIMMessage(String sender, byte[] data) {
        this.sender = sender;
        customElem = new V2TIMCustomElem(data);
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    /**
     * Always custom here, unlike the IM SDK, which reports each message's actual element type.
     */
    public int getElemType() {
        return V2TIM_ELEM_TYPE_CUSTOM;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
