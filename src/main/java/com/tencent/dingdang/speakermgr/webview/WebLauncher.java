/*
 * Starts WebActivity with either a URL or a WebPage type, and builds environment-specific URLs
 * from a path. Both launchers do nothing and raise no error on a null context or an empty
 * argument.
 */
package com.tencent.dingdang.speakermgr.webview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.dingdang.speakermgr.core.SettingsManager;

public class WebLauncher {
    public static void openUrl(Context context, String targetUrl) {
        if (context == null || TextUtils.isEmpty(targetUrl)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_KEY_URL, targetUrl);
        context.startActivity(intent);
    }

    public static void openTypedPage(Context context, com.tencent.ai.tvs.env.WebPage pageType) {
        if (context == null || pageType == null) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_KEY_TYPE, pageType);
        context.startActivity(intent);
    }

    public static String buildUrl(String path) {
        // The environment is read on every call. Example: environment 2 gives the gray host, 1 and
        // 3 give the test host, and any other value, including 0, gives the live host. The path is
        // appended as is, so a path without a leading slash is joined directly to the host.
        int environment = SettingsManager.getInstance().getEnvironment();
        String baseUrl = "https://web-test.example";
        switch (environment) {
            case 1:
            case 3:
                baseUrl = "https://web-test.example";
                break;
            case 2:
                baseUrl = "https://web-gray.example";
                break;
            default:
                baseUrl = "https://web-live.example";
                break;
        }

        return baseUrl + path;
    }
}
