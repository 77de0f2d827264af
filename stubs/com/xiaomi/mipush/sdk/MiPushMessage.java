// Stand-in for the Xiaomi MiPush SDK: a message delivered to PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * No setters, unlike MiPush's: all getters but getExtra give null.
 */
public class MiPushMessage {
    private String content;
    private String topic;
    private String alias;
    private String userAccount;
    private Map<String, String> extra = new HashMap<>();

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
