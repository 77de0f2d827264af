package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import stubserver.RelayLink;

/**
 * Stand-in for the IM SDK's entry point: login and C2C custom messages go over the loopback
 * {@link stubserver.CallRelay}; callbacks arrive on the main looper. The relay checks no user sig,
 * so any non-empty sig logs in.
 */
public class V2TIMManager {
    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();

    private V2TIMSDKListener sdkListener;
    private RelayLink link;
    private String loginUser;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    /**
     * Context, sdkAppID and config are ignored here and the result is always true, unlike the IM
     * SDK, whose session belongs to the app ID it is given.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        sdkListener = listener;
        return true;
    }

    public void unInitSDK() {
        logout(null);
        sdkListener = null;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            callback.onError(-1, "empty user id or user sig");
            return;
        }
        logout(null);
        RelayLink newLink = new RelayLink(this::onRelayMessage);
        link = newLink;
        newLink.send(json("t", "login", "u", userID), ok -> {
            if (link != newLink) {
                callback.onError(-1, "login superseded");
            } else if (ok) {
                loginUser = userID;
                callback.onSuccess();
            } else {
                link = null;
                newLink.close();
                callback.onError(-1, "relay unreachable");
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        if (link != null) {
            link.close();
            link = null;
        }
        loginUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The logged-in user, null until a login succeeds. */
    public String getLoginUser() {
        return loginUser;
    }

    void send(String receiver, V2TIMMessage message, V2TIMSendCallback<V2TIMMessage> callback) {
        if (loginUser == null || TextUtils.isEmpty(receiver)) {
            callback.onError(-1, "not logged in or no receiver");
            return;
        }
        String data = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
        link.send(json("t", "c2c", "to", receiver, "data", data), ok -> {
            if (ok) {
                callback.onSuccess(message);
            } else {
                callback.onError(-1, "receiver offline");
            }
        });
    }

    /**
     * A dropped relay ends the login without telling any listener, unlike the IM SDK, which
     * reconnects by itself and reports the lost connection to its SDK listener.
     */
    private void onRelayMessage(JSONObject msg) {
        if ("msg".equals(msg.optString("t"))) {
            byte[] data = msg.optString("data").getBytes(StandardCharsets.UTF_8);
            messageManager.deliver(new V2TIMMessage(msg.optString("from"), data));
        } else if ("kicked".equals(msg.optString("t"))) {
            logout(null);
            if (sdkListener != null) {
                sdkListener.onKickedOffline();
            }
        } else if ("closed".equals(msg.optString("t"))) {
            // the relay went away: sends fail until the next login
            link = null;
            loginUser = null;
        }
    }

    private static JSONObject json(String... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
