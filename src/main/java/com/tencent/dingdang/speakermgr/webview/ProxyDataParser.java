/*
 * Turns the page's proxy JSON into an action string and a data object. Null input gives null, a
 * missing action gives an empty string and missing data gives null.
 */
package com.tencent.dingdang.speakermgr.webview;

import org.json.JSONObject;

public class ProxyDataParser {
    public static ProxyData parse(JSONObject proxyData) {
        if (proxyData == null) return null;
        return new ProxyData(
                proxyData.optString("action"),
                proxyData.optJSONObject("data")
        );
    }

    static final class ProxyData {
        String action;
        JSONObject data;

        public ProxyData(String action, JSONObject data) {
            this.action = action;
            this.data = data;
        }
    }
}
