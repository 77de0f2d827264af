// Stand-in for the QQ connect SDK: login opens the QQ sign-in screen (AuthActivity) for a result,
// and onActivityResultData hands that result (openid, access_token, expires_in) to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, UiListener listener) {
        activity.startActivityForResult(new Intent(activity, AuthActivity.class), Constants.REQUEST_LOGIN);
        return 0;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /**
     * expiresIn is ignored in this stub, unlike the QQ connect SDK, which keeps the expiry with
     * the token.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public QQToken getQQToken() {
        return token;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, UiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(AuthActivity.KEY_RESPONSE)));
        } catch (JSONException | NullPointerException e) {
            listener.onError(new UiError(-4, "bad sign-in result", String.valueOf(e)));
        }
        return true;
    }
}
