package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's message manager: custom messages only, one to one, sent through
 * {@link V2TIMManager}'s relay link.
 */
public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(null, data);
    }

    /**
     * The relay reaches online users only and knows no groups: groupID, priority, onlineUserOnly
     * and offlinePushInfo have nothing to act on.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager.getInstance().send(receiver, message, callback);
        return message.getMsgID();
    }

    void deliver(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvNewMessage(message);
        }
    }
}
