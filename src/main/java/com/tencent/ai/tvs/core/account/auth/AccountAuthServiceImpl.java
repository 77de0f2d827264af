/*
 * Implements account login, refresh and profile updates as remote WUP calls through the shared
 * WupManager. login and refresh both go through manageAccount. It fills an AcctRequest from the
 * caller's credentials, or, for a refresh, from state held by AccountInfoMgr, and sends it to
 * AppLogicServer's manageAcct function. The reply handler checks the return code, parses the JSON
 * blob, checks its Code field and, for a QQOpen refresh, its TokenOk flag, and only then builds a
 * LoginResult. setUserInfo sends a nickname and head image URL to DobbyAcctMap, and results reach
 * the caller only through the given callback.
 */
package com.tencent.ai.tvs.core.account.auth;

import SmartService.AIAccountBaseInfo;
import SmartService.AIDeviceBaseInfo;
import SmartService.AcctRequest;
import SmartService.AcctResponse;
import SmartService.SetUserInfoReq;
import SmartService.SetUserInfoResp;
import SmartService.UserInfo;

import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.ai.tvs.base.report.Reporter;
import com.tencent.ai.tvs.base.wup.WupManager;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.account.AccountSummary;
import com.tencent.ai.tvs.core.common.LoginResult;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.env.LoginType;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountAuthServiceImpl implements AccountAuthService {
    /**
     * Singletons captured once at construction: manageAccount reads stored account state from
     * accountManager, and both request paths send through wupManager.
     */
    private final WupManager wupManager;
    private final AccountInfoMgr accountManager;

    public AccountAuthServiceImpl() {
        this.wupManager = WupManager.getInstance();
        this.accountManager = AccountInfoMgr.getInstance();
    }

    @Override
    public void login(final LoginType platform, String code, String openId, String accessToken, final ResultCallback<LoginResult> callback) {
        // Which arguments are used depends on the platform: code for WX, and openId with
        // accessToken for QQOpen.
        manageAccount(platform, true, code, openId, accessToken, callback);
    }

    @Override
    public void refresh(final ResultCallback<LoginResult> callback) {
        // Only nulls are passed because none of these arguments are read on the refresh path.
        manageAccount(null, false, null, null, null, callback);
    }

    // A refresh takes platform and tokens from the stored account instead of the arguments.
    private void manageAccount(LoginType platform, final boolean isLogin, String code, String openId, String accessToken, final ResultCallback<LoginResult> callback) {
        // Stays null on login; on refresh it is read from AccountInfoMgr and is used only for WX,
        // where it goes into the JSON blob.
        String refreshToken = null;
        if (!isLogin) {
            platform = this.accountManager.getPlatform();
            // With no stored platform there is nothing to refresh, so the call fails at once with
            // -233004 through the callback and no request is sent.
            if (platform == null) {
                Logger.newDefaultBuilder().setWarn().setCode(-233004, "manageAccount").send();
                callback.onError(-233004);
                return;
            }
            refreshToken = this.accountManager.getRefreshToken();
        }
        AcctRequest request = new AcctRequest();
        AIAccountBaseInfo aiAccountBaseInfo = new AIAccountBaseInfo();
        // Token and account type values are fixed per platform: WX uses 2 and 3, and QQOpen uses 7
        // and 2. Any other platform leaves both as AIAccountBaseInfo constructs them.
        if (isLogin) {
            if (platform == LoginType.WX) {
                aiAccountBaseInfo.iTokenType = 2;
                aiAccountBaseInfo.eAcctType = 3;
                JSONObject jsonObject = new JSONObject();
                // put throws JSONException only for a null key or a non-finite number, neither of
                // which is possible with a literal key and a String value.
                try {
                    jsonObject.put("code", code);
                } catch (JSONException e) {
                    // Ignore
                }
                request.strJsonBlobInfo = jsonObject.toString();
            } else if (platform == LoginType.QQOpen) {
                aiAccountBaseInfo.iTokenType = 7;
                aiAccountBaseInfo.eAcctType = 2;
                aiAccountBaseInfo.strAcctId = openId;
                aiAccountBaseInfo.strAccessToken = accessToken;
            }
            // Login looks up the app id for the given platform, whereas refresh uses the
            // no-argument getAppId of the stored account.
            aiAccountBaseInfo.strAppId = this.accountManager.getAppId(platform);
        } else {
            // WX refresh carries the stored refresh token in the blob, while QQOpen refresh sends
            // no blob and relies on the stored open id and access token set below.
            if (platform == LoginType.WX) {
                aiAccountBaseInfo.iTokenType = 2;
                aiAccountBaseInfo.eAcctType = 3;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("refreshToken", refreshToken);
                } catch (JSONException e) {
                    // Ignore
                }
                request.strJsonBlobInfo = jsonObject.toString();
            } else if (platform == LoginType.QQOpen) {
                aiAccountBaseInfo.iTokenType = 7;
                aiAccountBaseInfo.eAcctType = 2;
            }
            // These are set for both platforms on refresh, so a WX refresh also sends the stored
            // open id and access token alongside its refresh token.
            aiAccountBaseInfo.strAcctId = this.accountManager.getOpenId();
            aiAccountBaseInfo.strAccessToken = this.accountManager.getAccessToken();
            aiAccountBaseInfo.strAppId = this.accountManager.getAppId();
        }
        request.sAccountBaseInfo = aiAccountBaseInfo;
        // An empty device info object is attached, and no device fields are filled for account
        // calls.
        request.sDeviceBaseInfo = new AIDeviceBaseInfo();

        request.strLoginType = isLogin ? "LOGIN" : "REFRESH";

        // platform is reassigned on the refresh path, so it is not effectively final and cannot be
        // captured by the anonymous callback; this copy can.
        final LoginType finalPlatform = platform;
        this.wupManager.request("AppLogicServer", "manageAcct", "request", request, "response", new AcctResponse(), new WupManager.WupTypedCallback() {
            @Override
            public void onSuccess(Object response) {
                // Casts the untyped reply and delegates to the typed overload below, which is not
                // an override and runs only through this call.
                onSuccess((AcctResponse) response);
            }

            public void onSuccess(AcctResponse response) {
                JSONObject jsonObject;
                Logger.publishInfo("WupAuthApi", "manageAccount: sessionId = [" + response.sessionId + "]");

                // A nonzero server return code is logged and reported, and the caller sees -233002
                // rather than the server's code.
                if (response.retCode != 0) {
                    Logger.newDefaultBuilder().setCode(response.retCode, "Platform: " + finalPlatform + ";" + response.errMsg).send();
                    Reporter.report("AppLogicServer", "manageAcct", finalPlatform, response.retCode, response.errMsg, -1, -1, -1);
                    callback.onError(-233002);
                    return;
                }

                // A parse failure of the blob is logged with the raw text and surfaces to the
                // caller as -233005.
                try {
                    jsonObject = new JSONObject(response.strJsonBlobInfo);
                } catch (JSONException e2) {
                    Logger.newDefaultBuilder().setCode(-233005, "Platform: " + finalPlatform + ";Fail to parse json: " + response.strJsonBlobInfo).send();
                    callback.onError(-233005);
                    return;
                }

                // optInt yields 0 when Code is missing or not numeric, so a reply without Code
                // fails here just like an explicit Code of 500, both giving -233002.
                int code2 = jsonObject.optInt("Code");
                if (code2 != 200) {
                    Logger.newDefaultBuilder().setWarn().setCode(response.retCode, "Platform: " + finalPlatform + ";" + response.errMsg).setICode(code2).send();
                    Reporter.report("AppLogicServer", "manageAcct", finalPlatform, response.retCode, response.errMsg, code2, -1, -1);
                    callback.onError(-233002);
                    return;
                }

                // TokenOk must equal 1 only for a QQOpen refresh. A blob of
                // {"Code":200,"TokenOk":0} fails a QQOpen refresh with -233002 but passes a QQOpen
                // login or any WX call.
                int tokenok = jsonObject.optInt("TokenOk");
                if (finalPlatform == LoginType.QQOpen && !isLogin) {
                    if (tokenok != 1) {
                        Logger.newDefaultBuilder().setWarn().setCode(response.retCode, "Platform: " + finalPlatform + ";" + response.errMsg).setICode(code2).setTokenOk(tokenok).send();
                        Reporter.report("AppLogicServer", "manageAcct", finalPlatform, response.retCode, response.errMsg, code2, tokenok, -1);
                        callback.onError(-233002);
                        return;
                    }
                }
                LoginResult loginResult = new LoginResult();
                // loginType comes from the server's reply, not from the LOGIN or REFRESH string
                // that was sent.
                loginResult.loginType = response.strLoginType;
                // WX fills the full profile, and optString and optLong give an empty string or 0
                // for missing keys instead of throwing. QQOpen gets only TvsId.
                if (finalPlatform == LoginType.WX) {
                    loginResult.tvsId = jsonObject.optString("TvsId");
                    loginResult.openId = jsonObject.optString("OpenId");
                    loginResult.accessToken = jsonObject.optString("AccessToken");
                    loginResult.refreshToken = jsonObject.optString("RefreshToken");
                    loginResult.expireTime = jsonObject.optLong("ExpireTime");
                    loginResult.unionId = jsonObject.optString("UnionId");
                    loginResult.headImgUrl = jsonObject.optString("HeadImgUrl");
                    loginResult.nickName = jsonObject.optString("NickName");
                    loginResult.sex = jsonObject.optInt("Sex");
                } else if (finalPlatform == LoginType.QQOpen) {
                    loginResult.tvsId = jsonObject.optString("TvsId");
                }
                // The phone number is read for every platform, including one that matches neither
                // branch above.
                loginResult.phoneNumber = jsonObject.optString("PhoneNumber");
                callback.onSuccess(loginResult);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Transport failures are reported with -1 in the three extra fields, and the
                // WupManager error code is passed through unchanged, unlike server failures, which
                // are mapped to -233002 or -233005.
                Reporter.report("AppLogicServer", "manageAcct", finalPlatform, errorCode, errorMsg, -1, -1, -1);
                callback.onError(errorCode);
            }
        });
    }

    @Override
    public void setUserInfo(String openId, AccountSummary accountSummary, final VoidCallback callback) {
        SetUserInfoReq req = new SetUserInfoReq();
        UserInfo userInfo = new UserInfo();

        // Platform value 0 selects account type 3 and the WX app id, and any other value selects 2
        // and the QQOpen app id, matching the type pairs used in manageAccount.
        req.eAcctType = (accountSummary.getPlatform() == 0 ? 3 : 2);

        userInfo.strNickName = accountSummary.getNickname();
        userInfo.strHeadImageURL = accountSummary.getHeadImgUrl();
        req.strAcctAppId = AccountInfoMgr.getInstance().getAppId(accountSummary.getPlatform() == 0 ? LoginType.WX : LoginType.QQOpen);
        // The account id comes from the openId argument, not from stored account state.
        req.strAcctId = openId;
        req.userInfo = userInfo;
        wupManager.request("DobbyAcctMap", "setUserInfo", "request", req, "response",  new SetUserInfoResp(), new WupManager.WupTypedCallback() {
            @Override
            public void onSuccess(Object resp) {
                onSuccess((SetUserInfoResp) resp);
            }

            public void onSuccess(SetUserInfoResp resp) {
                Logger.publishInfo("WupAuthApi", "setUserInfo: sessionId = [" + resp.sessionId + "]");

                // Unlike manageAccount, the server's own return code reaches the caller unchanged.
                if (resp.retCode != 0) {
                    Logger.newDefaultBuilder().setWarn().setCode(resp.retCode, resp.errMsg).send();
                    Reporter.report("DobbyAcctMap", "setUserInfo", resp.retCode, resp.errMsg);
                    callback.onError(resp.retCode);
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Reporter.report("DobbyAcctMap", "setUserInfo", errorCode, errorMsg);
                callback.onError(errorCode);
            }
        });
    }
}
