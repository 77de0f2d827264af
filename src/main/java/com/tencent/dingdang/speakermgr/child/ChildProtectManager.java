/*
 * Holds the eye-guard settings of one selected device (daily use control with its duration,
 * single-use control and distance protection) in memory, stores them in preferences kept per
 * device, and exchanges them with a server over WUP requests. Selecting a device loads its stored
 * values and then asks the server for its copy. Server replies with command 6 and matching push
 * messages overwrite all four settings through applyConfig, which saves them and notifies
 * configChangedListener. Each setter restarts a 5-second timer on a main-looper handler; when it
 * fires, syncToServer sends command 5 only if the values differ from the stored ones, and the
 * result reaches configSavedListener through handler message 2.
 */
package com.tencent.dingdang.speakermgr.child;

import SmartService.GetEyeGuardModeConfigResp;
import SmartService.SetEyeGuardModeConfigResp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.dingdang.speakermgr.DingDangWup.QubeWupManager;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.util.PrefsHelper;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.wup.QRomWupReqExtraData;

import smart.speaker.service.WupDataFactory;

public class ChildProtectManager implements Handler.Callback {

    private static final String TAG = "b";

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built object
     * to another thread.
     */
    private static volatile ChildProtectManager instance;
    /**
     * Null until setCurrentDevice gets a non-null relation; it is compared by reference, not by
     * device fields.
     */
    private RelationTarget currentDeviceRelation;
    /**
     * Preference store named after the current device's dsn; while it is null, local load and save
     * are skipped and hasPendingChanges reports true.
     */
    private PrefsHelper prefs;

    /**
     * These starting values match the defaults used when reading preferences, so a device with
     * nothing stored compares as unchanged.
     */
    private boolean dayUseCtrlEnabled = true;
    private boolean singleUseCtrlEnabled = false;
    private boolean distanceProtectEnabled = false;

    /**
     * Fallback duration used when nothing is stored or the server sends an empty value; it is
     * public and not final, so changing it shifts all those fallbacks.
     */
    public static int defaultDayUseTime = 30;
    private int dayUseTime = defaultDayUseTime;

    /**
     * Derived from the device's version in onDeviceExtraChanged and persisted locally, but never
     * part of the pending-change check.
     */
    private boolean distanceProtectSupported = false;

