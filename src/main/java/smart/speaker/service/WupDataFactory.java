/*
 * Assembles request payloads for remote services from device details and the signed-in account.
 * The account block is built from the AccountInfoMgr singleton, and device identifiers come from
 * DeviceInfoProvider and QubeWupManager. Each create...Packet method fills a request struct and
 * wraps it with QRomWupDataBuilder under a server name, a function name and the key "request". The
 * two eye-guard builders read productId and dsn from relationTarget.device.
 */
package smart.speaker.service;

import SmartService.AIAccountBaseInfo;
import SmartService.AIDeviceBaseInfo;
import SmartService.DeviceRelationBaseInfo;
import SmartService.EyeGuardModeConfig;
import SmartService.GetEyeGuardModeConfigReq;
import SmartService.GetPushCardRequest;
import SmartService.SetEyeGuardModeConfigReq;

import android.content.Context;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.env.LoginType;
import com.tencent.dingdang.speakermgr.DingDangWup.QubeWupManager;
import com.tencent.dingdang.speakermgr.child.ChildProtectManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import java.util.ArrayList;

import qrom.component.wup.QRomWupDataBuilder;

import dravebex.DravebexHeader;

public class WupDataFactory {
    /**
     * Passes guid, package name, qua, imei, null and mac to the header constructor in that order,
     * so the fifth slot is always null. The log line calls each provider a second time, so the
     * logged values come from separate calls.
     */
    public static DravebexHeader createHeader(Context ctx) {
        DravebexHeader header = new DravebexHeader(
                DeviceInfoProvider.getGuid(),
                ctx.getPackageName(),
                DeviceInfoProvider.getQua(),
                DeviceInfoProvider.getImei(ctx),
                null,
                DeviceInfoProvider.getMac());

        TvsLog.info("WupDataFactory", "guid:" + DeviceInfoProvider.getGuid()
                + ", packagename:" + ctx.getPackageName()
                + ", qua:" + DeviceInfoProvider.getQua()
                + ", imei:" + DeviceInfoProvider.getImei(ctx)
                + ", mac:" + DeviceInfoProvider.getMac());
        return header;
    }

    /**
     * Targets server "AppLogicServer" with function "getPushCardMsg". The payload is built from
     * the current account and the given id list.
     */
    public static UniPacket createGetPushCardPacket(ArrayList<String> strValueVec) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("AppLogicServer", "getPushCardMsg", "request", buildGetPushCardRequest(strValueVec));
        return packet;
    }

    /**
     * Stores the caller's list itself in strIdVec, with no copy made here, so later changes to the
     * list are visible in the request.
     */
    private static GetPushCardRequest buildGetPushCardRequest(ArrayList<String> strValueVec) {
        GetPushCardRequest request = new GetPushCardRequest();
        request.sAccountBaseInfo = buildAccountInfo();
        request.strIdVec = strValueVec;
        return request;
    }

    /**
     * Reads the platform, open id, token and app id from the account manager singleton at the time
     * of the call. For example, a WX login yields eAcctType 3. The log line omits the access
     * token.
     */
    public static AIAccountBaseInfo buildAccountInfo() {
        AIAccountBaseInfo info = new AIAccountBaseInfo();
        AccountInfoMgr accountInfoMgr = AccountInfoMgr.getInstance();
        // account type 3 for WX logins, 2 for everything else
        info.eAcctType = accountInfoMgr.getPlatform() == LoginType.WX ? 3 : 2;
        info.strAcctId = accountInfoMgr.getOpenId();
        info.strAccessToken = accountInfoMgr.getAccessToken();
        info.strAppId = accountInfoMgr.getAppId();
        TvsLog.info("WupDataFactory", "getAIAccountBaseInfo eAcctType:" + info.eAcctType + ", strAcctId:" + info.strAcctId + ", strAppId:" + info.strAppId);
        return info;
    }

    /**
     * The guid is taken from QubeWupManager, while the app key is a fixed string.
     */
    public static AIDeviceBaseInfo buildDeviceInfo() {
        AIDeviceBaseInfo info = new AIDeviceBaseInfo();
        info.strGuid = QubeWupManager.getInstance().getGUIDStr();
        info.strAppKey = "<APP_KEY>";
        TvsLog.info("WupDataFactory", "getAIDeviceBaseInfo strGuid:" + info.strGuid);
        return info;
    }

    /**
     * relationTarget.device must be non-null. Each flag is sent as "1" or "0", and the duration as a
     * decimal string, e.g. a day use time of 45 becomes "45".
     */
    public static UniPacket createSetEyeGuardModeConfigPacket(RelationTarget relationTarget, ChildProtectManager childProtectManager) {
        SetEyeGuardModeConfigReq req = new SetEyeGuardModeConfigReq();
        req.deviceRelationBaseInfo = new DeviceRelationBaseInfo();
        req.deviceRelationBaseInfo.strProductID = relationTarget.device.productId;
        req.deviceRelationBaseInfo.strDSN = relationTarget.device.dsn;

        // Each enabled flag becomes "1" and each disabled flag "0". For example, a day-use limit
        // that is on, with 45 minutes set, gives "1" and "45".
        req.eyeGuardModeConfig = new EyeGuardModeConfig();
        req.eyeGuardModeConfig.strEveryDayTimeControl = childProtectManager.isDayUseCtrlEnabled() ? "1" : "0";
        req.eyeGuardModeConfig.strEveryDayUseDuration = String.valueOf(childProtectManager.getDayUseTime());
        req.eyeGuardModeConfig.strSingleTimeControl = childProtectManager.isSingleUseCtrlEnabled() ? "1" : "0";
        req.eyeGuardModeConfig.strDistinceNotify = childProtectManager.isDistanceProtectEnabled() ? "1" : "0";

        TvsLog.debug("WupDataFactory", "createSetChildProtectConfigReq, productId : " + relationTarget.device.productId +
                ", dsn : " + relationTarget.device.dsn);

        // Sends the request to "DobbyTVSOCMS" with function "setEyeGuardModeConfig".
        return QRomWupDataBuilder.createReqUnipackage("DobbyTVSOCMS", "setEyeGuardModeConfig", "request", req);
    }

    /**
     * Uses the same product id and dsn lookup as the set variant, so relationTarget.device must be
     * non-null here too. No config is attached, and the request is sent to function
     * "getEyeGuardModeConfig".
     */
    public static UniPacket createGetEyeGuardModeConfigPacket(RelationTarget relationTarget) {
        GetEyeGuardModeConfigReq req = new GetEyeGuardModeConfigReq();
        req.deviceRelationBaseInfo = new DeviceRelationBaseInfo();
        req.deviceRelationBaseInfo.strProductID = relationTarget.device.productId;
        req.deviceRelationBaseInfo.strDSN = relationTarget.device.dsn;

        TvsLog.debug("WupDataFactory", "createGetChildProtectConfigReq, productId : " + relationTarget.device.productId +
                ", dsn : " + relationTarget.device.dsn);

        return QRomWupDataBuilder.createReqUnipackage("DobbyTVSOCMS", "getEyeGuardModeConfig", "request", req);
    }
}
