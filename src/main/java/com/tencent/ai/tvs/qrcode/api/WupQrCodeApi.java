/*
 * Implements the QR-state calls as WupManager requests to one remote service. getQrCodeState sends
 * productId, dsn, the bus-name string and a fixed bind state. On retCode 0 it assembles a
 * BindingSession from the reply's scan state, account tokens, nickname and head image.
 * setQrCodeState sends the converted scan state and signals bare success. In both calls a nonzero
 * retCode is logged, reported and passed on, while WupManager's own errors are only reported and
 * passed on.
 */
package com.tencent.ai.tvs.qrcode.api;

import SmartService.GetQRCodeStateAndAcctInfoReq;
import SmartService.GetQRCodeStateAndAcctInfoResp;
import SmartService.SetQRCodeStateReq;
import SmartService.SetQRCodeStateResp;

import android.text.TextUtils;

import com.tencent.ai.tvs.TvsConfig;
import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.ai.tvs.base.report.Reporter;
import com.tencent.ai.tvs.base.wup.WupManager;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.account.AccountSummary;
import com.tencent.ai.tvs.core.account.TvsAccountInfo;
import com.tencent.ai.tvs.core.binding.BindingSession;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.ScanState;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.env.LoginType;
import com.tencent.ai.tvs.qrcode.QrBusType;

public class WupQrCodeApi implements QrCodeApi {
    /**
     * Taken once per instance from the WupManager singleton.
     */
    private final WupManager wupManager = WupManager.getInstance();

    @Override
    public void getQrCodeState(String productId, String dsn, QrBusType busType, final ResultCallback<BindingSession> callback) {
        final GetQRCodeStateAndAcctInfoReq request = new GetQRCodeStateAndAcctInfoReq();
        request.strProductID = productId;
        request.strDSN = dsn;
        request.strBusName = QrBusType.toInternalEnum(busType);
        // Sent as 1 on every query; callers cannot choose it.
        request.eBindState = 1;

        // The fresh response object is passed as the response template; onSuccess casts the result
        // back to that same type.
        wupManager.request("DobbyAcctMap", "getQRCodeStateAndAcctInfo", "request", request, "response", new GetQRCodeStateAndAcctInfoResp(), new WupManager.WupTypedCallback() {
            @Override
            public void onSuccess(Object resp) {
                handleResponse((GetQRCodeStateAndAcctInfoResp)resp);
            }
            public void handleResponse(GetQRCodeStateAndAcctInfoResp resp) {
                Logger.publishInfo("WupQrCodeApi", "getQrCodeInfo: sessionId = [" + resp.sessionId + "]");
                // A reply with nonzero retCode counts as a failure: it is logged with errMsg,
                // reported under the service and function names, and only the code reaches the
                // caller.
                if(resp.retCode != 0) {
                    Logger.newDefaultBuilder()
                            .build()
                            .log(resp.retCode, resp.errMsg)
                            .send();
                    Reporter.report("DobbyAcctMap", "getQRCodeStateAndAcctInfo", resp.retCode, resp.errMsg);
                    callback.onError(resp.retCode);
                } else {
                    String openId = null;
                    String accessToken = null;
                    String refreshToken = null;
                    String qbId = null;
                    long expireTime = 0;
                    int platform = -1;
                    String userName = null;
                    String headImgUrl = null;

                    // Account fields are filled only when strBusName is binding, the string BIND
                    // converts to. For other bus names they keep their defaults (null, expireTime
                    // 0, platform -1), while nickname and head image are still copied.
                    boolean isBinding = resp.strBusName.equals("binding");
                    if (isBinding) {
                        // Two spellings are accepted for each account type: WX or WechatOpenId
                        // gives platform 0, and QQOPEN or QQOpenId gives platform 1.
                        if (TextUtils.equals("WX", resp.strAcctType) || TextUtils.equals("WechatOpenId", resp.strAcctType)) {
                            openId = resp.strOpenID;
                            accessToken = resp.strAccessToken;
                            refreshToken = resp.strRefreshToken;
                            // An empty expiry leaves expireTime at 0. Otherwise the text is
                            // parsed, so "7200" yields 7200, and non-numeric text makes
                            // Long.parseLong throw NumberFormatException inside this callback.
                            if (!resp.strExpiredTime.equals("")) {
                                expireTime = Long.parseLong(resp.strExpiredTime);
                            }
                            qbId = resp.strTVSId;
                            platform = 0;
                        } else if (TextUtils.equals("QQOPEN", resp.strAcctType) || TextUtils.equals("QQOpenId", resp.strAcctType)) {
                            openId = resp.strOpenID;
                            accessToken = resp.strAccessToken;
                            refreshToken = resp.strRefreshToken;
                            if (!resp.strExpiredTime.equals("")) {
                                expireTime = Long.parseLong(resp.strExpiredTime);
                            }
                            qbId = resp.strTVSId;
                            platform = 1;
                        } else if (TvsConfig.debugMode) {
                            // unknown account type: empty values instead of null
                            openId = "";
                            accessToken = "";
                            refreshToken = "";
                            qbId = "";
                        }
                    }
                    userName = resp.strNickName;
                    headImgUrl = resp.strHeadImageURL;

                    int state = resp.eQRCodeState;

                    BindingSession bindingSession = new BindingSession();
                    // The numeric state from the reply becomes a ScanState through
                    // fromInternalEnum.
                    bindingSession.scanState = ScanState.fromInternalEnum(state);
                    bindingSession.account = new TvsAccountInfo();
                    // Platform 0 selects WX; any other value selects QQOpen.
                    bindingSession.account.setPlatform(platform == 0 ? LoginType.WX : LoginType.QQOpen);
                    bindingSession.account.setOpenId(openId);
                    bindingSession.account.setAccessToken(accessToken);
                    bindingSession.account.setRefreshToken(refreshToken);
                    bindingSession.account.setExpireTime(expireTime);
                    bindingSession.account.setQbId(qbId);
                    // The appId comes from the local AccountInfoMgr for the chosen login type, not
                    // from the reply.
                    bindingSession.account.setAppId(AccountInfoMgr.getInstance().getAppId(platform == 0 ? LoginType.WX : LoginType.QQOpen));
                    // The field named callback carries an AccountSummary holding only the nickname
                    // and head image URL.
                    bindingSession.callback = new AccountSummary();
                    bindingSession.callback.setNickname(userName);
                    bindingSession.callback.setHeadImgUrl(headImgUrl);
                    callback.onSuccess(bindingSession);
                }
            }
            @Override
            public void onError(int code, String msg) {
                // Errors from WupManager itself are reported under the same names as retCode
                // failures but are not logged through Logger.
                Reporter.report("DobbyAcctMap", "getQRCodeStateAndAcctInfo", code, msg);
                callback.onError(code);
            }
        });
    }

