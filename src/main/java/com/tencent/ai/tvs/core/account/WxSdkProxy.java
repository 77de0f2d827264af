/*
 * Wraps the WeChat Open SDK for login. register creates and registers the API client and an event
 * handler. sendAuthRequest asks the WeChat app for authorization with a fresh random state.
 * handleIntent feeds WeChat's callback intent through the handler to onResponse. onResponse checks
 * the returned state against the one sent and passes either the authorization code or an error
 * code to the callback. Methods that use the client return early when register failed, so the
 * class does nothing without the SDK.
 */
package com.tencent.ai.tvs.core.account;

import android.content.Context;
import android.content.Intent;

import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

public final class WxSdkProxy {

    private IWXAPI wxApi;

    private IWXAPIEventHandler eventHandler;

    private WxLoginCallback callback;

    private final SecureRandom random = new SecureRandom();

    /**
     * State of the outstanding auth request, or null when none is pending. A new request
     * overwrites it, so only the latest request's response can match.
     */
    private String authState;

    public static WxSdkProxy getInstance() {
        return WxProxyHolder.instance;
    }

    /**
     * Returns false and nulls the client when the WeChat SDK classes are missing at runtime
     * (NoClassDefFoundError); the callback is then left as it was.
     */
    public boolean register(Context appContext, String appId, WxLoginCallback callback) {
        try {
            wxApi = WXAPIFactory.createWXAPI(appContext, appId, false);
            wxApi.registerApp(appId);
            eventHandler = new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq baseReq) {
                    WxSdkProxy.this.onRequest(baseReq);
                }

                @Override
                public void onResp(BaseResp baseResp) {
                    WxSdkProxy.this.onResponse(baseResp);
                }
            };
            this.callback = callback;
            return true;
        } catch (NoClassDefFoundError e) {
            Logger.warn("WxSdkProxy", "registerApp: Failed to register WeChat SDK due to SDK dependency not found. " +
                    "If you need WeChat Login feature of DMSDK, you should add dependency" +
                    " `com.tencent.mm.opensdk:wechat-sdk-android-with-mta:+` to your app.");
            wxApi = null;
            return false;
        }
    }

    public void handleIntent(Intent intent) {
        if (wxApi == null) {
            return;
        }
        wxApi.handleIntent(intent, eventHandler);
    }

    public void sendAuthRequest() {
        if (wxApi == null) {
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh state for each request; onResponse rejects any response whose state differs.
        authState = newAuthState();
        req.state = authState;
        wxApi.sendReq(req);
    }

    /**
     * Sixteen random bytes, each written as two lowercase hex digits, give a 32-character string.
     * b & 0xff maps the signed byte to 0..255, so the byte -1 prints as "ff" rather than a
     * sign-extended value.
     */
    private String newAuthState() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public void unregister() {
        if (wxApi == null) {
            return;
        }
        wxApi.unregisterApp();
    }

    public boolean isWxAppInstalled() {
        if (wxApi == null) {
            Logger.warn("WxSdkProxy", "isWxAppInstalled: no WeChat SDK dependency");
            return false;
        }
        return wxApi.isWXAppInstalled();
    }

    /**
     * Handles only SendAuth responses, returning true for them and false for everything else. The
     * state is cleared before any check, so a response is matched at most once and a repeat with
     * the same state fails.
     */
    public boolean onResponse(BaseResp baseResp) {
        if (wxApi == null) {
            return false;
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            final String expectedState = authState;
            authState = null;
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                final SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                // A response arriving when no request is pending (null state) is rejected as well.
                if (expectedState == null || !expectedState.equals(authResp.state)) {
                    Logger.warn("WxSdkProxy", "onResponse: auth response state does not match request");
                    callback.onError(-233001);
                    return true;
                }
                final String code = authResp.code;
                callback.onCode(code);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callback.onError(-233003);
            } else {
                callback.onError(-233001);
            }
            return true;
        }
        return false;
    }

    /**
     * Requests coming from WeChat are not handled.
     */
    public boolean onRequest(BaseReq baseReq) {
        return false;
    }

    /**
     * Holder idiom: the single instance is created once, on the first getInstance call.
     */
    private static class WxProxyHolder {
        private static final WxSdkProxy instance = new WxSdkProxy();
    }

    public interface WxLoginCallback {
        void onCode(String code);
        void onError(int errorCode);
    }
}
