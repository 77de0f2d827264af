// Stand-in for the QQ connect SDK's user-info call: answers the signed-in user's profile
// (nickname, figureurl_qq_2, gender), made from the token's open id, on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.UiError;
import com.tencent.tauth.UiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final UiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String openId = token.getOpenId();
            if (openId == null) {
                listener.onError(new UiError(100030, "not signed in", null));
                return;
            }
            try {
                listener.onComplete(new JSONObject()
                        .put("nickname", "QQ " + openId.substring(0, 6))
                        .put("figureurl_qq_2", "http://127.0.0.1/qq/" + openId + ".png")
                        .put("gender", "男"));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), null));
            }
        });
    }
}
