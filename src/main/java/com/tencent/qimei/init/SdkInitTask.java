/*
 * Runs one appKey's startup work as three Runnables that share one Barrier: ensureLoadedTask loads
 * the local Qimei cache once and then releases the barrier, while startupTask and initOd each wait
 * on it first. startupTask sends one "v8" report only when the "is_first" setting is empty. That
 * report says whether Q16 and Q36 exist locally, the random 1–3 second delay it slept and the time
 * since the process started. initOd starts OD, and its callback decides whether to request,
 * refresh or keep the Qimei before it notifies the SDK and submits InitFinishTask.
 */
package com.tencent.qimei.init;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qimei.common.CommonUtils;
import com.tencent.qimei.env.Clock;
import com.tencent.qimei.env.OdInitCallback;
import com.tencent.qimei.log.Logger;
import com.tencent.qimei.u.QimeiInfo;
import com.tencent.qimei.od.OdManager;
import com.tencent.qimei.report.ReportKey;
import com.tencent.qimei.report.ReportManager;
import com.tencent.qimei.report.ReportRequest;
import com.tencent.qimei.storage.SettingsStore;
import com.tencent.qimei.sync.Barrier;
import com.tencent.qimei.sync.Holder;
import com.tencent.qimei.t.RandomHolder;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

// 单个appKey的SDK初始化任务：加载本地缓存、OD初始化、启动上报
public class SdkInitTask {
    /**
     * Selects which per-appKey SettingsStore, LocalQimeiLoader, OdManager and QimeiRequester the
     * three tasks use.
     */
    public String appKey;
    // 本地是否存在Q16（"0"/"1"）
    public String c16 = "0";
    // 本地是否存在Q36（"0"/"1"）
    public String c36 = "0";
    // 距进程启动的耗时
    public String s_t;

    // 等待本地缓存加载完成
    public Barrier queue = new Barrier(new Object(), 100);

    /**
     * initOd's OD callback casts this to QimeiSdkImpl, so it must be one by the time OD finishes;
     * the single-argument constructor leaves it null.
     */
    public InitListener initListener;

