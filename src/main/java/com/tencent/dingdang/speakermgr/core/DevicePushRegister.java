/*
 * Registers this app install with the TVS push system by filling a DeviceInfo2 and passing it to
 * TvsSdk.requestData together with a VoidCallback. register uses a default callback that only logs
 * the outcome. deviceExtra carries a JSON string built from the current user's FriendsInfo.
 */
package com.tencent.dingdang.speakermgr.core;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.dingdang.speakermgr.DingDangWup.QubeWupManager;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.videocall.model.FriendsInfo;
import com.tencent.videocall.model.FriendsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePushRegister {

    public static void register(String productId, String dsn) {
        registerApp(productId, dsn, new PushRegisterCallback());
    }

    public static void registerApp(String productId, String dsn, VoidCallback callback) {
        DeviceInfo2 deviceInfo = new DeviceInfo2();
        deviceInfo.clientType = ClientType.SDK_APP; // APP 标识
        QubeWupManager wupManager = QubeWupManager.getInstance();
        deviceInfo.qua = wupManager.getQua();
        // The same GUID string serves as both the bind id and the guid.
        deviceInfo.bindId = deviceInfo.guid = wupManager.getGUIDStr();
        deviceInfo.packageName = VoiceApplication.getInstance().getPackageName();
        deviceInfo.productId = productId;
        deviceInfo.dsn = dsn;
        // Milliseconds since the epoch at the moment the request is built.
        deviceInfo.timestamp = System.currentTimeMillis();

        deviceInfo.deviceExtra = buildDeviceInfo();

        // The outcome reaches the callback's onSuccess or onError; this method returns nothing
        // itself.
        TvsSdk.getInstance().requestData(deviceInfo, callback);

        TvsLog.debug("DevicePushRegister", "registerAppToPushSystem tvsDevice = " + deviceInfo);
    }

    /**
     * Default callback: it logs success or the error code and does nothing else, with no retry.
     */
    static class PushRegisterCallback implements VoidCallback {
        @Override
        public void onSuccess() {
            TvsLog.debug("DevicePushRegister", "绑定设备成功... onSuccess");
        }

        @Override
        public void onError(int err) {
            TvsLog.error("DevicePushRegister", "绑定设备失败... onError err = " + err);
        }
    }

    private static String buildDeviceInfo() {
        FriendsInfo fi = FriendsManager.getInstance().getMyInfo(true);
        JSONObject strInfo = new JSONObject();
        // org.json drops a key whose value is null, so absent profile fields are left out of the
        // JSON. A JSONException is only printed, and the JSON built so far is still returned.
        try {
            strInfo.put("strAppKey", fi.appKey);
            strInfo.put("strGuid", fi.guid);
            strInfo.put("strUniqueId", fi.uniqueId);
            strInfo.put("strUserId", fi.openId);
            strInfo.put("strNickname", fi.nickName);
            strInfo.put("strRemark", fi.remark);
            strInfo.put("strProfilePicUrl", fi.profilePicUrl);
            strInfo.put("strOs", "Android");
            // The version is a fixed string and is not read from the package.
            strInfo.put("strVersion", "2.4.2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strInfo.toString();
    }

}
