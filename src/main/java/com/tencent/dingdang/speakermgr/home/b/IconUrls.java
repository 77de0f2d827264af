/*
 * Parses a device config JSON object into online and offline icon URLs. Missing keys give empty
 * strings, and a null object leaves both fields null.
 */
package com.tencent.dingdang.speakermgr.home.b;

import org.json.JSONObject;

public class IconUrls {

    private String onlineIconUrl;
    private String offlineIconUrl;

    public String getOnlineIconUrl(){
        return onlineIconUrl;
    }

    public static IconUrls parse(JSONObject jsonData) {
        IconUrls iconUrls = new IconUrls();
        if (jsonData != null) {
            iconUrls.onlineIconUrl = jsonData.optString("onlineIconUrl");
            iconUrls.offlineIconUrl = jsonData.optString("offlineIconUrl");
        }
        return iconUrls;
    }

}
