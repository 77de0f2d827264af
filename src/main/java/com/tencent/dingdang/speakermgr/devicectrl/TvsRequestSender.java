/*
 * Turns each device command into a namespace, a name and a JSON payload, and sends it over one
 * MultiTerminalSync connection with the caller's callback passed through. The connection is set by
 * initClient or, on the first send, built from the current relation's productId and dsn.
 * clientLock guards both paths, so a send and a replacement never interleave. A payload error or a
 * missing bound device ends the call with only a log entry or a stack trace, and the callback is
 * not invoked in those cases.
 */
package com.tencent.dingdang.speakermgr.devicectrl;

import android.text.TextUtils;

import com.tencent.ai.tvs.relation.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.tskm.MultiTerminalSync;
import com.tencent.dingdang.speakermgr.DingDangWup.QubeWupManager;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TvsRequestSender {

    /**
     * Guards connection. initClient swaps it, and sendRequest creates it if needed and then sends
     * on it, both under this lock.
     */
    private final Object clientLock = new Object();

    private MultiTerminalSync connection;

    /**
     * Replaces any existing connection unconditionally. Later sends target this device even if the
     * current relation changes.
     */
    void initClient(String productId, String dsn) {
        synchronized (clientLock) {
            connection = new MultiTerminalSync(productId, dsn);
        }
    }

    /**
     * userPushId is the GUID string from QubeWupManager. Register also sets isInternal to true,
     * while UnRegister sends only the id.
     */
    void registerDevice(ResultCallback<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("userPushId", QubeWupManager.getInstance().getGUIDStr());
            payload.put("isInternal", true);
            sendRequest("MultiControl", "Register",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void unregisterDevice(ResultCallback<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("userPushId", QubeWupManager.getInstance().getGUIDStr());
            sendRequest("MultiControl", "UnRegister",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void playWithSemantic(String semantic, ResultCallback<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("semantic", semantic);
            sendRequest("AudioPlayer", "PlayWithSemantic",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * org.json's put removes the key when the value is null, so a null mediaId or token leaves
     * that field out of the payload.
     */
    public void selectCommand(String mediaId, String token, ResultCallback<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("mediaId", mediaId);
            payload.put("token", token);
            sendRequest("PlaybackController", "SelectCommandIssued",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void stopCommand(String token, ResultCallback<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("token", token);
            sendRequest("PlaybackController", "StopCommandIssued",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void playCommand(String token, ResultCallback<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("token", token);
            sendRequest("PlaybackController", "PlayCommandIssued",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void previousCommand(String token, ResultCallback<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("token", token);
            sendRequest("PlaybackController", "PreviousCommandIssued",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void nextCommand(String token, ResultCallback<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("token", token);
            sendRequest("PlaybackController", "NextCommandIssued",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void setPlayMode(String playMode, String token, ResultCallback<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("playMode", playMode);
            payload.put("token", token);
            sendRequest("PlaybackController", "SetPlayMode",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * put with an int and a literal name does not throw here; the catch only satisfies the checked
     * exception.
     */
    void setVolume(int volume, ResultCallback<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("volume", volume);
            sendRequest("Speaker", "SetVolume",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty object, and no catch is needed because nothing is put into it.
     */
    void getContext(ResultCallback<String> callback) {
        JSONObject payload = new JSONObject();
        sendRequest("Context", "GetContext",
                payload.toString(), callback);
    }

    void getPlayList(int start, int len, ResultCallback<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("start", start);
            payload.put("len", len);
            sendRequest("Context", "GetPlayList",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void queryOnlineStatus(ResultCallback<String> callback) {
        JSONObject payload = new JSONObject();
        sendRequest("Context", "QueryOnlineStatus",
                payload.toString(), callback);
    }

    /**
     * Every command ends here. If no connection exists yet, one is made from
     * getCurrentRelationInfo. A null device or an empty productId or dsn logs an error and
     * returns, leaving connection null so the next call tries again. A connection built this way
     * is kept when the relation later changes, until initClient replaces it.
     */
    private void sendRequest(String namespace, String name,
                             String payload, ResultCallback<String> callback) {
        synchronized (clientLock) {
            if (connection == null) {
                RelationsManager manager = RelationsManager.getInstance();
                DeviceInfo2 device = manager.getCurrentRelationInfo();
                if (device == null
                        || TextUtils.isEmpty(device.productId)
                        || TextUtils.isEmpty(device.dsn)) {
                    TvsLog.error("DeviceCtrlInterface", "未获取到绑定设备!!!");
                    return;
                }
                connection = new MultiTerminalSync(device.productId, device.dsn);
            }
            // The returned message id is only logged; results reach the caller only through
            // callback.
            String messageId = connection.sendMessage(namespace, name, payload, callback);
            TvsLog.info("MediaController", "namespace = " + namespace
                    + ", name = " + name + ", payload = " + payload);
            TvsLog.info("MediaController", "messageId = " + messageId);
        }
    }
}
