/*
 * Wraps the QQ Open SDK for login. register creates the SDK client and stores one callback, login
 * starts the SDK flow with a fresh listener, and onActivityResult passes the activity result to
 * that listener. On success the listener stores the token in the client and requests the user
 * profile, and the callback then gets a QqLoginResult combining both. Failures are reported as
 * -233001 and a cancelled login as -233003. logout, login and onActivityResult each return early
 * while no client exists.
 */
package com.tencent.ai.tvs.core.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.tauth.UiListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class QqSdkProxy {

    private Tencent tencent;

    /**
     * Replaced on every login; onActivityResult delivers results only to the latest listener.
     */
    private QqLoginListener loginListener;

    /**
     * Set only when register succeeds. Both listeners null-check it before every call.
     */
    private QqLoginCallback callback;

    public static QqSdkProxy getInstance() {
        return QqProxyHolder.instance;
    }

    private static class QqProxyHolder {
        private static final QqSdkProxy instance = new QqSdkProxy();
    }

    public interface QqLoginCallback {
        void onSuccess(QqLoginResult result);

        void onError(int errorCode);
    }

    private class QqLoginListener implements UiListener {
        @Override
        public void onComplete(Object o) {
            // The response holds the access token, so it is not logged
            Logger.publishInfo("QqSdkProxy", "QQ SDK Login onComplete");
            JSONObject obj = (JSONObject) o;
            String openID;
            String accessToken;
            String expires;
            long expiresIn;

            try {
                openID = obj.getString("openid");
                accessToken = obj.getString("access_token");
                expires = obj.getString("expires_in");
                // expires_in is read as a string and parsed. A non-numeric value is caught as
                // NumberFormatException and gets the same error code as a missing key.
                expiresIn = Long.valueOf(expires);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(-233001);
                }
                return;
            }

            // All three strings must be non-empty and the expiry non-zero. For example, expires_in
            // "0" parses to 0 and is reported as -233001.
            if (!TextUtils.isEmpty(accessToken) &&
                    !TextUtils.isEmpty(expires) &&
                    !TextUtils.isEmpty(openID) &&
                    expiresIn != 0) {
                // Storing openid and token on the client first means the QQToken handed to
                // UserInfo below carries them.
                tencent.setOpenId(openID);
                tencent.setAccessToken(accessToken, expires);

                QqLoginResult result = new QqLoginResult();
                result.openId = openID;
                result.accessToken = accessToken;
                // Holds expires_in as returned by the SDK, not converted to an absolute time.
                result.expireTime = expiresIn;

                UserInfo userInfo = new UserInfo(TvsSdk.getInstance().getContext(), tencent.getQQToken());
                // The callback is not called here; success is reported only after the profile
                // request completes.
                userInfo.getUserInfo(new QqUserInfoListener(result));
            } else {
                if (callback != null) {
                    callback.onError(-233001);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            Logger.publishInfo("QqSdkProxy", "QQ SDK Login onError: code = "
                    + uiError.errorCode + ", msg = " + uiError.errorMsg +
                    ", detail = " + uiError.errorDetail);
            if (callback != null) {
                callback.onError(-233001);
            }
        }

        @Override
        public void onCancel() {
            Logger.publishInfo("QqSdkProxy", "QQ SDK Login onCancel");
            if (callback != null) {
                callback.onError(-233003);
            }
        }
    }

    public static class QqLoginResult {
        public String openId;
        public String accessToken;
        public long expireTime;
        public String nickname;
        public  int gender;
        public String headImgUrl;
    }

    private class QqUserInfoListener implements UiListener {

        private final QqLoginResult result;

        QqUserInfoListener(QqLoginResult result) {
            this.result = result;
        }

        @Override
        public void onComplete(Object o) {
            Logger.publishInfo("QqSdkProxy", "QQ SDK UserInfo onComplete: o = " + o);
            JSONObject json = (JSONObject) o;

            String nickname;
            String headImgUrl;
            int gender = 0;
            try {
                nickname = json.getString("nickname");
                headImgUrl = json.getString("figureurl_qq_2");
                // gender is 1 only for an exact match with this literal; any other value gives 0.
                gender = "女".equals(json.getString("gender")) ? 1 : 0;
            } catch (JSONException e) {
                Logger.publishInfo("QqSdkProxy", "QQ SDK UserInfo onComplete: fail to parse json: " + json.toString());
                if (callback != null) {
                    callback.onError(-233001);
                }
                return;
            }
            result.nickname = nickname;
            result.headImgUrl = headImgUrl;
            result.gender = gender;
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onError(UiError uiError) {
            Logger.publishInfo("QqSdkProxy", "QQ SDK UserInfo onError: code = "
                    + uiError.errorCode + ", msg = " + uiError.errorMsg +
                    ", detail = " + uiError.errorDetail);
            if (callback != null) {
                callback.onError(-233001);
            }
        }

        @Override
        public void onCancel() {
            // A cancelled profile request calls neither onSuccess nor onError on the callback.
            Logger.publishInfo("QqSdkProxy", "QQ SDK UserInfo onCancel");
        }
    }


    /**
     * Creates the SDK client and returns whether QQ login is usable. NoClassDefFoundError means
     * the QQ Open SDK classes are absent at runtime. In that case the client is set to null and
     * the callback is left as it was.
     */
    public boolean register(Context appContext, String appId, QqLoginCallback callback) {
        try {
            tencent = Tencent.createInstance(appId, appContext);
            this.callback = callback;
            return true;
        } catch (NoClassDefFoundError e) {
            Logger.warn("QqSdkProxy", "registerApp: Failed to register QQOpen SDK due to SDK dependency not found. " +
                    "If you need QQ Login feature of DMSDK, you should add dependency" +
                    " `open_sdk_rxxxx_lite.jar` to your app.");
            tencent = null;
            return false;
        }
    }

    public void logout(Context appContext) {
        if (tencent == null) {
            return;
        }
        tencent.logout(appContext);
    }

    public void login(Activity activity) {
        if (tencent == null) {
            return;
        }
        loginListener = new QqLoginListener();
        // Requests the "all" scope and keeps the listener for onActivityResult.
        tencent.login(activity, "all", loginListener);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent == null) {
            return false;
        }
        // Only login results are handled; others return false so the caller can route them
        // elsewhere.
        if (com.tencent.connect.common.Constants.REQUEST_LOGIN != requestCode) {
            return false;
        }
        // Returns the SDK's own answer after it dispatches the result to loginListener.
        return Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }
}
