/*
 * Keeps this app registered with the TCM push SDK and keeps its heartbeat settings. start2 records
 * the application context and the expected push process name. Then, unless a registration has
 * already succeeded, it runs a background task that creates the TCMManager once, registers for a
 * token when the network is up, and reloads the heartbeat config. resume checks whether that push
 * process is still running. If it is not, resume releases the manager and runs the whole start
 * sequence again.
 */
package smart.speaker.service;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.dingdang.speakermgr.DingDangWup.QubeWupManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.tms.qlauncher.compatibility.AsyncTask;
import com.tencent.tms.remote.socket.HeartbeatEtcInfo;
import com.tencent.tms.remote.utils.RemoteFileLog;
import com.tencent.tms.remote.utils.RemoteUtil;

import java.util.List;

import middle.tcm.TCMServiceImpl;

import qrom.component.log.QRomLog;
import qrom.component.push.TCMManager;
import qrom.component.push.TCMRegisterCallback;
import qrom.component.wup.QRomQuaFactory;

public class QubeNotifyManager {

    private static QubeNotifyManager instance;

    private int retryCount = 0;

    private Context context = null;
    private String token = null;
    private boolean sdkInited = false;
    private String tcmProcessName;
    private HeartbeatEtcInfo etcInfo = new HeartbeatEtcInfo();
    private TCMManager tcmManager = null;
    private TCMManager asyncTcmManager = null;

    private long startTime = System.currentTimeMillis();

    private QubeNotifyManager() {
    }

    public static QubeNotifyManager getInstance() {
        if (instance == null) {
            instance = new QubeNotifyManager();
        }
        return instance;
    }

    public void start2(Context context) {
        RemoteFileLog.saveTraceLog("QubeNotifyManager", "start() ");
        this.context = context.getApplicationContext();
        // The name resume looks for among running processes, e.g. package "a.b" gives
        // "a.b:tcm_service".
        tcmProcessName = this.context.getPackageName() + ":tcm_service";
        // sdkInited is set only by a successful registration callback, so repeated start2 calls
        // keep launching background work until a token arrives.
        if (!sdkInited) {
            QRomLog.w("QubeNotifyManager", "notifymanager -> init remote Threads");
            initRemoteThreads();
        }
    }

    private TCMManager getTCMManager2() {
        // init TCM SDK
        QRomLog.w("QubeNotifyManager", "getTCMManager()");
        QRomLog.w("QubeNotifyManager", "getTCMManager() mTCMManager: " + tcmManager + ", mContext: " +
                context);
        // Builds the manager only while tcmManager is null. resume clears it, so the next call
        // initialises a new one with a newly built qua string.
        if (tcmManager == null && context != null) {
            QRomLog.w("QubeNotifyManager", "getTCMManager() init TCM ");
            String qua = QRomQuaFactory.buildQua(context);
            TvsLog.debug("QubeNotifyManager", "qua : " + qua);
            tcmManager = TCMManager.initInstance(context, qua);
            TCMServiceImpl.init(context);
        }
        return tcmManager;
    }

    private void initRemoteThreads() {
        RemoteFileLog.saveTraceLog("QubeNotifyManager", " init 初始化远程连接线程######### ");
        TvsLog.debug("QubeNotifyManager", "guid : " + QubeWupManager.getInstance().getGUIDStr());
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                asyncTcmManager = getTCMManager2();
                // Without a network connection registration is skipped, but the heartbeat info
                // below is still reloaded. Nothing here schedules a retry; the next start2 or
                // resume call tries again.
                if (RemoteUtil.isNetWorkConnected(context) && asyncTcmManager != null) {
                    asyncTcmManager.register(new TCMRegisterCallback() {
                        @Override
                        public void onSuccess(String t) {
                            // A null or empty token counts as neither success nor failure, so
                            // sdkInited keeps whatever value it had.
                            if (t == null || t.equals("")) {
                                return;
                            }

                            RemoteFileLog.saveTraceLog("QubeNotifyManager", "init 注册TCM SDK成功，得到token: " + t);
                            TvsLog.debug("QubeNotifyManager", "init 注册TCM SDK成功，得到token: " + t);
                            token = t;
                            sdkInited = true;
                        }

                        @Override
                        public void onFailed(int errCode) {
                            RemoteFileLog.saveTraceLog("QubeNotifyManager", "init 注册TCM SDK失败！ ERROR: " +
                                    errCode);
                            TvsLog.debug("QubeNotifyManager", "");
                            // Resetting the flag lets later start2 calls register again; the
                            // switch below only logs the listed codes, and any other code is
                            // passed over.
                            sdkInited = false;
                            switch (errCode) {
                                case 103:
                                    QRomLog.i("QubeNotifyManager", "TCMErrorCode.ERR_NO_NETWORK");
                                    break;
                                case 101:
                                    QRomLog.i("QubeNotifyManager", "TCMErrorCode.ERR_ARGUMENTS");
                                    break;
                                case 102:
                                    QRomLog.i("QubeNotifyManager", "TCMErrorCode.ERR_NO_SUPPORT_MODE");
                                    break;
                                case 104:
                                    QRomLog.i("QubeNotifyManager", "TCMErrorCode.ERR_CANT_CONN_SVR");
                                    break;
                            }

                        }
                    });
                }
                reloadEtcInfo();

                return null;
            }

        }.executeOnThreadPool();
    }


    public synchronized void resume() {

        TvsLog.debug("QubeNotifyManager", "resume, mSdkInited : " + sdkInited);

        boolean isTcmRunning = false;

        // context is only set by start2, so resume must not be called before start2.
        ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                TvsLog.debug("QubeNotifyManager", "running process name : " + info.processName);
                if (TextUtils.equals(info.processName, tcmProcessName)) {
                    isTcmRunning = true;
                    break;
                }
            }
        }

        TvsLog.debug("QubeNotifyManager", "resume, isTcmRunning : " + isTcmRunning);

        // With the push process gone, the manager is released and cleared and the flag reset, so
        // start2 does a full re-initialisation and registration.
        if (!isTcmRunning) {
            if (tcmManager != null) {
                tcmManager.release();
                tcmManager = null;
            }

            sdkInited = false;
            start2(context);
        }
    }

    private void reloadEtcInfo() {
        QRomLog.d("QubeNotifyManager", "reloadEtcInfo");
        etcInfo.load(context);
    }

    /**
     * A value of -1 triggers one reload and a second read. The heartbeat counts as enabled only
     * when the value is exactly 1, so -1 after the reload, or any other value, means disabled.
     */
    public boolean isHeartbeatEnabled() {
        int hbEnv = etcInfo.getHbEnv();
        if (hbEnv == -1) {
            reloadEtcInfo();
            hbEnv = etcInfo.getHbEnv();
        }
        return (hbEnv == 1);
    }

}
