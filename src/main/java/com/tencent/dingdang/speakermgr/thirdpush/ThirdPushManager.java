/*
 * Turns incoming push payloads (a JSON array, a string map or a Bundle) into a ThirdPushMsg,
 * stores it as the shared current message, and records a missed call or an incoming-call
 * statistic. Receivers reach it through the lazily created singleton and also hand it their push
 * tokens to register. Each parse method that completes ends the same way: a missed-call type with
 * a non-empty sender updates MissedCallMgr, the message replaces currentMsg, and trackIncomingPush
 * counts incoming calls. handlePushMsg reads currentMsg, so a parse must run before it;
 * handleMapMessage also starts CheckLoginActivity.
 */
package com.tencent.dingdang.speakermgr.thirdpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.activity.CheckLoginActivity;
import com.tencent.dingdang.speakermgr.core.DevicePushRegister;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.rtccall.api.ImMessageListener;
import com.tencent.videocall.MissedCallMgr;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPushManager {

    private final static String TAG = "ThirdPushManager";

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private volatile static ThirdPushManager instance = null;

    /**
     * Written by every parse method and read by handlePushMsg and trackIncomingPush; it stays null
     * until the first parse.
     */
    private ThirdPushMsg currentMsg = null;

    public static ThirdPushManager getInstance() {
        if (instance == null) {
            synchronized (ThirdPushManager.class) {
                if (instance == null) {
                    instance = new ThirdPushManager();
                }
            }
        }
        return instance;
    }

    public ThirdPushMsg getCurrentMsg() {
        return currentMsg;
    }

    public void setCurrentMsg(ThirdPushMsg currentMsg) {
        this.currentMsg = currentMsg;
    }

    public void registerPushToken(String manufacturer, String token) {
        TvsLog.info(TAG, "registerPushToken manufacturer:" + manufacturer + ", token:" + token);
        DevicePushRegister.register(manufacturer, token);
    }

    /**
     * Json数据解析 (json)
     */
    public void parseJsonMessage(String message) {
        try {
            ThirdPushMsg thirdPushMsg = new ThirdPushMsg();
            JSONArray jsonArray = new JSONArray(message);
            // Each array element is read as an object, and the if/else chain takes only the first
            // matching key in that object. For example, {"sender":"a","msgType":6} sets sender and
            // leaves msgType at its default of 1. Elements that are not objects are skipped, and a
            // later object with the same key overwrites an earlier one.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject job = jsonArray.optJSONObject(i);
                if (job != null) {
                    if (job.has("sender")) {
                        thirdPushMsg.sender = job.optString("sender");
                    } else if (job.has("receiver")) {
                        thirdPushMsg.receiver = job.optString("receiver");
                    } else if (job.has("timeStamp")) {
                        thirdPushMsg.timeStamp = job.optLong("timeStamp");
                    } else if (job.has("msgType")) {
                        thirdPushMsg.msgType = job.optInt("msgType");
                    } else if (job.has("callType")) {
                        thirdPushMsg.callType = job.optInt("callType");
                    } else if (job.has("roomId")) {
                        thirdPushMsg.roomId = job.optInt("roomId");
                    }
                }
            }
            TvsLog.info(TAG, thirdPushMsg.toString());
            // Missing fields keep the ThirdPushMsg defaults, so an array with no msgType is
            // treated as an incoming call and counted by trackIncomingPush.
            if (ThirdPushMsg.MSG_TYPE_MISSEDCALL == thirdPushMsg.msgType
                    && !TextUtils.isEmpty(thirdPushMsg.sender)) {
                MissedCallMgr.getInstance().updateMissedCall(true, thirdPushMsg.sender);
            }
            currentMsg = thirdPushMsg;
            trackIncomingPush();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs currentMsg into a JSON call object and, only for incoming calls, hands it to
     * ImMessageListener as a custom message from the sender. currentMsg must already be set by a
     * parse.
     */
    public void handlePushMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", currentMsg.msgType);
            jsonObject.put("callType", currentMsg.callType);
            jsonObject.put("roomId", currentMsg.roomId);
            jsonObject.put("sponsorId", currentMsg.sender);
            // The uuid joins room, sender and timestamp: roomId 42, sender "u1" and timeStamp 1000
            // give "42_u1_1000".
            jsonObject.put("uuid", currentMsg.roomId + "_" + currentMsg.sender + "_" + currentMsg.timeStamp);
            jsonObject.put("imGroupId", currentMsg.roomId);
            jsonObject.put("imGroupType", "Public");
            jsonObject.put("sender", currentMsg.sender);
            jsonObject.put("tameStamp", currentMsg.timeStamp);
            jsonObject.put("auto_accept", false);

            TvsLog.info(TAG, "handlePushMsg:" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException from put is printed, and the object built up to that point is still used
        // below.
        if (ThirdPushMsg.MSG_TYPE_INCOMECALL == currentMsg.msgType) {
            ImMessageListener.getInstance().onCustomMessage(currentMsg.sender, jsonObject.toString());
        }
    }

    /**
     * Map数据解析
     */
    public void handleMapMessage(Map<String, String> map) {
        // An empty map returns at once, so currentMsg keeps its last value and no activity starts.
        if (map.isEmpty())
            return;
        ThirdPushMsg thirdPushMsg = new ThirdPushMsg();
        // Every recognised key is read in any order. Numeric values go through Long.valueOf or
        // Integer.valueOf with no catch, so a non-numeric value throws NumberFormatException to
        // the caller before currentMsg changes.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            TvsLog.info(TAG, "Key = " + entry.getKey() + ", Value = " + entry.getValue());
            if (entry.getKey().equals("sender")) {
                thirdPushMsg.sender = entry.getValue();
            } else if (entry.getKey().equals("timeStamp")) {
                thirdPushMsg.timeStamp = Long.valueOf(entry.getValue());
            } else if (entry.getKey().equals("receiver")) {
                thirdPushMsg.receiver = entry.getValue();
            } else if (entry.getKey().equals("roomId")) {
                thirdPushMsg.roomId = Integer.valueOf(entry.getValue());
            } else if (entry.getKey().equals("msgType")) {
                thirdPushMsg.msgType = Integer.valueOf(entry.getValue());
            } else if (entry.getKey().equals("callType")) {
                thirdPushMsg.callType = Integer.valueOf(entry.getValue());
            }
        }
        TvsLog.info(TAG, thirdPushMsg.toString());
        if (ThirdPushMsg.MSG_TYPE_MISSEDCALL == thirdPushMsg.msgType
                && !TextUtils.isEmpty(thirdPushMsg.sender)) {
            MissedCallMgr.getInstance().updateMissedCall(true, thirdPushMsg.sender);
        }
        currentMsg = thirdPushMsg;
        trackIncomingPush();

        // Starts CheckLoginActivity from the application context once the message is stored;
        // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context that is not an
        // activity.
        Intent intent0 = new Intent(VoiceApplication.getInstance(), CheckLoginActivity.class);
        intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VoiceApplication.getInstance().startActivity(intent0);
    }

    /**
     * Bundle数据解析
     */
    public void handleBundleMessage(Bundle bundle) {
        try {
            ThirdPushMsg thirdPushMsg = new ThirdPushMsg();
            thirdPushMsg.sender = bundle.getString("sender");
            thirdPushMsg.receiver = bundle.getString("receiver");
            // A missing timeStamp falls back to the current time, and a missing callType falls
            // back to 2, which matches the ThirdPushMsg default. msgType and roomId have no
            // fallback, so a missing or non-numeric value throws, the catch prints it, and
            // currentMsg is left unchanged.
            thirdPushMsg.timeStamp = Long.valueOf(bundle.getString("timeStamp", String.valueOf(System.currentTimeMillis())));
            thirdPushMsg.msgType = Integer.valueOf(bundle.getString("msgType"));
            thirdPushMsg.callType = Integer.valueOf(bundle.getString("callType", String.valueOf(2)));
            thirdPushMsg.roomId = Integer.valueOf(bundle.getString("roomId"));
            TvsLog.info(TAG, thirdPushMsg.toString());
            if (ThirdPushMsg.MSG_TYPE_MISSEDCALL == thirdPushMsg.msgType
                    && !TextUtils.isEmpty(thirdPushMsg.sender)) {
                MissedCallMgr.getInstance().updateMissedCall(true, thirdPushMsg.sender);
            }
            currentMsg = thirdPushMsg;
            trackIncomingPush();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Parses the map the same way as handleMapMessage, with the same NumberFormatException on bad
     * numbers, but does not start CheckLoginActivity.
     */
    public void processMapMessage(Map<String, String> map) {
        if (map.isEmpty())
            return;
        ThirdPushMsg thirdPushMsg = new ThirdPushMsg();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            TvsLog.info(TAG, "Key = " + entry.getKey() + ", Value = " + entry.getValue());
            if (entry.getKey().equals("sender")) {
                thirdPushMsg.sender = entry.getValue();
            } else if (entry.getKey().equals("timeStamp")) {
                thirdPushMsg.timeStamp = Long.valueOf(entry.getValue());
            } else if (entry.getKey().equals("receiver")) {
                thirdPushMsg.receiver = entry.getValue();
            } else if (entry.getKey().equals("roomId")) {
                thirdPushMsg.roomId = Integer.valueOf(entry.getValue());
            } else if (entry.getKey().equals("msgType")) {
                thirdPushMsg.msgType = Integer.valueOf(entry.getValue());
            } else if (entry.getKey().equals("callType")) {
                thirdPushMsg.callType = Integer.valueOf(entry.getValue());
            }
        }
        TvsLog.info(TAG, thirdPushMsg.toString());
        if (ThirdPushMsg.MSG_TYPE_MISSEDCALL == thirdPushMsg.msgType
                && !TextUtils.isEmpty(thirdPushMsg.sender)) {
            MissedCallMgr.getInstance().updateMissedCall(true, thirdPushMsg.sender);
        }
        currentMsg = thirdPushMsg;
        trackIncomingPush();
    }

    /**
     * Reads currentMsg, so it has to run after currentMsg is assigned; the stat event fires only
     * for msgType 1, an incoming call.
     */
    private void trackIncomingPush() {
        if (currentMsg.msgType == ThirdPushMsg.MSG_TYPE_INCOMECALL) {
            StatManager.trigger("videoCall_clickIncomingPush");
        }
    }

}