    @Override
    public void setQrCodeState(String productId, String dsn, QrBusType busType, ScanState state, final VoidCallback callback) {
        final SetQRCodeStateReq request = new SetQRCodeStateReq();
        request.strProductID = productId;
        request.strDSN = dsn;
        request.strBusName = QrBusType.toInternalEnum(busType);
        // The requested state is converted to its numeric form with ScanState.toInternalEnum.
        request.eQRCodeState = ScanState.toInternalEnum(state);

        wupManager.request("DobbyAcctMap", "setQRCodeState", "request", request, "response", new SetQRCodeStateResp(), new WupManager.WupTypedCallback() {
            @Override
            public void onSuccess(Object resp) {
                handleResponse((SetQRCodeStateResp)resp);
            }
            public void handleResponse(SetQRCodeStateResp resp) {
                Logger.publishInfo("WupQrCodeApi", "setQrCodeState: sessionId = [" + resp.sessionId + "]");
                // Same failure handling as the query: log, report, then forward retCode.
                if(resp.retCode != 0) {
                    Logger.newDefaultBuilder()
                            .build()
                            .log(resp.retCode, resp.errMsg)
                            .send();
                    Reporter.report("DobbyAcctMap", "setQRCodeState", resp.retCode, resp.errMsg);
                    callback.onError(resp.retCode);
                } else {
                    // Success carries no data; retCode 0 is the only thing checked.
                    callback.onSuccess();
                }
            }
            @Override
            public void onError(int code, String msg) {
                Reporter.report("DobbyAcctMap", "setQRCodeState", code, msg);
                callback.onError(code);
            }
        });
    }

}
