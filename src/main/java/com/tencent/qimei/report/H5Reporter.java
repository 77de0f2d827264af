/*
 * Sends one "j1" bind report to "/bind" carrying the JS version, browser type, H5 id and user
 * agent, then logs the H5 id.
 */
package com.tencent.qimei.report;

import com.tencent.qimei.log.Logger;

// H5相关事件上报实现类
public class H5Reporter {
    public static final String TAG = "b";

    // 上报H5绑定事件
    public static void reportH5Bind(String appKey, String jsVersion, String browserType, String h5id, String ua) {
        ReportRequest request = ReportManager.getInstance()
            .withParam(ReportKey.REPORT_JS_VERSION.key, jsVersion)
            .addParam(ReportKey.REPORT_JS_BROWSER_TYPE.key, browserType)
            .addParam(ReportKey.REPORT_JS_H5ID.key, h5id)
            .addParam(ReportKey.REPORT_JS_UA.key, ua);
        request.appKey = appKey;
        request.path = "/bind";
        // "j1" is exempt from dedup, so every call queues a new report. The log below runs once
        // the report is queued, not when the server answers.
        request.send("j1");

        Logger.log(TAG, "H5ID has been reported over,h5id = %s", new Object[]{h5id});
    }
}
