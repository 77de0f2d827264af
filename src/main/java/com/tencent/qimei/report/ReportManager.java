/*
 * report drops a request when reporting is disabled for the appKey, the clock is unavailable or
 * the dedup set already has it; otherwise it queues doReport on TaskExecutor. doReport builds the
 * body from common params, device IP, network type, the ad id and the caller's params. It encrypts
 * that body, wraps it with the report type and posts it, then records the key for dedup. init must
 * run before report, because both steps use dedup.
 */
package com.tencent.qimei.report;

import android.content.Context;

import com.tencent.qimei.common.CommonUtils;
import com.tencent.qimei.config.AppConfig;
import com.tencent.qimei.env.Clock;
import com.tencent.qimei.env.DeviceInfo;
import com.tencent.qimei.executor.TaskExecutor;
import com.tencent.qimei.log.Logger;
import com.tencent.qimei.net.HttpCallback;
import com.tencent.qimei.od.OdManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报数据管理器，负责处理事件上报相关的逻辑
 */

public class ReportManager implements ResultLogger {
    public static volatile ReportManager INSTANCE;

    /**
     * Null until init runs; report and doReport use it without a check.
     */
    public ReportDedup dedup;

    // 初始化上报去重记录
    public void init(Context context) {
        dedup = new ReportDedup();
    }

    // 上报入口
    public void report(final String path, final Map<String, Object> params, final String collectRate, final String appKey) {
        if (!AppConfig.get(appKey).isReportEnabled()) {
            return;
        }
        if (!Clock.isAvailable()) {
            return;
        }

        synchronized (dedup.reportedKeys) {
            // The dedup key is the appKey followed by the type, so appKey "k1" with "v8" checks
            // "k1v8".
            if (!dedup.isExempt(collectRate) && dedup.reportedKeys.contains(appKey + collectRate)) {
                return;

            }
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Locking on the manager runs doReport calls one at a time, so the shared
                // CommonParams fields change for one report at a time.
                synchronized (ReportManager.this) {
                    doReport(path, params, collectRate, appKey);
                }
            }
        };
        // 异步上报
        TaskExecutor.getInstance().execute(task);
    }

    public static synchronized ReportManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ReportManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ReportManager();
                }
            }
        }
        return INSTANCE;
    }


    // 组装、加密并发送上报数据
    public final void doReport(String path, Map<String, Object> params, String collectRate, String appKey) {
        String content = "";

        // An empty report host from AppConfig falls back to the default host.
        String realUrl = CommonParams.INSTANCE.buildUrl(AppConfig.get(appKey).getReportHost(), path);

        String ad = OdManager.get(appKey).getAdId();

        try {
            JSONObject jsonObject = new JSONObject();
            // Common fields are written first, so caller params with the same key overwrite them.
            CommonParams.INSTANCE.fillHeaders(jsonObject, appKey);

            DeviceInfo instance = DeviceInfo.getInstance();

            jsonObject.put(ReportKey.REPORT_DATA_IP.key, instance.getIp());
            jsonObject.put(ReportKey.REPORT_DATA_NET_TYPE.key, instance.getNetType());
            jsonObject.put(ReportKey.REPORT_AD.key, ad);

            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }

            String realData;
            try {
                // If encryption throws, the data field is sent as "".
                realData = CommonUtils.encrypt(jsonObject.toString(), "YOUR_AES_KEY_16B");
            } catch (Exception e) {
                e.printStackTrace();
                realData = "";
            }

            JSONObject contentJsonObj = new JSONObject();
            contentJsonObj.put(ReportKey.REPORT_TYPE.key, collectRate);
            contentJsonObj.put(ReportKey.REPORT_DATA.key, realData);
            content = contentJsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonUtils.post(realUrl, content, new HttpCallback() {
            @Override
            public void onFailure(String url, int responseCode, String responeResult) {
                Logger.log("上报", "Report failed. error: %s,%d,%s",
                        new Object[]{url, Integer.valueOf(responseCode), responeResult});
            }

            @Override
            public void onSuccess(String url, String... results) {

            }
        });

        // The key is recorded after the post is issued, whatever the response, so a non-exempt
        // type is not sent again for that appKey.
        if (!dedup.isExempt(collectRate)) {
            synchronized (dedup.reportedKeys) {
                dedup.reportedKeys.add(appKey + collectRate);
            }
        }
    }

    /**
     * Starts a new ReportRequest that is not tied to this instance; callers chain addParam and
     * then send.
     */
    public ReportRequest withParam(String key, Object value) {
        ReportRequest r = new ReportRequest();
        r.addParam(key, value);
        return r;
    }
}
