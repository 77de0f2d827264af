/*
 * Builds report URLs and fills the fields common to every report into a JSON object. platformId,
 * q16, q36 and the last appKey are kept on the single shared INSTANCE between calls.
 */
package com.tencent.qimei.report;

import android.text.TextUtils;

import com.tencent.qimei.env.DeviceInfo;
import com.tencent.qimei.y.BizInfoProxy;
import com.tencent.qimei.y.SdkInfoImpl;
import com.tencent.qimei.url.UrlProvider;

import org.json.JSONException;
import org.json.JSONObject;

// 上报公共参数辅助类
public class CommonParams {
    public static final CommonParams INSTANCE = new CommonParams();

    public int platformId = -1;
    public String q16 = "";
    public String q36 = "";
    private String cachedAppKey;

    // 构建完整的上报 URL
    public String buildUrl(String overrideHost, String path) {
        // An empty override falls back to the default host. For example, "" with "/report" gives
        // the default host followed by "/report".
        String host = !overrideHost.isEmpty()
            ? overrideHost
            : UrlProvider.getDefaultHost();
        return host + path;
    }

    // 填充公共参数到 JSON 对象中
    public final void fillHeaders(JSONObject json, String appKey) throws JSONException {
        // DeviceInfo.prepare runs only on the first call, while platformId is still -1; after
        // that, platformId is always 1.
        if (platformId == -1) {
            DeviceInfo.getInstance().prepare();
            platformId = 1;
        }

        BizInfoProxy bizInfo = new BizInfoProxy(appKey);

        // q16 and q36 are kept on the shared instance once non-empty, so they are not re-read for
        // later calls with the same appKey.
        boolean sameAppKey = TextUtils.equals(appKey, cachedAppKey);
        // A change of appKey re-reads both values, so values fetched for one key are not sent
        // under another.
        if (!sameAppKey || TextUtils.isEmpty(q16)) {
            q16 = bizInfo.getBizSign();
        }
        if (!sameAppKey || TextUtils.isEmpty(q36)) {
            q36 = bizInfo.getBizTag();
        }
        cachedAppKey = appKey;

        String sdkVersion = SdkInfoImpl.getInstance().getSdkVersion();
        json.put(ReportKey.REPORT_PLATFORM_ID.key, platformId);
        json.put(ReportKey.REPORT_DATA_Q16.key, q16);
        json.put(ReportKey.REPORT_DATA_Q36.key, q36);
        json.put(ReportKey.REPORT_APPKEY.key, appKey);
        json.put(ReportKey.REPORT_SDKVERSION.key, sdkVersion);
    }
}
