/*
 * A mutable holder for one parsed push message, whose public fields ThirdPushManager reads and
 * writes directly; toString formats every field for logging.
 */
package com.tencent.dingdang.speakermgr.thirdpush;

/**
 * 推送消息数据解析类
 */
public class ThirdPushMsg {

    public static final int MSG_TYPE_INCOMECALL = 1;//来电呼叫
    public static final int MSG_TYPE_MISSEDCALL = 6;//记录未接来电

    /**
     * These defaults apply to any field a payload leaves out: a message with no msgType counts as
     * an incoming call, and callType starts at 2.
     */
    public int callType = 2;
    public int msgType = MSG_TYPE_INCOMECALL;
    public String receiver = "";
    public int roomId = 0;
    public String sender = "";
    public long timeStamp = 0;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ThirdPushMsg{");
        builder.append("callType=").append(callType);
        builder.append(", msgType=").append(msgType);
        builder.append(", receiver='").append(receiver).append('\'');
        builder.append(", roomId=").append(roomId);
        builder.append(", sender='").append(sender).append('\'');
        builder.append(", timeStamp=").append(timeStamp);
        builder.append('}');
        return builder.toString();
    }
}
