/*
 * Holds business settings parsed from a device's JSON: a version string and a photo option switch.
 * The version checks compare that string against a threshold through isVersionAtLeast.
 */
package com.tencent.dingdang.speakermgr.home.b;

import android.text.TextUtils;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import org.json.JSONObject;

public class BusinessExtra {

    private String versionCode;

    private int photoOptSwitch = 1;


    public static BusinessExtra parse(JSONObject jsonData) {
        TvsLog.info("BusinessExtra", "valueOf : " + jsonData);
        BusinessExtra extra = new BusinessExtra();
        if (jsonData != null) {
            extra.versionCode = jsonData.optString("VERSION_CODE");
            // Missing keys fall back to an empty version string and switch 1; a null object leaves
            // versionCode null.
            extra.photoOptSwitch = jsonData.optInt("photo_opt_switch", 1);
        }
        return extra;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public int getPhotoOptSwitch() {
        return photoOptSwitch;
    }

    public void setPhotoOptSwitch(int newSwitch) {
        photoOptSwitch = newSwitch;
    }

    public boolean isSupportAppSwitchCamera(){
        boolean ret = isVersionAtLeast("");
        TvsLog.info("BusinessExtra", "isSupportAppSwitchCamera = " + ret);
        return ret;
    }

    public boolean isSupported() {
        boolean ret = isVersionAtLeast("");
        TvsLog.info("BusinessExtra", ret + "");
        return ret;
    }

    /**
     * 版本比较，判断当前版本是否不低于某version
     */
    private boolean isVersionAtLeast(String theVersion) {
        TvsLog.info("BusinessExtra", "versionCode=" + versionCode + ", theVersion=" + theVersion);
        // This is a plain lexicographic String comparison, not a numeric one: versionCode "10"
        // against "9" returns false, because '1' sorts before '9'.
        if (TextUtils.isEmpty(versionCode) || versionCode.compareTo(theVersion) < 0) {
            return false;
        }
        return true;
    }

}