    public Runnable startupTask = new Runnable() {
        @Override
        public void run() {
            // Blocks until ensureLoadedTask has released the barrier, so the local read below sees
            // the loaded cache.
            queue.await();

            // Any non-empty "is_first" value skips the whole startup report.
            if (!TextUtils.isEmpty(SettingsStore.get(appKey).getString("is_first")))
                return;

            long stime = SystemClock.elapsedRealtime();
            // getStartElapsedRealtime exists only from API 24, so older devices report -1. For
            // example, an elapsed time of 12000 ms with a start at 9000 ms gives "3000".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stime = stime - android.os.Process.getStartElapsedRealtime();
            } else {
                stime = -1;
            }
            s_t = String.valueOf(stime);
            // nextInt(3)+1 yields 1, 2 or 3 seconds, and the same number is reported as the delay.
            int sleep = RandomHolder.random.nextInt(3) + 1;
            sleepSeconds(sleep);

            QimeiInfo qi = CommonUtils.readLocalQimei(appKey);
            // With no local Qimei, c16 and c36 keep their "0" defaults.
            if (null != qi) {
                c16 = TextUtils.isEmpty(qi.getQ16()) ? "0" : "1";
                c36 = TextUtils.isEmpty(qi.getQ36()) ? "0" : "1";
            }

            // withParam creates a fresh ReportRequest, so parameters never carry over between
            // reports.
            ReportRequest request = ReportManager.getInstance()
                .withParam(ReportKey.REPORT_COLLECT_RATE_Q16.key, c16)
                .addParam(ReportKey.REPORT_COLLECT_RATE_Q36.key, c36)
                .addParam(ReportKey.REPORT_COLLECT_RATE_DELAY.key, String.valueOf(sleep))
                .addParam(ReportKey.REPORT_STARTUP_DURAtION.key, s_t);
            request.appKey = appKey;
            request.path = "/report";
            // "v8" is not a dedup-exempt type, so once doReport has recorded appKey plus "v8",
            // later sends for this appKey are dropped.
            request.send("v8");
        }
    };

    public Runnable ensureLoadedTask = new Runnable() {
        @Override
        public void run() {
            // The loaded flag makes load run only on the first call for this loader, but the
            // barrier is released either way so waiters are not stuck.
            LocalQimeiLoader loader = LocalQimeiLoader.get(appKey);
            if (!loader.loaded) {
                // 从本地缓存读取Qimei
                loader.load();
                loader.loaded = true;
            }
            queue.release();
        }
    };

    public Runnable initOd = new Runnable() {
        @Override
        public void run() {
            // Waits on the same barrier as startupTask, so OD starts only after the local cache is
            // loaded.
            queue.await();
            OdManager.get(appKey).init(new OdInitCallback() {
                @Override
                public void onInit(int i) {
                    Logger.log("SDK_INIT", "OD 初始化完成(appKey: %s)，结果:%s", new Object[]{appKey, i});
                    QimeiSdkImpl qimeiSdk = ((QimeiSdkImpl)  initListener);
                    // With no cache, it makes a full request. With a non-zero "t_s_t" that lies in
                    // the past, it rebuilds an update from the cached encrypt key and params.
                    // Otherwise it requests only when isExpired says so.
                    if (qimeiSdk.needsRegister()) {
                        QimeiRequester requester = QimeiRequester.get(qimeiSdk.appKey);
                        String cache = requester.getCache();
                        if (cache.isEmpty()) {
                            requester.requestQimei();
                        } else {
                            long lastUpdateTime = SettingsStore.get(requester.appKey).getLong("t_s_t");
                            // A stored "t_s_t" of 0 makes isLongAgo false, so only the isExpired
                            // branch is checked.
                            boolean isLongAgo = 0 != lastUpdateTime && Clock.now() > lastUpdateTime;
                            if (isLongAgo) { // 超过差值
                                // On a JSONException, encryptParam stays "" and the update is
                                // still built and sent.
                                String encryptParam = "";
                                try {
                                    JSONObject jobj = new JSONObject(cache);
                                    String encryptKey = jobj.optString(RequestBuilder.Key.KEY_ENCRYPT_KEY.key);
                                    String params = jobj.optString(RequestBuilder.Key.KEY_PARAMS.key);

                                    // Only the encrypt key and params are copied into the new
                                    // object, so other cached fields are left out.
                                    JSONObject reSignObjResult = new JSONObject();
                                    reSignObjResult.put(RequestBuilder.Key.KEY_ENCRYPT_KEY.key, encryptKey);
                                    reSignObjResult.put(RequestBuilder.Key.KEY_PARAMS.key, params);
                                    encryptParam = reSignObjResult.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                QimeiInfo qimeiInfo = CommonUtils.getQimei(requester.appKey);
                                requester.updateQimei(RequestBuilder.INSTANCE.build(Holder.get(), requester.appKey, qimeiInfo, encryptParam));

                            } else if (CommonUtils.isExpired(SettingsStore.get(requester.appKey).getLong("t_s_t"))) {
                                requester.requestQimei();
                            }
                        }
                    }
                    // These two calls run whether or not a request or update was issued above.
                    qimeiSdk.onOdReady();
                    qimeiSdk.submit(new InitFinishTask(qimeiSdk));
                }
            });
        }
    };

    public SdkInitTask(String appKey) {
        this.appKey = appKey;
    }

    public SdkInitTask(String appKey, InitListener initListener) {
        this.appKey = appKey;
        this.initListener = initListener;
    }

    /**
     * An interrupt is logged and swallowed, so the sleep ends early and the thread's interrupt
     * status stays cleared.
     */
    public final void sleepSeconds(int seconds) {
        try {
            TimeUnit.SECONDS.sleep((long) seconds);
        } catch (InterruptedException e) {
            Logger.error(e);
        }
    }

    /**
     * Has no methods; the SDK object passed as the listener is used only through the cast in
     * initOd.
     */
    public interface InitListener {
    }
}
