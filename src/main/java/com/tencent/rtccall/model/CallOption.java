/*
 * Mutable call settings with defaults: callType 2, no auto-accept, callId 0, the name "New Call"
 * and a 10-second timeout. callType, autoAccept, callId and sessionKey have accessors; sessionKey
 * stays null until set.
 */
package com.tencent.rtccall.model;

/**
 Call配置参数
 */
public class CallOption {

    // 呼叫配置
    private int callType = 2;                                                  // 呼叫类型
    private boolean autoAccept = false;

    // Session配置
    private int callId = 0;
    private String callName = "New Call";                                      // 呼叫名
    private long timeoutSeconds = 10L;                                         // 呼叫超时时间

    private String sessionKey;

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setAutoAccept(boolean autoAccept) {
        this.autoAccept = autoAccept;
    }

    public boolean isAutoAccept() {
        return autoAccept;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Shows only callId and callType; sessionKey and autoAccept are left out.
     */
    @Override
    public String toString() {
        // With the defaults this gives "[callId : 0, callType : 2]".
        return new StringBuilder()
                .append("[callId : ").append(callId)
                .append(", callType : ").append(callType)
                .append("]").toString();
    }
}
