/*
 * Sends a speaker's nickname to a remote service through WupManager, tagging the request with the
 * logged-in account from AccountInfoMgr. Without a login platform it fails at once; otherwise the
 * response arrives asynchronously and is turned into onSuccess or onError on the given callback.
 */
package com.tencent.ai.tvs.speaker.api;

import SmartService.SetSpeakerInfoReq;
import SmartService.SetSpeakerInfoResp;

import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.ai.tvs.base.report.Reporter;
import com.tencent.ai.tvs.base.wup.WupManager;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.binding.SpeakerInfo;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.env.LoginType;

/**
 * 通过 {@link WupManager} 实现网络请求的 {@link SpeakerAcctApi} 的实现
 */
public class WupSpeakerAcctApi implements SpeakerAcctApi {

    private static final String SERVANT_NAME = "DobbyAcctMap";
    private final WupManager wupManager = WupManager.getInstance();
    private final AccountInfoMgr accountManager = AccountInfoMgr.getInstance();

    @Override
    public void setSpeakerInfo(final String strProductID, final String strDSN, SpeakerInfo speakerInfo,
            final VoidCallback callback) {
        // The login check comes first because the request needs the platform, app ID and open ID
        // of the current account; callback must be non-null here.
        if (accountManager.getPlatform() == null) {
            // 未登录
            callback.onError(-233004);
            return;
        }
        final SetSpeakerInfoReq req = new SetSpeakerInfoReq();
        req.eAcctType = LoginType.toInternalEnum(accountManager.getPlatform());
        req.strAcctAppId = accountManager.getAppId();
        req.strAcctId = accountManager.getOpenId();
        req.strProductID = strProductID;
        req.strDSN = strDSN;
        // speakerInfo is dereferenced, so a null SpeakerInfo throws a NullPointerException before
        // any request is sent.
        req.strNickName = speakerInfo.nickname;
        wupManager.request(SERVANT_NAME, "setSpeakerInfo", "request", req, "response", new SetSpeakerInfoResp(),
                new WupManager.Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        // Casts to SetSpeakerInfoResp, the type of the response object given to
                        // request, and dispatches to the typed overload below.
                        onSuccess((SetSpeakerInfoResp) o);
                    }

                    public void onSuccess(SetSpeakerInfoResp resp) {
                        // A delivered response with nonzero retCode is a service-side failure: it
                        // is logged, reported and passed on as the error code; only retCode 0
                        // counts as success.
                        if (resp.retCode != 0) {
                            Logger.newDefaultBuilder().build().error(resp.retCode, resp.errMsg).send();
                            Reporter.report(SERVANT_NAME, "setSpeakerInfo", resp.retCode, resp.errMsg);
                            callback.onError(resp.retCode);
                        } else {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // Transport errors are reported but not logged, and the WupManager code is
                        // forwarded unchanged.
                        Reporter.report(SERVANT_NAME, "setSpeakerInfo", errorCode, errorMessage);
                        callback.onError(errorCode);
                    }
                });
    }
}
