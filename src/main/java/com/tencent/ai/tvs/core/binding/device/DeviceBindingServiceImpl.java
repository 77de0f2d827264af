/*
 * Carries out device binding against the DobbyAcctMap service over WupManager, translating between
 * the app-facing DeviceInfo2 and the SmartService request and reply structures. Binding,
 * bind-state reporting and unbinding all build the same push-map request in buildPushMapRequest
 * and differ only in the bind state value and remote function. The account they use comes from the
 * TvsSdk account callback, and a missing platform fails at once with -233004. Listing maps each
 * returned DeviceInfo back into a DeviceInfo2, getBoundAccount turns its reply into a
 * TvsAccountInfo, and updateDeviceInfo sends a reduced device record. Each reply handler logs the
 * session id, reports and forwards a nonzero return code, and otherwise calls onSuccess.
 */
package com.tencent.ai.tvs.core.binding.device;

import SmartService.AIDeviceInfo;
import SmartService.AIPushMapInfoReq;
import SmartService.AIPushMapInfoResp;
import SmartService.BoundItem;
import SmartService.DeviceIdentity;
import SmartService.DeviceInfo;
import SmartService.DeviceInfoReq;
import SmartService.DeviceInfoRsp;
import SmartService.GetBoundAcctByPushInfoResp;
import SmartService.KeyValue;
import SmartService.UpdateDeiveInfoReq;
import SmartService.UpdateDeviceInfoRsp;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.ai.tvs.base.report.Reporter;
import com.tencent.ai.tvs.base.wup.WupManager;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.account.TvsAccountInfo;
import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.env.LoginType;

import java.util.ArrayList;
import java.util.Iterator;

public class DeviceBindingServiceImpl implements DeviceBindingService {
    /**
     * One WupManager singleton, obtained at field initialisation and used for every remote call in
     * this class.
     */
    private final WupManager wupManager = WupManager.getInstance();

    @Override
    public void setDeviceBindState(DeviceInfo2 deviceInfo, boolean reportOnly, final VoidCallback callback) {
        // The account is read fresh from the SDK's account callback on each call; without a
        // platform the call fails with -233004 before any request is built.
        final TvsAccountInfo boundAccount = TvsSdk.getInstance().getAccountCallback().getAccountInfo();
        if (boundAccount.getPlatform() == null) {
            callback.onError(-233004);
            return;
        }
        // reportOnly selects bind state 2, and otherwise 1 is used; bindDevice sends 0 through the
        // same remote function.
        setPushMapInfo(deviceInfo, boundAccount, reportOnly ? 2 : 1, callback);
    }

    @Override
    public void bindDevice(DeviceInfo2 deviceInfo, final VoidCallback callback) {
        final TvsAccountInfo boundAccount = TvsSdk.getInstance().getAccountCallback().getAccountInfo();
        if (boundAccount.getPlatform() == null) {
            callback.onError(-233004);
            return;
        }
        // Bind state 0 is used here, while setDeviceBindState sends 1 or 2 through the same
        // setPushMapInfoEx path.
        setPushMapInfo(deviceInfo, boundAccount, 0, callback);
    }

