/*
 * Sends a domain, intent and JSON blob to a remote service through WupManager, attaching account
 * and device details, and returns the service's JSON blob through a ResultCallback. A null account
 * is replaced by the AccountInfoMgr login, or rejected at once when no platform is set. Service
 * errors and transport errors both end in onError, with the failure reported first.
 */
package com.tencent.ai.tvs.tskm.api;

import SmartService.AIAccountBaseInfo;
import SmartService.AIDeviceBaseInfo;
import SmartService.TskmRequest;
import SmartService.TskmResponse;

import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.ai.tvs.base.net.ColonUtils;
import com.tencent.ai.tvs.base.report.Reporter;
import com.tencent.ai.tvs.base.wup.WupManager;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.account.TvsAccountInfo;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.env.LoginType;

/**
 *
 * 用 WUP 实现 TSKM 业务的网络访问接口
 *
 */
public class WupTskmUniAccessApi implements TskmUniAccessApi {
  private final WupManager wupManager = WupManager.getInstance();

  @Override
  public void requestTskmUniAccess(DeviceInfo2 deviceInfo, TvsAccountInfo account, String strDomain, String strIntent,
          String strJsonBlobInfo, final ResultCallback<String> callback) {
    // callback is invoked without a null check throughout, so it must be non-null, as
    // TvsSpeakerHelper ensures by wrapping it.
    if (account == null) {
      AccountInfoMgr manager = AccountInfoMgr.getInstance();
      if (manager.getPlatform() == null) {
        // 未登录
        callback.onError(-233004);
        return;
      }
      account = AccountInfoMgr.getInstance().toAccountInfo();
    }
    TskmRequest tskmRequest = new TskmRequest();
    // AI 账号基础信息
    AIAccountBaseInfo sAccountBaseInfo = new AIAccountBaseInfo();
    // AI 设备基础信息
    AIDeviceBaseInfo sDeviceBaseInfo = new AIDeviceBaseInfo();
    LoginType loginType = account.getPlatform();
    // 按登录平台设置账号类型和 token 类型
    if (LoginType.WX == loginType) {
      sAccountBaseInfo.eAcctType = 3;
      sAccountBaseInfo.iTokenType = 2;
    } else if (LoginType.QQOpen == loginType) {
      sAccountBaseInfo.eAcctType = 2;
      sAccountBaseInfo.iTokenType = 7;
    }
    sAccountBaseInfo.strAcctId = account.getOpenId();
    sAccountBaseInfo.strAccessToken = account.getAccessToken();
    sAccountBaseInfo.strAppId = account.getAppId();
    // 由产品 ID 得到 appkey 与 access token
    sDeviceBaseInfo.strAppKey = ColonUtils.getPrefix(deviceInfo.productId);
    sDeviceBaseInfo.strAppAccessToken = ColonUtils.getSuffix(deviceInfo.productId);
    // 设备唯一 guid
    if (deviceInfo.guid != null) {
      sDeviceBaseInfo.strGuid = deviceInfo.guid;
    }
    // 设备序列号
    if (deviceInfo.dsn != null) {
      sDeviceBaseInfo.strDeviceSerialNum = deviceInfo.dsn;
    }
    tskmRequest.sAccountBaseInfo = sAccountBaseInfo;
    tskmRequest.sDeviceBaseInfo = sDeviceBaseInfo;
    tskmRequest.strDomain = strDomain;
    tskmRequest.strIntent = strIntent;
    tskmRequest.strJsonBlobInfo = strJsonBlobInfo;
    wupManager.request("AppLogicServer", "tskmUniAccess", "req", tskmRequest, "rsp",
            new TskmResponse(), new WupManager.Callback() {
              @Override
              public void onSuccess(Object o) {
                // The cast assumes WupManager hands back a TskmResponse, matching the response
                // object passed to request.
                onSuccess((TskmResponse) o);
              }

              public void onSuccess(TskmResponse response) {
                // sessionId is logged for every delivered response before retCode is checked.
                Logger.publishInfo("WupTskmApi", "requestTSKMUniAccessByDeviceAndAccount: sessionId = ["
                        + response.sessionId + "]");

                // Nonzero retCode means the call reached the service but failed: it is logged,
                // reported and forwarded; only 0 delivers strJsonBlobInfo to onSuccess.
                if (response.retCode != 0) {
                  Logger.newDefaultBuilder().build().error(response.retCode, response.errMsg).send();
                  Reporter.report("AppLogicServer", "tskmUniAccess", response.retCode, response.errMsg);
                  callback.onError(response.retCode);
                } else {
                  callback.onSuccess(response.strJsonBlobInfo);
                }
              }

              @Override
              public void onError(int errorCode, String errorMessage) {
                // Transport failures are reported without logging and pass the WupManager error
                // code through.
                Reporter.report("AppLogicServer", "tskmUniAccess", errorCode, errorMessage);
                callback.onError(errorCode);
              }
            });
  }
}
