/*
 * Entry point that stores the host app's context, logger, reporter, thread executor, app state
 * manager and reporting switches in static fields, which the rest of the library reads through
 * getters. Either init or initWithBuilder must run first. They share one flag, so only the first
 * successful call of either takes effect, and later calls return true without changing anything. A
 * successful call also routes PandoraLog output to the logger, gives DeviceIdProvider the shared
 * PrivacyReporter and starts a ContextHolder2. Setters let callers change the executor, app state
 * manager and switches afterwards.
 */
package com.tencent.qmethod.protection.api;

import android.content.Context;

import com.tencent.mobileqq.pandora.DeviceIdProvider;
import com.tencent.mobileqq.pandora.util.PandoraLog;
import com.tencent.qmethod.privacyevent.component.PrivacyEventManager;
import com.tencent.qmethod.protection.core.startup.ContextHolder2;
import com.tencent.qmethod.protection.core.PrivacyReporter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 隐私保护库的入口，负责初始化与全局配置。
 */
public class PrivacyProtection {

    private static final String TAG = "QMethodProtection";
    private static Context sApplicationContext;
    private static ILogger sLog;
    private static IReporter sReporter;
    private static IThreadExecutor sThreadExecutor;
    private static IAppStateManager sAppStateManager;
    /**
     * Empty until an init succeeds, then the package name of the stored context.
     */
    private static String sPackageName = "";
    private static boolean sLogSystemCallStack;
    private static boolean sPrivacyReportRealTime;
    /**
     * Defaults to 1 and is stored exactly as given by its setter or by the builder.
     */
    private static int collectorReportSamplingRate = 1;
    /**
     * Shared by init and initWithBuilder. It is flipped with compareAndSet so that only one caller
     * runs the setup, and it is reset only when the context is null.
     */
    private static final AtomicBoolean HAS_INIT = new AtomicBoolean(false);