    /**
     * Shared by bindDevice and setDeviceBindState, it builds the push-map request and sends it to
     * DobbyAcctMap's setPushMapInfoEx.
     */
    private void setPushMapInfo(DeviceInfo2 deviceInfo, final TvsAccountInfo boundAccount, int bindState, final VoidCallback callback) {
        final AIPushMapInfoReq req = buildPushMapRequest(deviceInfo, boundAccount, bindState);
        this.wupManager.request("DobbyAcctMap", "setPushMapInfoEx", "request", req, "response", new AIPushMapInfoResp(), new WupManager.WupTypedCallback() {
            @Override
            public void onSuccess(Object strRsp) {
                // Casts the untyped reply and delegates to the typed overload below, which is
                // reached only through this call.
                onSuccess((AIPushMapInfoResp) strRsp);
            }

            public void onSuccess(AIPushMapInfoResp strRsp) {
                // The log line uses the bindDevice label whichever public method started the call.
                Logger.publishInfo("WupBindingApi", "bindDevice: sessionId = [" + strRsp.sessionId + "]");

                // A nonzero return code is logged, reported and passed to the caller as is.
                if (strRsp.retCode != 0) {
                    Logger.newDefaultBuilder().setWarn().setCode(strRsp.retCode, strRsp.errMsg).send();
                    Reporter.report("DobbyAcctMap", "setPushMapInfoEx", strRsp.retCode, strRsp.errMsg);
                    callback.onError(strRsp.retCode);
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Reporter.report("DobbyAcctMap", "setPushMapInfoEx", errorCode, errorMsg);
                callback.onError(errorCode);
            }
        });
    }

    @Override
    public void unbindDevice(DeviceInfo2 deviceInfo, final VoidCallback callback) {
        final TvsAccountInfo boundAccount = TvsSdk.getInstance().getAccountCallback().getAccountInfo();
        if (boundAccount.getPlatform() == null) {
            callback.onError(-233004);
            return;
        }
        // Unbinding reuses the push-map request with bind state 0; only the remote function,
        // delPushMapInfo, differs from bindDevice.
        final AIPushMapInfoReq req = buildPushMapRequest(deviceInfo, boundAccount, 0);
        this.wupManager.request("DobbyAcctMap", "delPushMapInfo", "request", req, "response", new AIPushMapInfoResp(), new WupManager.WupTypedCallback() {
            @Override
            public void onSuccess(Object strRsp) {
                onSuccess((AIPushMapInfoResp) strRsp);
            }

            public void onSuccess(AIPushMapInfoResp strRsp) {
                Logger.publishInfo("WupBindingApi", "unbindPushDevice: sessionId = [" + strRsp.sessionId + "]");

                if (strRsp.retCode != 0) {
                    Logger.newDefaultBuilder().setWarn().setCode(strRsp.retCode, strRsp.errMsg).send();
                    Reporter.report("DobbyAcctMap", "delPushMapInfo", strRsp.retCode, strRsp.errMsg);
                    callback.onError(strRsp.retCode);
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Reporter.report("DobbyAcctMap", "delPushMapInfo", errorCode, errorMsg);
                callback.onError(errorCode);
            }
        });
    }

    @Override
    public void getDeviceList(ClientType idType, String id, String idExtra, ResultCallback<ArrayList<DeviceInfo2>> callback) {
        DeviceInfoReq req = new DeviceInfoReq();
        // Sends fixed query type 2 with the client id type and identity. No stored account is
        // read, so this call does not need a platform.
        req.queryType = 2;
        req.eIdType = ClientType.toInternalEnum(idType);
        req.devIdentity = new DeviceIdentity(id, idExtra);
        // Hands off to the list query, which converts each reply entry.
        queryDeviceInfoList(req, callback);
    }

    private void queryDeviceInfoList(DeviceInfoReq req, final ResultCallback<ArrayList<DeviceInfo2>> callback) {
        this.wupManager.request("DobbyAcctMap", "getDeviceInfoList", "request", req, "response", new DeviceInfoRsp(), new WupManager.WupTypedCallback() {
            @Override
            public void onSuccess(Object strRsp) {
                onSuccess((DeviceInfoRsp) strRsp);
            }

            public void onSuccess(DeviceInfoRsp strRsp) {
                Logger.publishInfo("WupBindingApi", "getDeviceInfoList: sessionId = [" + strRsp.sessionId + "]");

                if (strRsp.retCode != 0) {
                    Logger.newDefaultBuilder().setWarn().setCode(strRsp.retCode, strRsp.errMsg).send();
                    Reporter.report("DobbyAcctMap", "getDeviceInfoList", strRsp.retCode, strRsp.errMsg);
                    callback.onError(strRsp.retCode);
                    return;
                }
                // The reply's order is kept, and an empty deviceInfoList yields an empty list on
                // success.
                ArrayList<DeviceInfo2> deviceInfoList = new ArrayList<>();
                Iterator<DeviceInfo> it = strRsp.deviceInfoList.iterator();
                while (it.hasNext()) {
                    DeviceInfo tmpInfo = it.next();
                    DeviceInfo2 info = new DeviceInfo2();
                    // deviceExtra fields are copied only when it is present; otherwise those
                    // DeviceInfo2 fields keep what new DeviceInfo2 gives them.
                    if (tmpInfo.deviceExtra != null) {
                        info.qua = tmpInfo.deviceExtra.strQua;
                        info.imei = tmpInfo.deviceExtra.strIMEI;
                        info.qimei = tmpInfo.deviceExtra.strQIMEI;
                        info.mac = tmpInfo.deviceExtra.strMAC;
                        info.lc = tmpInfo.deviceExtra.strLC;
                        info.enrollTime = tmpInfo.deviceExtra.enrollTime;
                        info.bindTime = tmpInfo.deviceExtra.bindTime;
                        info.guid = tmpInfo.deviceExtra.strGuid;
                        info.deviceId = tmpInfo.deviceExtra.strDeviceId;
                        info.deviceName = tmpInfo.deviceExtra.strDeviceName;
                        info.deviceType = tmpInfo.deviceExtra.strDeviceType;
                        info.deviceSerial = tmpInfo.deviceExtra.strDeviceSerial;
                        info.deviceMark = tmpInfo.deviceExtra.strDeviceMark;
                        info.deviceOem = tmpInfo.deviceExtra.strDeviceOEM;
                        info.deviceOemToken = tmpInfo.deviceExtra.strDeviceOEMToken;
                        info.deviceOemUrl = tmpInfo.deviceExtra.strDeviceOEMUrl;
                        info.deviceExtra = tmpInfo.deviceExtra.strDeviceExtra;
                        info.deviceBusinessExtra = tmpInfo.deviceExtra.strDeviceBusinessExtra;
                        info.deviceConfigInfo = tmpInfo.deviceExtra.strDeviceConfigInfo;
                    }
                    // This block runs after the deviceExtra block, so bindInfo.strGuid overwrites
                    // the extra guid: with extra guid "a" and bind guid "b" the result is "b".
                    // Without bindInfo, the extra guid stays.
                    if (tmpInfo.bindInfo != null) {
                        info.productId = tmpInfo.bindInfo.strProductID;
                        info.dsn = tmpInfo.bindInfo.strDSN;
                        info.guid = tmpInfo.bindInfo.strGuid;
                        info.bindId = tmpInfo.bindInfo.strId;
                        info.bindIdExtra = tmpInfo.bindInfo.strIdExtra;
                        info.clientType = ClientType.fromInternalEnum(tmpInfo.bindInfo.eIdType);
                        // A bound account is attached only when bindInfo is present, built from
                        // its app id, account id and account type.
                        info.boundAccount = new TvsAccountInfo();
                        info.boundAccount.setAppId(tmpInfo.bindInfo.strAcctAppId);
                        info.boundAccount.setOpenId(tmpInfo.bindInfo.strAcctId);
                        info.boundAccount.setPlatform(LoginType.fromInternalEnum(tmpInfo.bindInfo.eAcctType));
                    }
                    deviceInfoList.add(info);
                }
                callback.onSuccess(deviceInfoList);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Reporter.report("DobbyAcctMap", "getDeviceInfoList", errorCode, errorMsg);
                callback.onError(errorCode);
            }
        });
    }

    @Override
    public void getBoundAccount(DeviceInfo2 deviceInfo, final ResultCallback<TvsAccountInfo> callback) {
        // Unlike binding and unbinding, the account here comes from AccountInfoMgr.toAccountInfo
        // and no platform check is made before sending. Bind state 0 is used.
        this.wupManager.request("DobbyAcctMap", "getBoundAcctByPushInfo", "request", buildPushMapRequest(deviceInfo, AccountInfoMgr.getInstance().toAccountInfo(), 0), "response", new GetBoundAcctByPushInfoResp(), new WupManager.WupTypedCallback() {
            @Override
            public void onSuccess(Object strRsp) {
                onSuccess((GetBoundAcctByPushInfoResp) strRsp);
            }

            public void onSuccess(GetBoundAcctByPushInfoResp strRsp) {
                Logger.publishInfo("WupBindingApi", "getBoundAccount: sessionId = [" + strRsp.sessionId + "]");

                if (strRsp.retCode != 0) {
                    Logger.newDefaultBuilder().setWarn().setCode(strRsp.retCode, strRsp.errMsg).send();
                    Reporter.report("DobbyAcctMap", "getBoundAcctByPushInfo", strRsp.retCode, strRsp.errMsg);
                    callback.onError(strRsp.retCode);
                    return;
                }
                TvsAccountInfo boundAccount = new TvsAccountInfo();
                // The reply's account type is converted with LoginType.fromInternalEnum, the
                // counterpart of the toInternalEnum used when building requests.
                boundAccount.setPlatform(LoginType.fromInternalEnum(strRsp.acctInfo.eAcctType));
                boundAccount.setAppId(strRsp.acctInfo.strAcctAppId);
                boundAccount.setOpenId(strRsp.acctInfo.strAcctId);
                callback.onSuccess(boundAccount);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Reporter.report("DobbyAcctMap", "getBoundAcctByPushInfo", errorCode, errorMsg);
                callback.onError(errorCode);
            }
        });
    }

    @Override
    public void updateDeviceInfo(DeviceInfo2 deviceInfo, ArrayList<KeyValue> businessExtra, int eventType, final VoidCallback callback) {
        // The account for this request is read inside buildUpdateDeviceRequest, and no platform
        // check is made before sending.
        this.wupManager.request("DobbyAcctMap", "updateDeviceInfo", "request", buildUpdateDeviceRequest(deviceInfo, businessExtra, eventType), "response", new UpdateDeviceInfoRsp(), new WupManager.WupTypedCallback() {
            @Override
            public void onSuccess(Object strRsp) {
                onSuccess((UpdateDeviceInfoRsp) strRsp);
            }

            public void onSuccess(UpdateDeviceInfoRsp strRsp) {
                Logger.publishInfo("WupBindingApi", "updateDeviceInfo: sessionId = [" + strRsp.sessionId + "]");

                if (strRsp.retCode != 0) {
                    Logger.newDefaultBuilder().setWarn().setCode(strRsp.retCode, strRsp.errMsg).send();
                    Reporter.report("DobbyAcctMap", "updateDeviceInfo", strRsp.retCode, strRsp.errMsg);
                    callback.onError(strRsp.retCode);
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Reporter.report("DobbyAcctMap", "updateDeviceInfo", errorCode, errorMsg);
                callback.onError(errorCode);
            }
        });
    }

    /**
     * Builds the request shared by bind, bind-state, unbind and bound-account calls: account
     * fields from boundAccount first, then device identity and a full AIDeviceInfo copy of
     * deviceInfo.
     */
    private AIPushMapInfoReq buildPushMapRequest(DeviceInfo2 deviceInfo, TvsAccountInfo boundAccount, int eBindState) {
        AIPushMapInfoReq req = new AIPushMapInfoReq();
        req.eAcctType = LoginType.toInternalEnum(boundAccount.getPlatform());
        req.strAcctId = boundAccount.getOpenId();
        // Third-party accounts are sent under the visitor app id
        req.strAcctAppId = boundAccount.getPlatform() == LoginType.ThirdParty ? "TVS_VISITOR" : boundAccount.getAppId();
        // Platform type is fixed at 1 for every request built here.
        req.ePlatformType = 1;

        // The guid is sent both at request level and inside devInfo, while client type, bind id
        // and bind id extra go only at request level.
        req.strGuid = deviceInfo.guid;
        req.eBindState = eBindState;
        req.eIdType = ClientType.toInternalEnum(deviceInfo.clientType);
        req.strId = deviceInfo.bindId;
        req.strIdExtra = deviceInfo.bindIdExtra;
        // Mirrors the reply mapping in queryDeviceInfoList field for field. The exception is
        // productId and dsn, which are read from bindInfo on the way back but sent inside the
        // device info here.
        AIDeviceInfo aiDeviceInfo = new AIDeviceInfo();
        aiDeviceInfo.strQua = deviceInfo.qua;
        aiDeviceInfo.strIMEI = deviceInfo.imei;
        aiDeviceInfo.strLC = deviceInfo.lc;
        aiDeviceInfo.strMAC = deviceInfo.mac;
        aiDeviceInfo.strQIMEI = deviceInfo.qimei;
        aiDeviceInfo.enrollTime = deviceInfo.enrollTime;
        aiDeviceInfo.bindTime = deviceInfo.bindTime;
        aiDeviceInfo.strGuid = deviceInfo.guid;
        aiDeviceInfo.strDeviceName = deviceInfo.deviceName;
        aiDeviceInfo.strDeviceOEMUrl = deviceInfo.deviceOemUrl;
        aiDeviceInfo.strDeviceOEM = deviceInfo.deviceOem;
        aiDeviceInfo.strDeviceType = deviceInfo.deviceType;
        aiDeviceInfo.strDeviceSerial = deviceInfo.deviceSerial;
        aiDeviceInfo.strDeviceId = deviceInfo.deviceId;
        aiDeviceInfo.strDeviceMark = deviceInfo.deviceMark;
        aiDeviceInfo.strProductID = deviceInfo.productId;
        aiDeviceInfo.strDSN = deviceInfo.dsn;
        aiDeviceInfo.strDeviceOEMToken = deviceInfo.deviceOemToken;
        aiDeviceInfo.strDeviceExtra = deviceInfo.deviceExtra;
        aiDeviceInfo.strDeviceBusinessExtra = deviceInfo.deviceBusinessExtra;
        aiDeviceInfo.strDeviceConfigInfo = deviceInfo.deviceConfigInfo;
        req.devInfo = aiDeviceInfo;
        return req;
    }

    private UpdateDeiveInfoReq buildUpdateDeviceRequest(DeviceInfo2 deviceInfo, ArrayList<KeyValue> businessExtra, int eventType) {
        UpdateDeiveInfoReq updateReq = new UpdateDeiveInfoReq();
        // Only account fields plus productId and dsn go into bindInfo, and the DeviceInfo carries
        // no deviceExtra, so other DeviceInfo2 fields are not sent on an update.
        DeviceInfo info = new DeviceInfo();
        BoundItem bindInfo = new BoundItem();

        // Bind fields follow the same rules as buildPushMapRequest: open id as account id and the
        // visitor app id for ThirdParty.
        TvsAccountInfo account = TvsSdk.getInstance().getAccountCallback().getAccountInfo();
        bindInfo.eAcctType = LoginType.toInternalEnum(account.getPlatform());
        bindInfo.strAcctAppId = account.getPlatform() == LoginType.ThirdParty ? "TVS_VISITOR" : account.getAppId();
        bindInfo.strAcctId = account.getOpenId();
        bindInfo.strProductID = deviceInfo.productId;
        bindInfo.strDSN = deviceInfo.dsn;
        info.bindInfo = bindInfo;
        updateReq.deviceInfo = info;
        // businessExtra and eventType are set as given, with no check on either.
        updateReq.businessExtra = businessExtra;
        updateReq.event = eventType;
        return updateReq;
    }
}
