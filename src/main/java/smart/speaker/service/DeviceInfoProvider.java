package smart.speaker.service;

import android.content.Context;

import com.tencent.dingdang.speakermgr.DingDangWup.QubeWupManager;

import qrom.component.push.wup.PhoneInfo;
import qrom.component.wup.base.ContextHolder;

/**
 * The device identity that createHeader puts into a DravebexHeader: GUID and QUA from the WUP
 * component, IMEI and MAC address through the privacy SDK.
 */
public class DeviceInfoProvider {

    public static String getGuid() {
        return QubeWupManager.getInstance().getGUIDStr();
    }

    public static String getQua() {
        return QubeWupManager.getInstance().getQUA();
    }

    public static String getImei(Context context) {
        return PhoneInfo.getImei(context);
    }

    public static String getMac() {
        return com.tencent.mobileqq.pandora.DeviceInfoProvider.getMacAddress(ContextHolder.getApplicationContext());
    }
}