    /**
     * Bound to the main looper with this class as callback, so delayed syncs (what 1) and save
     * results (what 2) always run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    private ChildProtectManager() {
    }

    public static ChildProtectManager getInstance() {
        if (instance == null) {
            synchronized (ChildProtectManager.class) {
                if (instance == null) {
                    instance = new ChildProtectManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1) {  /// 同步到服务器

            // Checked again when the timer fires, so toggling a switch off and back on within 5
            // seconds sends nothing.
            if (hasPendingChanges()) {
                syncToServer();
            }
        } else if (message.what == 2) {  // 服务器回复配置结果

            if (configSavedListener != null) {
                // obj is the Boolean boxed in sendConfigSavedMessage; with no listener set, the
                // result is dropped.
                configSavedListener.onConfigSaved((boolean)message.obj);
            }
        }

        return true;
    }

    public void setCurrentDevice(RelationTarget mgr) {
        if (currentDeviceRelation == mgr) {
            return;
        }

        // A sync still waiting for the old device is sent at once, because after the switch prefs
        // and the relation point to the new device and loadLocalConfig would overwrite the unsent
        // values.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
            if (hasPendingChanges()) {
                syncToServer();
            }
        }

        currentDeviceRelation = mgr;
        if (currentDeviceRelation != null) {

            prefs = new PrefsHelper("dobby_pref_" + currentDeviceRelation.device.dsn); // dsn

            // Local values come first so listeners get data at once; the later server reply
            // replaces them through applyConfig.
            loadLocalConfig();
            loadFromServer();
        }
    }

    /**
     * Only an extra for the current device, matched on both productId and dsn, changes the support
     * flag; the flag is persisted only on the next saveLocalConfig.
     */
    public void onDeviceExtraChanged(String productId, String dsn, String extra) {
        TvsLog.debug(TAG, "onDeviceExtraChanged, productId : " + productId + ", dsn : " + dsn + ", extra : " + extra);

        if (currentDeviceRelation == null) {
            return;
        }

        if (!TextUtils.equals(productId, currentDeviceRelation.device.productId) ||
                !TextUtils.equals(dsn, currentDeviceRelation.device.dsn)) {
            TvsLog.debug(TAG, "current device, productId : " + currentDeviceRelation.device.productId + ", dsn : " + currentDeviceRelation.device.dsn);
            return;
        }

        if (TextUtils.isEmpty(extra)) {
            distanceProtectSupported = false;
            return;
        }

        try {
            JSONObject extroJSONObject = new JSONObject(extra);  // 注意：这里需要传String格式的the string representation of this object
            String versionCode = extroJSONObject.optString("VERSION_CODE");  // 返回与key有关的映射值

            // compareTo is a lexicographic string comparison, not a numeric one: "100" is below
            // the threshold because '1' sorts before '9'. A missing VERSION_CODE gives "" from
            // optString and counts as unsupported.
            if (!TextUtils.isEmpty(versionCode) && versionCode.compareTo("99190227") >= 0) {
                distanceProtectSupported = true;
            } else {
                TvsLog.debug(TAG, "versionCode not support .");
                distanceProtectSupported = false;
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Expects {"messages":[{"type":"EyeGuardModeConfig","text":{"EyeGuardModeConfig":{...}}}]};
     * only the first message of that type is used.
     */
    public void onPushReceived(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(msg);   // 注意：这里需要传String格式的the string representation of this object
            JSONArray messagesJSONArray = json.optJSONArray("messages");    // 获取推送的key

            if (messagesJSONArray == null || messagesJSONArray.length() <= 0) {
                return;
            }

            int length = messagesJSONArray.length();
            JSONObject textJSONObject = null;
            JSONObject messageJSONOject;

            for (int i = 0; i < length; ++i) {
                messageJSONOject = messagesJSONArray.optJSONObject(i);
                if (TextUtils.equals(messageJSONOject.optString("type"),
                        "EyeGuardModeConfig")) {

                    textJSONObject = messageJSONOject.optJSONObject("text");
                    break;
                }
            }

            if (textJSONObject == null) {
                return;
            }

            JSONObject eyeGuardModeConfigObject = textJSONObject.optJSONObject("EyeGuardModeConfig");
            if (eyeGuardModeConfigObject == null) {
                return;
            }

            // Field names are read exactly as the payload spells them.
            String productId = eyeGuardModeConfigObject.optString("productID");
            String dsn = eyeGuardModeConfigObject.optString("DSN");

            // 具体内容
            String dayUseCtrlEnableStr = eyeGuardModeConfigObject.optString("everyDayTimeControl");
            String dayUseTimeStr = eyeGuardModeConfigObject.optString("everyDayUseDuration");
            String singleUseCtrlEnableStr = eyeGuardModeConfigObject.optString("singleTimeControl");
            String distanceProtectEnableStr = eyeGuardModeConfigObject.optString("distinceNotify");
            TvsLog.debug(TAG, "onReceivePush, productId : " + productId + ", dsn : " + dsn);

            // Pushes for any other device, or arriving before a device is selected, are ignored.
            if (currentDeviceRelation != null && TextUtils.equals(productId, currentDeviceRelation.device.productId) &&
                    TextUtils.equals(dsn, currentDeviceRelation.device.dsn)) {    // 是当前设备的话才进行设置

                applyConfig(dayUseCtrlEnableStr, singleUseCtrlEnableStr, distanceProtectEnableStr, dayUseTimeStr);
            }

        } catch (JSONException e) { e.printStackTrace(); }
    }

    public boolean isDistanceProtectSupported() {
        return distanceProtectSupported;
    }

    public boolean isDayUseCtrlEnabled() {
        return dayUseCtrlEnabled;
    }

    public boolean isSingleUseCtrlEnabled() {
        return singleUseCtrlEnabled;
    }

    public boolean isDistanceProtectEnabled() {
        return distanceProtectEnabled;
    }

    public int getDayUseTime() {
        return dayUseTime;
    }

    /**
     * Each setter does nothing when the value is unchanged, so it neither schedules a sync nor
     * reports a stat event; otherwise it restarts the sync timer and then reports the new value.
     */
    public void setDayUseCtrlEnabled(boolean dayUseCtrlEnabled) {
        if (this.dayUseCtrlEnabled == dayUseCtrlEnabled) {
            return;
        }

        this.dayUseCtrlEnabled = dayUseCtrlEnabled;
        notifySettingsChanged();

        StatManager.triggerWithParam("childProtect_clickDailyConfigSwitch",
                "enable", this.dayUseCtrlEnabled ? "1" : "0");
    }

    public void setSingleUseCtrlEnabled(boolean singleUseCtrlEnabled) {
        if (this.singleUseCtrlEnabled == singleUseCtrlEnabled) {
            return;
        }

        this.singleUseCtrlEnabled = singleUseCtrlEnabled;
        notifySettingsChanged();

        StatManager.triggerWithParam("childProtect_clickOnceConfigSwitch",
                "enable", this.singleUseCtrlEnabled ? "1" : "0");
    }

    public void setDistanceProtectEnabled(boolean distanceProtectEnabled) {
        if (this.distanceProtectEnabled == distanceProtectEnabled) {
            return;
        }

        this.distanceProtectEnabled = distanceProtectEnabled;
        notifySettingsChanged();

        StatManager.triggerWithParam("childProtect_clickDistanceConfigSwitch",
                "enable", this.distanceProtectEnabled ? "1" : "0");
    }

    public void setDayUseTime(int dayUseTime) {
        if (this.dayUseTime == dayUseTime) {
            return;
        }

        this.dayUseTime = dayUseTime;
        notifySettingsChanged();

        StatManager.triggerWithParam("childProtect_selectDailyConfigDuration",
                "duration", String.valueOf(this.dayUseTime));
    }

    public void onReceiveData(int wupId, int cmdId, QRomWupReqExtraData extraData, byte[] data) {
        TvsLog.debug(TAG, "onReceiveData, reqId : " + wupId + ", operType : " + cmdId);

        // Command ids 5 and 6 match the ones used by syncToServer and loadFromServer.
        if (cmdId == 5) {   // 设置护眼模式配置

            QubeWupManager.getInstance();
            SetEyeGuardModeConfigResp response = (SetEyeGuardModeConfigResp) QubeWupManager.decodePacket(data).get("response");

            if (response != null) {
                TvsLog.debug(TAG, "retCode : " + response.retCode + ", errMsg : " + response.errMsg);
            }

            // A missing response counts as a failed save; the result is posted through the
            // handler, so the listener runs on the main thread whatever thread delivers the data.
            sendConfigSavedMessage(response != null && response.retCode == 0);

        } else if (cmdId == 6) { // 获取护眼模式配置

            QubeWupManager.getInstance();
            GetEyeGuardModeConfigResp response = (GetEyeGuardModeConfigResp) QubeWupManager.decodePacket(data).get("response");

            if (response != null) {

                TvsLog.debug(TAG, "onReceiveData, strEveryDayTimeControl : " + response.eyeGuardModeConfig.strEveryDayTimeControl +
                        ", strSingleTimeControl : " + response.eyeGuardModeConfig.strSingleTimeControl +
                        ", strDistinceNotify : " + response.eyeGuardModeConfig.strDistinceNotify +
                        ", strEveryDayUseDuration : " + response.eyeGuardModeConfig.strEveryDayUseDuration);

                // The fetched values go through the same path as pushes, so they are saved and
                // announced to configChangedListener.
                applyConfig(response.eyeGuardModeConfig.strEveryDayTimeControl, response.eyeGuardModeConfig.strSingleTimeControl,
                        response.eyeGuardModeConfig.strDistinceNotify, response.eyeGuardModeConfig.strEveryDayUseDuration);
            }
        }
    }

    public void onReceiveError(int wupId, int cmdId, QRomWupReqExtraData extraData, int err, String msg) {
        TvsLog.debug(TAG, "onReceiveError, reqId : " + wupId + ", operType : " + cmdId + ", errCode : " + err + ", desc : " + msg);

        // Only failed save requests are reported; a failed fetch keeps the current values.
        if (cmdId == 5) {
            sendConfigSavedMessage(false);
        }
    }

    private void sendConfigSavedMessage(boolean config) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = config;
        handler.sendMessage(msg);
    }

    public interface ConfigSavedListener {
        void onConfigSaved(boolean saved);
    }

    public ConfigSavedListener configSavedListener;

    public interface ConfigChangedListener {
        void onConfigChanged();
    }

    public ConfigChangedListener configChangedListener;

    /**
     * Sends one fetch with a 10-second timeout and no retry; the reply is handled in onReceiveData
     * under command 6.
     */
    public void loadFromServer() {
        TvsLog.debug(TAG, "loadFromServer, mCurrDevRelationMgr : " + currentDeviceRelation);

        if (currentDeviceRelation != null) {
            UniPacket uniPacket = WupDataFactory.createGetEyeGuardModeConfigPacket(currentDeviceRelation);
            QubeWupManager.getInstance().requestWupNoRetry(0,
                    6, uniPacket, 10000L);
        }
    }

    public void syncToServer() {
        TvsLog.debug(TAG, "syncToServer, mCurrDevRelationMgr : " + currentDeviceRelation);

        if (currentDeviceRelation != null) {
            UniPacket uniPacket = WupDataFactory.createSetEyeGuardModeConfigPacket(currentDeviceRelation, this);
            QubeWupManager.getInstance().requestWupNoRetry(0,
                    5, uniPacket, 10000L);
            // Local values are stored right after the request is sent, before any reply, so
            // hasPendingChanges reports false afterwards even if the server later rejects the
            // save; a rejection shows only through configSavedListener.
            saveLocalConfig();
        }
    }

    /**
     * Compares the four user settings with the stored ones; the support flag is not compared.
     */
    public boolean hasPendingChanges() {  // 检查属性变化

        if (prefs == null) {
            return true;
        }

        VoiceApplication application = VoiceApplication.getInstance();
        boolean bDayUseCtrlEnable = prefs.getBoolean2(application, "sp_key_child_protect_day_use_ctrl_enable", true);
        boolean bSingleUseCtrlEnable = prefs.getBoolean2(application, "sp_key_child_protect_single_use_ctrl_enable", false);
        boolean bDistanceProtectEnable = prefs.getBoolean2(application, "sp_key_child_protect_distance_protect_enable", false);
        int day_use_time = prefs.getInt2(application, "sp_key_child_protect_day_use_time", defaultDayUseTime);

        if (dayUseCtrlEnabled == bDayUseCtrlEnable && singleUseCtrlEnabled == bSingleUseCtrlEnable &&
                distanceProtectEnabled == bDistanceProtectEnable && dayUseTime == day_use_time) {
            return false;
        }
        return true;
    }

    /**
     * Also restores the support flag, then tells configChangedListener so screens can refresh.
     */
    private void loadLocalConfig() {   // 加载本地配置

        if (prefs == null) {
            return;
        }

        VoiceApplication application = VoiceApplication.getInstance();
        dayUseCtrlEnabled = prefs.getBoolean2(application, "sp_key_child_protect_day_use_ctrl_enable", true);
        singleUseCtrlEnabled = prefs.getBoolean2(application, "sp_key_child_protect_single_use_ctrl_enable", false);
        distanceProtectEnabled = prefs.getBoolean2(application, "sp_key_child_protect_distance_protect_enable", false);
        dayUseTime = prefs.getInt2(application, "sp_key_child_protect_day_use_time", defaultDayUseTime);
        distanceProtectSupported = prefs.getBoolean2(application, "sp_key_child_protect_distance_protect_support", false);

        if (configChangedListener != null) {
            configChangedListener.onConfigChanged();
        }
    }

    /**
     * An empty string maps to the default (daily control on, the other two off,
     * defaultDayUseTime); a non-empty one is parsed as an integer, and any value above zero
     * enables a switch, so "2" gives true and "0" gives false.
     */
    private void applyConfig(String dayUseCtrlEnableStr, String singleUseCtrlEnableStr,    // 收到推送或服务器数据后---应用配置
                             String distanceProtectEnableStr, String dayUseTimeStr) {

        TvsLog.debug(TAG, "onConfigChanged , dayUseCtrlEnableStr : " + dayUseCtrlEnableStr +
                ", singleUseCtrlEnableStr : " + singleUseCtrlEnableStr +
                ", distanceProtectEnableStr : " + distanceProtectEnableStr +
                ", dayUseTimeStr : " + dayUseTimeStr);

        if (TextUtils.isEmpty(dayUseCtrlEnableStr)) {
            dayUseCtrlEnabled = true;
        } else {
            dayUseCtrlEnabled = Integer.valueOf(dayUseCtrlEnableStr) > 0;
        }

        if (TextUtils.isEmpty(singleUseCtrlEnableStr)) {
            singleUseCtrlEnabled = false;
        } else {
            singleUseCtrlEnabled = Integer.valueOf(singleUseCtrlEnableStr) > 0;
        }

        if (TextUtils.isEmpty(distanceProtectEnableStr)) {
            distanceProtectEnabled = false;
        } else {
            distanceProtectEnabled = Integer.valueOf(distanceProtectEnableStr) > 0;
        }

        if (TextUtils.isEmpty(dayUseTimeStr)) {
            dayUseTime = defaultDayUseTime;
        } else {
            dayUseTime = Integer.valueOf(dayUseTimeStr);
        }

        // Saving at once makes server-sourced values match the store, so a sync timer still
        // waiting finds no pending change and does not send them back.
        saveLocalConfig();

        if (configChangedListener != null) {
            configChangedListener.onConfigChanged();
        }
    }

    /**
     * Writes all five values, the support flag included, under the same keys loadLocalConfig and
     * hasPendingChanges read.
     */
    private void saveLocalConfig() {    // 保存本地配置

        if (prefs == null) {
            return;
        }

        VoiceApplication application = VoiceApplication.getInstance();
        prefs.putBoolean2(application, prefKeyOf("sp_key_child_protect_day_use_ctrl_enable"), dayUseCtrlEnabled);
        prefs.putBoolean2(application, prefKeyOf("sp_key_child_protect_single_use_ctrl_enable"), singleUseCtrlEnabled);
        prefs.putBoolean2(application, prefKeyOf("sp_key_child_protect_distance_protect_enable"), distanceProtectEnabled);
        prefs.putInt2(application, prefKeyOf("sp_key_child_protect_day_use_time"), dayUseTime);
        prefs.putBoolean2(application, prefKeyOf("sp_key_child_protect_distance_protect_support"), distanceProtectSupported);
    }

    private void notifySettingsChanged() {   // 通知配置变化
        TvsLog.debug(TAG, "onSettingsChanged ");

        // Removing before rescheduling means only the last change in a burst counts: changes at 0
        // s and 3 s lead to one sync at 8 s.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 5000L);
    }

    /**
     * Returns the key unchanged, so saved keys equal the keys read back.
     */
    private String prefKeyOf(String key) {
        return key;
    }
}
