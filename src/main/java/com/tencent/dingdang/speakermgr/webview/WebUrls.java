/*
 * Supplies fixed web addresses. The two agreement pages are built on a host that depends on the
 * current environment, while the privacy documents use fixed addresses that ignore the
 * environment.
 */
package com.tencent.dingdang.speakermgr.webview;

import com.tencent.dingdang.speakermgr.core.SettingsManager;

public class WebUrls {

    public static String getAgreementUrl() {
        return getBaseUrl() + "/doc/user_agreement.html";
    }

    public static String getCancellationAgreementUrl() {
        return getBaseUrl() + "/doc/cancellation_agreement.html";
    }

    /**
     * The mapping is the same as in WebLauncher.buildUrl: 1 and 3 give test, 2 gives gray, and
     * everything else gives live. The two are separate, so changing one does not change the other.
     * The environment is read on each call, so switching it takes effect on the next URL.
     */
    private static String getBaseUrl() {
        // 根据当前环境选择服务域名
        int environment = SettingsManager.getInstance().getEnvironment();
        switch (environment) {
            case 1:
            case 3:
                return "https://web-test.example";
            case 2:
                return "https://web-gray.example";
            default:
                return "https://web-live.example";
        }
    }

    public static String getPrivacyPolicyUrl() {
        return "https://policy.example/document/preview/1";
    }

    public static String getPrivacySummaryUrl() {
        return "https://policy.example/document/preview/2";
    }

    public static String getDataCollectionUrl() {
        return "https://policy.example/document/preview/3";
    }

    public static String getThirdPartySharingUrl() {
        return "https://policy.example/document/preview/4";
    }

    public static String getChildrenPrivacyUrl() {
        return "https://policy.example/document/preview/5";
    }
}
