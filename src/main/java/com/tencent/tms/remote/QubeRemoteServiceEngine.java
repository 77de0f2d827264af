/*
 * Runs the remote process's single engine, which holds the app context, cross-process callbacks,
 * the cached network type and screen state, and two lazily built wup managers. Screen, network,
 * boot and alarm events go through trySaveDevStatus and onNetChangeWakeUp, which ends in
 * startNotifyManager, then startUp, then initWupEnvir. The first startUp schedules an RTC_WAKEUP
 * alarm, and onAlarmWakeupInterval schedules the next one each time it fires, storing the time in
 * QubeRemoteSharedpreferences. setAppContext must come first, because most methods pass
 * getAppContext() to system services, and release clears the context and callbacks.
 */
package com.tencent.tms.remote;

import OPT.UserInfo;

import SmartAssistant.UserBase;

import TRom.RomBaseInfo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.SparseArray;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.dobby.sdk.common.context.AppInfoHolder;
import com.tencent.notifysdk.wup.manager.ContextHolder2;
import com.tencent.notifysdk.wup.manager.NotifyWupManager;
import com.tencent.notifysdk.wup.manager.TaskDispatcher;
import com.tencent.tms.customized.PublicBuildInfo;
import com.tencent.tms.engine.statistics.GlobalStatManager;
import com.tencent.tms.remote.utils.QubeRemoteConstants;
import com.tencent.tms.remote.utils.RemoteFileLog;
import com.tencent.tms.remote.utils.RemoteUtil;
import com.tencent.tms.remote.wup.QubeNotifyWupManager;
import com.tencent.tms.remote.wup.model.IWupInterface;
import com.tencent.tms.remote.wup.utils.ApnStatInfo;
import com.tencent.tms.utils.PublicDeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QubeRemoteServiceEngine {
    private static final String TAG = "QubeRemoteServiceEngine";

    private static QubeRemoteServiceEngine mInstance = null;

    private Context mAppContext;
    /**
     * Keyed by the int given to addRemoteCallback; every read and write locks on this array
     * itself, not on the engine.
     */
    private SparseArray<IRemoteCallback> mRemoteCallbacks = new SparseArray<IRemoteCallback>(2);
    /**
     * Set on the first startUp and never reset, even by release, so the alarm is scheduled from
     * startUp only once per engine.
     */
    private boolean mIsRemoteEngineStart = false;
    public String mCurVersion = null;
    private QubeNotifyWupManager mQubeNotifyWupManager = null;
    /**
     * Wall-clock millis of the last successful device-status save; 0 makes the first
     * trySaveDevStatus always save.
     */
    private long mLastSaveDevStatusTime = 0;
    /**
     * Volatile so the unlocked null check in getNewNotifyWupManager sees a fully built manager.
     */
    private volatile NotifyWupManager mNewNotifyWupManager = null;
    private PowerManager.WakeLock mWakeLock = null;
    private Intent mWakeupIntent = null;
    /**
     * 0 means not yet known; isWifiMode reloads the type when it sees 0.
     */
    private int mApnType = 0;
    private boolean mIsScreenOn = true;

    /**
     * Synchronized so concurrent first calls still make just one instance.
     */
    public static synchronized QubeRemoteServiceEngine getInstance() {
        if (mInstance == null) {
            mInstance = new QubeRemoteServiceEngine();
        }
        return mInstance;
    }

    private QubeRemoteServiceEngine() {
    }

    /**
     * Built and preloaded with whatever context is set at the first call; release nulls it, so the
     * next call builds and preloads a new one.
     */
    public synchronized QubeNotifyWupManager getQubeNotifyWupManager() {
        if (mQubeNotifyWupManager == null) {
            mQubeNotifyWupManager = new QubeNotifyWupManager();
            RemoteFileLog.saveTraceLog(TAG, "getWupBaseManager preload = " + mQubeNotifyWupManager);
            mQubeNotifyWupManager.preLoad(getAppContext());
        }
        return mQubeNotifyWupManager;
    }

    public NotifyWupManager getNewNotifyWupManager() {
        if (mNewNotifyWupManager == null) {
            // Locks on the class object, a different monitor from the synchronized instance
            // methods.
            synchronized (QubeRemoteServiceEngine.class) {
                if (mNewNotifyWupManager == null) {
                    //先set ApInfoProvider
                    AppInfoHolder.setAppInfoProvider(new DravebexAppInfoProvider());
                    //再创建NotifyWupManager
                    mNewNotifyWupManager = new NotifyWupManager(mAppContext);
                }
            }
        }
        return mNewNotifyWupManager;
    }

    public void setAppContext(Context appContext){
        mAppContext = appContext;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * Only the first call schedules the alarm, but every call rereads the network type and screen
     * state.
     */
    public synchronized void  startUp() {
        RemoteFileLog.saveTraceLog(TAG,"QubeRemoteServiceEngine  startUp （启动所有相关模块）---------");
        if (!mIsRemoteEngineStart) {
            mIsRemoteEngineStart = true;
            sendWakeupInterval();
        }
        mApnType = ApnStatInfo.getApnType(getAppContext());
        mIsScreenOn = PublicDeviceUtils.isScreenOn(getAppContext());
    }

    public synchronized void startNotifyManager() {
        RemoteFileLog.saveTraceLog(TAG,"QubeRemoteServiceEngine  startNotifyManager---------");
        startUp();
        initWupEnvir();
    }

    /**
     * Posts the ContextHolder2 task only when the QubeNotifyWupManager reports the wup test flag;
     * building that manager here preloads it if needed.
     */
    private void initWupEnvir() {
        if (getQubeNotifyWupManager().isWupReqSendTest()) {
            TaskDispatcher.getInstance().post(new ContextHolder2());
        }
    }

    /**
     * Leaves the started flag, the new-style manager, the wake lock and the cached network type as
     * they are.
     */
    public synchronized void release() {
        RemoteFileLog.saveTraceLog(TAG,"QubeRemoteServiceEngine  release （释放所有资源退出线程）---------");
        synchronized (mRemoteCallbacks) {
            mRemoteCallbacks.clear();
        }
        mQubeNotifyWupManager = null;
        mAppContext = null;
        mCurVersion = null;
    }

    public void addRemoteCallback(int callPid,IRemoteCallback remoteCallback) {
        synchronized (mRemoteCallbacks) {
            mRemoteCallbacks.put(callPid,remoteCallback);
        }
    }

    /**
     * Returns null when nothing was added under this key; the key is the same int passed to
     * addRemoteCallback.
     */
    public IRemoteCallback getRemoteCallbackByType(int type) {
        synchronized (mRemoteCallbacks) {
            return mRemoteCallbacks.get(type);
        }
    }

    public void onScreenOn() {
        mIsScreenOn = true;
        onResume();
    }

    public void onScreenOff() {
        mIsScreenOn = false;
        onPause();
    }

    /**
     * Saves status first, then refreshes screen and network state; startNotifyManager reads the
     * network type once more inside startUp.
     */
    public void onNetChangeWakeUp() {
        trySaveDevStatus();
        mIsScreenOn = PublicDeviceUtils.isScreenOn(getAppContext());
        ApnStatInfo.init(getAppContext());
        mApnType = ApnStatInfo.getApnType();
        RemoteFileLog.saveTraceLog(TAG, " onNetWorkChanged checkMode < 0（launcher 进程不存在 -- 缓存的上次前台事件有问题 验证是否需要发送心跳） ---------");
        startNotifyManager();
    }

    public void onBootWakeUp() {
        RemoteFileLog.saveTraceLog(TAG," onBootWakeUp（开机启动-- 验证onNetChangeWakeUp）");
        onNetChangeWakeUp();
    }

    public void onResume() {
        RemoteFileLog.saveTraceLog(TAG," onResume (亮屏) ---------");
        trySaveDevStatus();
    }

    public void onPause() {
        RemoteFileLog.saveTraceLog(TAG," onPause （黑屏）---------");
        trySaveDevStatus();
    }

    /**
     * Saves at most once per 30 minutes: last save 10:00, event at 10:20 gives a gap of 20 minutes
     * and skips, 10:31 saves. A negative gap from a clock set backwards also saves. The timestamp
     * moves only on success, so a failed save is retried on the next event.
     */
    private void trySaveDevStatus() {
        long curTime = System.currentTimeMillis();
        long timeGap = curTime - mLastSaveDevStatusTime;
        if (timeGap < 0 || timeGap > 30 * 60 * 1000) {
            if (GlobalStatManager.getInstance().saveDevStatus(mAppContext)) {
                mLastSaveDevStatusTime = curTime;
            }
        }
    }

    /**
     * 获取当前ui版本号
     */
    public String getCurUIVersion() {
        // Cached after the first read; release clears it, so it is read again with the new
        // context.
        if (mCurVersion == null) {
            mCurVersion = PublicBuildInfo.getAppVn(mAppContext);
        }
        return mCurVersion;
    }

    /**
     * Checks ApnStatInfo directly rather than the cached mApnType.
     */
    public boolean sendTraceLogInNotify() {
        if(!ApnStatInfo.isWifiMode()) {
            RemoteFileLog.saveFileLog(TAG,"sendTraceLogInNotify->  非wifi网络，不发送");
            return false;
        }
        return true;
    }

    /**
     *  闹钟唤醒了
     */
    public void onAlarmWakeupInterval() {
        // Does the wake-up work first, then schedules the next alarm from the stored time.
        RemoteFileLog.saveTraceLog(TAG, "onAlarmWakeupInterval");
        onNetChangeWakeUp();
        sendWakeupInterval();
    }

    /**
     *  添加一个唤醒发送命令
     */
    private void sendWakeupInterval() {
        // Any Throwable, including a null context, is swallowed, which leaves no new alarm.
        try {
            RemoteFileLog.saveTraceLog(TAG, "sendWakeupInterval");
            AlarmManager am = (AlarmManager) getAppContext().getSystemService(Context.ALARM_SERVICE);
            if(am == null){
                return;
            }
            // 获取上次设置时间
            long nextWakeupTime = QubeRemoteSharedpreferences.getNextWakeupTime(getAppContext());
            long curTime = System.currentTimeMillis();
            long subTime = curTime - nextWakeupTime;
            // Example at 12:00: nothing stored gives 18:00; stored 15:00 (3h ahead) is kept;
            // stored 20:00 (8h ahead) becomes 15:00; stored 11:00 (past) becomes 18:00.
            if (nextWakeupTime != 0) {
                if (subTime < -6 * 60 * 60 * 1000) {
                    //之前设置的唤醒时间比现在晚超过6小时，改为3小时后唤醒
                    nextWakeupTime = curTime + 3 * 60 * 60 * 1000;
                } else if (subTime < 0) {
                    // Since subTime is curTime minus the stored time, this is the stored time
                    // unchanged.
                    nextWakeupTime = curTime - subTime;
                } else {
                    nextWakeupTime = curTime + 6 * 60 * 60 * 1000;
                }
            } else {
                nextWakeupTime = curTime + 6 * 60 * 60 * 1000;
            }
            // The action, package and request code 0 match the intent that
            // QubeRemoteStaticReceiver.checkService cancels.
            mWakeupIntent = new Intent(QubeRemoteConstants.ACTION_REMOTE_WAKEUP_INTERVAL).setPackage(getAppContext().getPackageName());
            PendingIntent wakeupPendingIntent = PendingIntent.getBroadcast(
                    getAppContext(), 0, mWakeupIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            cacelAlarm(am, wakeupPendingIntent);
            am.set(AlarmManager.RTC_WAKEUP, nextWakeupTime, wakeupPendingIntent);
            // Persisted so a later call, even in a new process, keeps an earlier pending time
            // instead of pushing it out.
            QubeRemoteSharedpreferences.setNextWakeupTime(getAppContext(), nextWakeupTime);
            // The locale and format affect only the log line.
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
            String curTimeStr = dfs.format(new Date(curTime));
            String nextWakeupTimeStr = dfs.format(new Date(nextWakeupTime));
            RemoteFileLog.saveTraceLog(TAG, "sendWakeupInterval -> AlarmManager settime -curtime : " + curTimeStr + " nextwakeup ： " + nextWakeupTimeStr + " subTime = " + subTime);
        } catch (Throwable e) {
        }
    }

    private void cacelAlarm(AlarmManager am, PendingIntent wakeupAlarmSender){
        try {
            am.cancel(wakeupAlarmSender);
        }catch (Exception e){}
    }

    /**
     * Acquires only when no lock is held, so repeated calls don't stack; there is no timeout, so
     * it stays held until releaseLock.
     */
    public void acquireLock(Context context) {
        RemoteFileLog.saveTraceLog(TAG,"acquireLock ");
        if(mWakeLock == null){
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            mWakeLock.acquire();
        }
    }

    /**
     * Releases once and drops the reference, so later calls do nothing until acquireLock runs
     * again.
     */
    public void releaseLock(){
        RemoteFileLog.saveTraceLog(TAG,"releaseLock ");
        if(mWakeLock != null){
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * A RemoteException from one callback ends the loop, so callbacks after it get no event.
     */
    public void notifyWupDataChanedToOtherProcess(){
        try {
            synchronized (mRemoteCallbacks) {
                int size = mRemoteCallbacks.size();
                for (int i = 0; i < size; i++) {
                    IRemoteCallback callback = mRemoteCallbacks.valueAt(i);
                    if (callback != null) {
                        callback.handleEvent(4, null);
                    }
                }
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    /**
     * 更新网络状态
     */
    public synchronized void updataNetState(){
        ApnStatInfo.init(getAppContext());
        mApnType = ApnStatInfo.getApnType();
    }

    /**
     * Returns true only when the cached type is 4.
     */
    public boolean isWifiMode(){
        if(mApnType == 0){
            mApnType = ApnStatInfo.getApnType(getAppContext());
            RemoteFileLog.saveTraceLog(TAG,"isWifiMode -> update mApnType  TYPE_UNKNOWN");
        }
        RemoteFileLog.saveTraceLog(TAG,"isWifiMode apnType -> " + mApnType);
        return mApnType == 4;
    }

    public boolean isScreenOn(){
        return mIsScreenOn;
    }

    /**
     * May build and preload the QubeNotifyWupManager; returns 1 when its test flag is set,
     * otherwise 0.
     */
    public synchronized int reloadWupEtcConfig() {
        return getQubeNotifyWupManager().isWupReqSendTest() ? 1 : 0;

    }

    public int getConnectType(){
        return 0;
    }

    public void onPushSocketIpInfoChanged() {
    }

    /**
     * Forwards to the QubeNotifyWupManager, creating it if needed.
     */
    class CrashHandlerImpl implements IWupInterface {
        @Override
        public String getGUIDStr() {
            return getQubeNotifyWupManager().getGUIDStr();
        }

        @Override
        public byte[] getGUIDBytes() {
            return getQubeNotifyWupManager().getGUIDBytes();
        }

        @Override
        public String getQUA(Context appCtx) {
            return getQubeNotifyWupManager().getQua();
        }

        @Override
        public int requestWupNoRetry(int wupId, UniPacket reqPacket) {
            return getQubeNotifyWupManager().requestWupNoRetry(wupId, reqPacket);
        }

        @Override
        public List<String> getWupProxyList(int type) {
            return getQubeNotifyWupManager().getWupProxyList(type);
        }

        @Override
        public UserInfo getUserInfo(Context appCtx) {
            return getQubeNotifyWupManager().getUserInfo(appCtx);
        }

        @Override
        public RomBaseInfo getRomBaseInfo(Context appCtx) {
            return getQubeNotifyWupManager().getRomBaseInfo();
        }

        @Override
        public UserBase getUserBase(Context appCtx) {
            return getQubeNotifyWupManager().getUserBase(appCtx);
        }

        @Override
        public String getQUA2(Context appCtx) {
            return getQubeNotifyWupManager().getQUA2(appCtx);
        }
    }

    /**
     * Installed by getNewNotifyWupManager before the manager is built; the guid and version calls
     * build the QubeNotifyWupManager on demand through the singleton.
     */
    class DravebexAppInfoProvider implements AppInfoHolder.IAppInfoProvider {
        @Override
        public String getPackageName() {
            return RemoteUtil.getAppPackageName();
        }

        @Override
        public String getGuid() {
            return QubeRemoteServiceEngine.getInstance().getQubeNotifyWupManager().getGUIDStr();
        }

        @Override
        public String getQAuth() {
            return "";
        }

        @Override
        public String getVersion() {
            return QubeRemoteServiceEngine.getInstance().getQubeNotifyWupManager().getAppSnPublishType();
        }

        @Override
        public String getVersionNumber() {
            return QubeRemoteServiceEngine.getInstance().getQubeNotifyWupManager().getAppVersionNo();
        }

        @Override
        public String getProductName() {
            return null;
        }

        @Override
        public String getUserAgent() {
            return "";
        }
    }
}
