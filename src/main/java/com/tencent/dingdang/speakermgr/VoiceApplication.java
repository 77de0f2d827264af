/*
 * Keeps the process-wide application instance and counts started activities, so it can tell
 * whether the app is in the foreground and register the media controller only while something is
 * visible. onCreate sets up only privacy protection. The crash, ANR, statistics, voice, push and
 * HMS SDKs start later, in launchSDKIfNeeded, which runs its steps once per process and must be
 * called after onCreate. getCurrentProcessName decides whether the main-process-only speaker
 * modules are initialized.
 */
package com.tencent.dingdang.speakermgr;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.huawei.android.hms.agent.HMSAgent;
import com.tencent.dingdang.speakermgr.DingDangWup.QubeWupManager;
import com.tencent.dingdang.speakermgr.core.SettingsManager;
import com.tencent.dingdang.speakermgr.devicectrl.MediaController;
import com.tencent.dingdang.speakermgr.protection.LoggerAdapter;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.util.RtcCallHelper;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.feedback.anr.ANRReport;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.qmethod.protection.api.IAppStateManager;
import com.tencent.qmethod.protection.api.PrivacyProtection;
import com.tencent.tms.remote.wup.utils.ApnStatInfo;

import qrom.component.config.PackageNameHolder;
import qrom.component.wup.base.ContextHolder;

public class VoiceApplication extends Application {
    private static final String TAG = "VoiceApplication";
    public static final String MAIN_PROCESS_NAME = "com.tencent.dingdang.speakermgr";
    private static VoiceApplication instance;

    /**
     * Returns the object stored in onCreate, so it is null until onCreate has run.
     */
    public static VoiceApplication getInstance() {
        return instance;
    }

    /**
     * Counts activities between onStart and onStop, not between resume and pause; it is touched
     * only on the main thread by the lifecycle callbacks below.
     */
    private int foregroundActivityCount = 0;

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStarted(Activity activity) {
            TvsLog.info(TAG, "onActivityStarted : " + activity.toString());
            foregroundActivityCount++;
            // Only the 0 to 1 step registers. When activity A opens B, B starts before A stops
            // (count 1, 2, then 1), so moving between screens never unregisters and re-registers.
            if(foregroundActivityCount == 1) {
                // App entered the foreground
                MediaController.getInstance().register();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            TvsLog.info(TAG, "onActivityStopped : " + activity.toString());
            foregroundActivityCount--;
            // Unregisters only when the last started activity stops, mirroring the single
            // registration above.
            if(foregroundActivityCount == 0) {

                MediaController.getInstance().unregister();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            TvsLog.info(TAG, "onActivitySaveInstanceState : " + activity.toString());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            TvsLog.info(TAG, "onActivityDestroyed : " + activity.toString());
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // From Lollipop on, the runtime loads extra dex files itself; older versions need
        // MultiDex.install here, before other application classes are loaded.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        // The result is only logged; startup continues even if the privacy SDK fails to
        // initialize.
        boolean initPrivacySDKSucc = PrivacyProtection.init(this, new LoggerAdapter(), null);
        TvsLog.info(TAG, "initPrivacySDKSucc : " + initPrivacySDKSucc);

        // The manager given to the privacy SDK answers true for every query, independent of
        // foregroundActivityCount.
        PrivacyProtection.setAppStateManager(new IAppStateManager() {
            @Override
            public boolean isAppOnForeground() {
                return true;
            }
        });
    }

    public boolean isAppForeground() {
        // True while at least one activity is started, for example during the short overlap when
        // one activity replaces another.
        boolean ret = foregroundActivityCount > 0;
        TvsLog.info(TAG, "isAppForeground : " + ret);
        return ret;
    }

    private boolean sdkLaunched;



    private void initSpeakerModules() {
        SettingsManager.getInstance();
    }

    /**
     * Caches Application.getProcessName on API 28 and later. On older versions, or if that call
     * throws, it returns the package name, so every process then reports the same name.
     */
    public String getCurrentProcessName() {
        try {
            if (processName == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            }

        } catch (Exception ex) {
            // 异常，则使用系统API
        }

        return processName == null ? getPackageName() : processName;
    }

    private String processName;

    /**
     * A null instance before onCreate, or an exception from startActivity on the application
     * context (such as a missing NEW_TASK flag), is logged instead of propagated.
     */
    public static void startActivitySafe(Intent intent) {
        try {
            instance.startActivity(intent);
        } catch (Exception ex) {
            TvsLog.error(TAG, ex);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * sdkLaunched is set only after every step succeeds, so an exception partway through leaves it
     * false and the next call repeats all the steps.
     */
    public void launchSDKIfNeeded() {
        if (sdkLaunched) {
            return;
        }
        // Accepts the privacy policy before any of the SDKs below initialize.
        PrivacyProtection.setAllowPrivacyPolicy(true);
        PackageNameHolder.setPackageName(MAIN_PROCESS_NAME);
        String currentProcessName = getCurrentProcessName();
        TvsLog.info("VoiceApplication", "onCreate()... processName = " + currentProcessName);

        ApnStatInfo.init(this);
        ContextHolder.setApplicationContext(this);
        CrashReport.initCrashReport(this);
        // Native crash records go to the app-private "tomb" directory.
        CrashReport.initNativeCrashReport(this, getDir("tomb", Context.MODE_PRIVATE).getAbsolutePath(), true);
        CrashReport.setLogAble(true, true);
        ANRReport.startANRMonitor(this);

        StatManager.init(this);

        com.tencent.ai.tvs.TvsSdk.getInstance().init(this, "WX_APP_ID_PLACEHOLDER", "QQ_APP_ID_PLACEHOLDER");
        com.tencent.ai.tvs.TvsSdk.setDebugMode(true);

        QubeWupManager.getInstance().startup();
        smart.speaker.service.QubeNotifyManager.getInstance().start2(this);

        // Settings and RTC call logging are set up only in the main process; secondary processes
        // get only the shared SDK setup above.
        if (MAIN_PROCESS_NAME.equals(currentProcessName)) {
            initSpeakerModules();
            com.tencent.rtccall.util.Logger.setLogListener(new RtcCallHelper());
        }



        // The HMS agent starts only when the manufacturer string equals HUAWEI, ignoring case.
        if("HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER)){
            com.huawei.android.hms.agent.HMSAgent.init(this);
        }

        sdkLaunched = true;
    }
}