    /**
     * 初始化，仅会执行一次。
     *
     * @param context  全局Context
     * @param logger   日志打印
     * @param reporter 日志上报
     * @return 是否初始化成功。
     * <p>
     * 异常场景：
     * context = null，返回false
     * 重复调用，返回true
     */
    public static boolean init(Context context, ILogger logger, IReporter reporter) {
        // Only the caller that flips the flag from false to true runs setup. A repeated call goes
        // straight to return true, so the logger and reporter it passes are ignored.
        if (HAS_INIT.compareAndSet(false, true)) {
            if (context == null) {
                // Resetting the flag lets a later call with a real context still initialize;
                // without it the library would stay unconfigured for good.
                HAS_INIT.set(false);
                return false;
            }
            sLog = logger;
            // Keeps the application context rather than the one passed in, while ContextHolder2
            // below is given the original context.
            sApplicationContext = context.getApplicationContext();
            sReporter = reporter;
            sPackageName = sApplicationContext.getPackageName();
            // This path leaves the thread executor and app state manager unset; callers supply
            // them through their setters.
            initPandoraLog(sLog);
            DeviceIdProvider.setReporter(PrivacyReporter.INSTANCE);
            new ContextHolder2(context).start();
        }
        return true;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static ILogger getLog() {
        return sLog;
    }

    public static IReporter getReporter() {
        return sReporter;
    }

    public static void setThreadExecutor(IThreadExecutor executor) {
        sThreadExecutor = executor;
    }

    public static IThreadExecutor getThreadExecutor() {
        return sThreadExecutor;
    }

    public static void setAppStateManager(IAppStateManager manager) {
        sAppStateManager = manager;
    }

    public static IAppStateManager getAppStateManager() {
        return sAppStateManager;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    /**
     * 设置是否同意隐私政策。
     * @param isAllow 是否同意隐私政策。
     */
    public static void setAllowPrivacyPolicy(boolean isAllow) {
        // Passes sApplicationContext, which is null until an init has succeeded.
        DeviceIdProvider.setAllowPrivacyPolicy(sApplicationContext, isAllow);
    }

    public static void setPandoraMMKVStrategy(boolean open) {
        DeviceIdProvider.setPandoraMMKVStrategy(sApplicationContext, open);
    }

    public static void setPrivacyReportRealTime(boolean value) {
        sPrivacyReportRealTime = value;
    }

    public static boolean getPrivacyReportRealTime() {
        return sPrivacyReportRealTime;
    }

    public static void setCollectorReportSamplingRate(int rate) {
        collectorReportSamplingRate = rate;
    }

    public static int getCollectorReportSamplingRate() {
        return collectorReportSamplingRate;
    }

    /**
     * @return 是否记录系统 API 的调用堆栈
     */
    public static boolean getLogSystemCallStack() {
        return sLogSystemCallStack;
    }

    /**
     * 设置是否记录系统 API 的调用堆栈。
     * @param value true：开启、false：关闭
     */
    public static void setLogSystemCallStack(boolean value) {
        sLogSystemCallStack = value;
    }

    public static Config getConfig(String account, String feature) {
        // Both config methods only delegate to the core ConfigManager.
        return com.tencent.qmethod.protection.core.ConfigManager.getConfig(account, feature);
    }

    public static boolean updateConfig(Config config) {
        return com.tencent.qmethod.protection.core.ConfigManager.updateConfig(config);
    }

    private static void initPandoraLog(final ILogger logger) {
        // Each overload forwards to the captured logger's i method and drops the message when no
        // logger was given. The byte overload also drops a null array and decodes the bytes with
        // the platform default charset.
        PandoraLog.setLogListener(new PandoraLog.LogListener() {
            @Override
            public void onWriteLog(String tag, String msg) {
                if (logger != null) {
                    logger.i(tag, msg);
                }
            }

            @Override
            public void onWriteLog(String tag, String msg, Throwable throwable) {
                if (logger != null) {
                    logger.i(tag, msg, throwable);
                }
            }

            public void onWriteLog(String tag, byte[] bytes) {
                if (logger != null && bytes != null) {
                    logger.i(tag, new String(bytes));
                }
            }
        });
    }

    /**
     * Collects settings for initWithBuilder. Apart from setPandoraMMKVStrategy, its methods only
     * store a value and return this for chaining.
     */
    public static final class Builder {
        private final Context mContext;
        private ILogger mLogger;
        private IReporter mReporter;

        private IThreadExecutor mThreadExecutor;
        private IAppStateManager mAppStateManager;
        private com.tencent.qmethod.privacyevent.component.PrivacyEventComponent mPrivacyEventComponent;

        // 是否开启监控接口的调用堆栈,业务方可以根据实际情况来填写。
        private boolean isLogSystemCallStack;
        private boolean isPrivacyReportRealTime;
        /**
         * Same default of 1 as the static field, so a builder that never sets it leaves the rate
         * at 1.
         */
        private int collectorReportSamplingRate = 1;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder logger(ILogger logger) {
            mLogger = logger;
            return this;
        }

        public Builder reporter(IReporter reporter) {
            mReporter = reporter;
            return this;
        }

        public Builder threadExecutor(IThreadExecutor executor) {
            mThreadExecutor = executor;
            return this;
        }

        public Builder appStateManager(IAppStateManager manager) {
            mAppStateManager = manager;
            return this;
        }

        public Builder privacyEventComponent(com.tencent.qmethod.privacyevent.component.PrivacyEventComponent component) {
            mPrivacyEventComponent = component;
            return this;
        }

        public Builder isLogSystemCallStack(boolean isValid) {
            isLogSystemCallStack = isValid;
            return this;
        }

        public Builder isPrivacyReportRealTime(boolean isValid) {
            isPrivacyReportRealTime = isValid;
            return this;
        }

        public Builder collectorReportSamplingRate(int rate) {
            collectorReportSamplingRate = rate;
            return this;
        }

        public Builder setPandoraMMKVStrategy(boolean open) {
            // Unlike the other builder methods, this acts on DeviceIdProvider at once with the
            // builder's context. That happens before initWithBuilder runs and whether or not that
            // call later succeeds.
            DeviceIdProvider.setPandoraMMKVStrategy(mContext, open);
            return this;
        }

    }

    public static boolean initWithBuilder(final Builder builder) {
        // Uses the same flag as init. After init has succeeded, this returns true and the
        // builder's executor, component and switches are ignored.
        if (HAS_INIT.compareAndSet(false, true)) {
            if (builder.mContext == null) {
                HAS_INIT.set(false);
                return false;
            }
            // Stores the builder's context as given, not its application context as init does.
            sApplicationContext = builder.mContext;
            sLog = builder.mLogger;
            sReporter = builder.mReporter;
            sThreadExecutor = builder.mThreadExecutor;
            sAppStateManager = builder.mAppStateManager;
            sLogSystemCallStack = builder.isLogSystemCallStack;
            sPrivacyReportRealTime = builder.isPrivacyReportRealTime;
            collectorReportSamplingRate = builder.collectorReportSamplingRate;
            sPackageName = sApplicationContext.getPackageName();
            initPandoraLog(sLog);
            DeviceIdProvider.setReporter(PrivacyReporter.INSTANCE);
            // Only this path hands a component to PrivacyEventManager; init never calls it.
            PrivacyEventManager.setComponent(builder.mPrivacyEventComponent);
            new ContextHolder2(sApplicationContext).start();
        }
        return true;
    }
}
