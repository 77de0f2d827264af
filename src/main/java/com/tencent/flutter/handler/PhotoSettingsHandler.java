/*
 * Reads and writes the device's photo option switch for a Flutter page. Get reads the cached
 * BusinessExtra from HomeConfig and replies with its switch value, or with 1 when nothing is
 * cached. Set sends the new value to the device through TvsSdk.requestDataWithParams. On success
 * it replies with that value and writes it into the cached extra. On failure it replies with an
 * error whose details hold the opposite value: 0 when a positive value was requested, 1 otherwise.
 */
package com.tencent.flutter.handler;

import SmartService.KeyValue;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.dingdang.speakermgr.home.b.BusinessExtra;
import com.tencent.dingdang.speakermgr.home.b.HomeConfig;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

/**
 * 相册 照片处理
 */
public class PhotoSettingsHandler extends CommonHandler {

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        super.onMethodCall(methodCall, result);
        TvsLog.debug("PhotoSettingsHandler", "onMethodCall methodCall = " + methodCall.method);
        String method = methodCall.method;
        switch (method) {
            case "method_photo_settings_get":
                BusinessExtra businessExtra = HomeConfig.getInstance().getExtra();
                // Default reply when no BusinessExtra is cached.
                int photo_opt_switch = 1;
                if (businessExtra == null) {
                    TvsLog.error("PhotoSettingsHandler", "businessExtra is null");
                } else {
                    photo_opt_switch = businessExtra.getPhotoOptSwitch();
                }
                TvsLog.info("PhotoSettingsHandler", "businessExtra getPhotoOptSwitch photo_opt_switch = " + photo_opt_switch);
                result.success(photo_opt_switch);
                break;
            case "method_photo_settings_set":
                Integer photo_opt_switch_new = methodCall.argument("photo_opt_switch");
                // A missing argument only logs and returns, so this call gets no reply.
                if (photo_opt_switch_new == null) {
                    TvsLog.error("PhotoSettingsHandler", "updatePhotoSettings argument is null");
                    return;
                }
                updatePhotoSettings(photo_opt_switch_new, result);
                break;
            default:
                break;
        }
    }

    /**
     * The value is sent to the device as its decimal string under the key "photo_opt_switch", for
     * example 1 becomes "1".
     */
    private void updatePhotoSettings(int photo_opt_switch, MethodChannel.Result result) {
        TvsLog.info("PhotoSettingsHandler", "updatePhotoSettings photo_opt_switch = " + photo_opt_switch);

        final HomeConfig homeConfig = HomeConfig.getInstance();
        final DeviceInfo2 tvsDevice = homeConfig.getDevice();
        if (tvsDevice == null) {
            TvsLog.error("PhotoSettingsHandler", "tvsDevice is null");
            // Without a device no request is made and an error is returned.
            result.error("updatePhotoSettings", "tvsDevice is null", photo_opt_switch > 0 ? 0 : 1);
            return;
        }

        ArrayList<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("photo_opt_switch", String.valueOf(photo_opt_switch)));
        TvsSdk.getInstance().requestDataWithParams(tvsDevice, keyValues, 1, new VoidCallback() {
            @Override
            public void onSuccess() {
                // The reply is sent before the cache update. setExtra is called even when the
                // cached extra is null, so a null is stored back in that case.
                TvsLog.info("PhotoSettingsHandler", "updateDeviceInfo onSuccess");
                result.success(photo_opt_switch);
                BusinessExtra businessExtra2 = homeConfig.getExtra();
                if (businessExtra2 != null) {
                    TvsLog.info("PhotoSettingsHandler", "updateDeviceInfo setPhotoOptSwitch to cache");
                    businessExtra2.setPhotoOptSwitch(photo_opt_switch);
                }
                homeConfig.setExtra(businessExtra2);
            }

            @Override
            public void onError(int i) {
                TvsLog.error("PhotoSettingsHandler", "updateDeviceInfo onError");
                // Error details carry the opposite of the requested value: a request for 1 reports
                // 0, and a request for 0 reports 1.
                result.error("updatePhotoSettings", "updateDeviceInfo request fail...", photo_opt_switch > 0 ? 0 : 1);
            }
        });
    }
}
