/*
 * Collects a report's params, path and appKey, then send hands them to ReportManager.report along
 * with the report type.
 */
package com.tencent.qimei.report;

import java.util.HashMap;
import java.util.Map;

// 上报请求参数实体类
public class ReportRequest {
    public String appKey = "";
    public Map<String, Object> params = new HashMap<>();
    public String path = "";

    public ReportRequest addParam(String key, Object v) {
        params.put(key, v);
        return this;
    }


    /**
     * The collectRate value becomes the report type field and is part of the dedup key.
     */
    public void send(String collectRate) {
        ReportManager.getInstance().report(path, params, collectRate, appKey);
    }
}
