package com.tencent.dingdang.speakermgr.devicectrl;

import android.text.TextUtils;

import com.tencent.ai.tvs.relation.h;
import com.tencent.ai.tvs.core.binding.g;
import com.tencent.ai.tvs.tskm.a_2;
import com.tencent.dingdang.speakermgr.DingDangWup.QubeWupManager;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON payload for each remote command and sends it as a namespace/name pair over one
 * connection. If a payload cannot be built (JSONException), nothing is sent and the callback is
 * never called.
 */
public class TvsRequestSender {

    /**
     * Guards connection, so that initClient and the lazy creation in sendRequest cannot both
     * assign it at once.
     */
    private final Object clientLock = new Object();

    private a_2 connection;

    /**
     * Replaces the connection. Every later request goes to this productId/dsn pair, while a send
     * already holding the lock finishes on the old one.
     */
    void initClient(String productId, String dsn) {
        synchronized (clientLock) {
            connection = new a_2(productId, dsn);
        }
    }

    /**
     * The payload carries this app's push id from QubeWupManager. The callback receives the raw
     * response string.
     */
    void registerDevice(g<String> callback) {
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

    void unregisterDevice(g<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("userPushId", QubeWupManager.getInstance().getGUIDStr());
            sendRequest("MultiControl", "UnRegister",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void playWithSemantic(String semantic, g<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("semantic", semantic);
            sendRequest("AudioPlayer", "PlayWithSemantic",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void selectCommand(String mediaId, String token, g<String> callback) {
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

    void stopCommand(String token, g<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("token", token);
            sendRequest("PlaybackController", "StopCommandIssued",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void playCommand(String token, g<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("token", token);
            sendRequest("PlaybackController", "PlayCommandIssued",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void previousCommand(String token, g<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("token", token);
            sendRequest("PlaybackController", "PreviousCommandIssued",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void nextCommand(String token, g<String> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("token", token);
            sendRequest("PlaybackController", "NextCommandIssued",
                    payload.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void setPlayMode(String playMode, String token, g<String> callback) {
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

    void setVolume(int volume, g<String> callback) {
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
     * There is no try here because an empty JSONObject needs no put. The payload is sent as "{}".
     */
    void getContext(g<String> callback) {
        JSONObject payload = new JSONObject();
        sendRequest("Context", "GetContext",
                payload.toString(), callback);
    }

    void getPlayList(int start, int len, g<String> callback) {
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

    void queryOnlineStatus(g<String> callback) {
        JSONObject payload = new JSONObject();
        sendRequest("Context", "QueryOnlineStatus",
                payload.toString(), callback);
    }

    /**
     * If initClient was never called, the connection is built once from the current relation and
     * reused until initClient replaces it. With no relation, or either field empty, the request is
     * dropped and the callback is never invoked, so callers waiting on it get no answer.
     */
    private void sendRequest(String namespace, String name,
                             String payload, g<String> callback) {
        synchronized (clientLock) {
            if (connection == null) {
                RelationsManager manager = RelationsManager.getInstance();
                h device = manager.getCurrentRelationInfo();
                if (device == null
                        || TextUtils.isEmpty(device.a)
                        || TextUtils.isEmpty(device.b)) {
                    TvsLog.error("DeviceCtrlInterface", "未获取到绑定设备!!!");
                    return;
                }
                connection = new a_2(device.a, device.b);
            }
            // Sending happens inside the lock, so concurrent requests pass this point one at a
            // time.
            String messageId = connection.a(namespace, name, payload, callback);
            TvsLog.info("MediaController", "namespace = " + namespace
                    + ", name = " + name + ", payload = " + payload);
            TvsLog.info("MediaController", "messageId = " + messageId);
        }
    }
}
