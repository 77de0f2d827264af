/*
 * Tracks child-lock state per device, keyed by productId plus dsn, and reports changes for the
 * device currently chosen in RelationsManager. Push messages (onReceivePush to handleLockCommand)
 * and server status pulls (syncLockStatus and its callback) both end in applyLockCommand, which
 * updates lockInfos, tells the single OnChildLockListener and may post a system notification.
 * Listener calls happen only for the current device, which is set by observing the
 * current-relation LiveData. Switching devices publishes the cached state at once, clears that
 * device's notification and then asks the server for fresh status. unlock sends an unlock command
 * and drops the local entry without waiting for the reply.
 */
package com.tencent.dingdang.speakermgr.child;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.dingdang.speakermgr.DingDangWup.AppLogicRequester;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.devicemessage.NotificationHelper;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildLockManager {

    /**
     * volatile so that double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile ChildLockManager instance;

    /**
     * Entries are only ever added with LOCK_BY_ONCE or LOCK_BY_DAY, so a device present here is
     * locked; unlock and unlock commands remove the entry instead of storing an unlock state.
     */
    private List<LockInfo> lockInfos = new ArrayList<>();

    /**
     * DSNs for which showLockNotification has posted a notification; refreshLock checks this
     * before cancelling.
     */
    private List<String> notifiedDsns = new ArrayList<>();

    /**
     * Compared by reference in onDeviceChanged, so a new RelationTarget object for the same device
     * is still treated as a switch.
     */
    private RelationTarget curDevice;

    private OnChildLockListener lockListener;

    /**
     * observeForever keeps this singleton subscribed for the life of the process; LiveData
     * requires that call on the main thread, so the first getInstance call must happen there.
     */
    private ChildLockManager() {
        // 监听设备切换
        RelationsManager.getInstance().getCurrentRelationLiveData()
                .observeForever(this::onDeviceChanged);
    }

    public static ChildLockManager getInstance() {
        if (instance == null) {
            synchronized (ChildLockManager.class) {
                if (instance == null) {
                    instance = new ChildLockManager();
                }
            }
        }
        return instance;
    }

    public void setLockListener(OnChildLockListener listener) {
        lockListener = listener;
    }

    /**
     * curDevice is assigned before notifying because notifyLockStateChanged drops any LockInfo
     * that does not match curDevice. The cached state goes out at once, then syncLockStatus may
     * correct it asynchronously through applyLockCommand.
     */
    public void onDeviceChanged(RelationTarget relation) {
        if (relation == null || curDevice == relation) {
            return;
        }
        curDevice = relation;
        ChildProtectManager.getInstance().setCurrentDevice(curDevice);
        LockInfo lockInfo = findLockInfo(curDevice.device.productId, curDevice.device.dsn);
        if (lockInfo != null) {
            notifyLockStateChanged(lockInfo);
        } else {
            notifyEmptyLock();
        }
        clearNotification(curDevice.device.dsn);
        syncLockStatus();
    }

    /**
     * Re-pulls status for the current device, first cancelling its notification if one was posted
     * earlier.
     */
    public void refreshLock() {
        if (curDevice == null) {
            return;
        }
        if (notifiedDsns.contains(curDevice.device.dsn)) {
            clearNotification(curDevice.device.dsn);
        }
        syncLockStatus();
    }

    /**
     * Linear scan returning the first entry whose productId and dsn both match, or null when none
     * does.
     */
    public LockInfo findLockInfo(String productId, String dsn) {
        if (lockInfos == null || lockInfos.isEmpty()) {
            return null;
        }
        for (LockInfo lockInfo : lockInfos) {
            if (TextUtils.equals(lockInfo.productId, productId)
                    && TextUtils.equals(lockInfo.dsn, dsn)) {
                return lockInfo;
            }
        }
        return null;
    }

    /**
     * Expects a JSON object with a "messages" array whose items carry "type" and an object "text";
     * only items of type device_lock_push_cmd are handled, and each is applied in array order.
     * Malformed top-level JSON is logged and the whole message is ignored.
     */
    public void onReceivePush(String pushMsg) {
        TvsLog.debug("ChildLockManager", "onReceivePush, pushMsg : " + pushMsg);
        try {
            JSONObject jsonObject = new JSONObject(pushMsg);
            // 取出所有推送消息
            JSONArray msgJson = jsonObject.optJSONArray("messages");
            if (msgJson == null || msgJson.length() <= 0) {
                TvsLog.debug("ChildLockManager", "messages is null . ");
                return;
            }
            int length = msgJson.length();
            for (int i = 0; i < length; i++) {
                JSONObject info = msgJson.optJSONObject(i);
                if (info != null) {
                    String type = info.optString("type");
                    if (TextUtils.equals("device_lock_push_cmd", type)) {
                        JSONObject msgInfo = info.optJSONObject("text");
                        if (msgInfo == null) {
                            TvsLog.debug("ChildLockManager", "text is null. ");
                            continue;
                        }
                        handleLockCommand(msgInfo);
                    } else {
                        TvsLog.debug("ChildLockManager", "type : " + type);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TvsLog.debug("ChildLockManager", "JSONException : " + e.getMessage());
        }
    }

    /**
     * Acts only when the current device has a cached lock. The server reply is only logged; the
     * local entry is removed and the listener told of the unlock immediately, whatever the server
     * later answers.
     */
    public void unlock() {
        TvsLog.debug("ChildLockManager", "unlock  ");
        if (curDevice == null) {
            return;
        }
        LockInfo lockInfo = findLockInfo(curDevice.device.productId, curDevice.device.dsn);
        if (lockInfo == null) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("productId", lockInfo.productId);
            jsonObject.put("dsn", lockInfo.dsn);
            // 5 is the same value as LockState.UNLOCK_BY_APP.
            jsonObject.put("cmd", 5); // 用户主动解锁
            jsonObject.put("operType", "push_cmd");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        TvsLog.debug("ChildLockManager", "unlock, json : " + jsonObject.toString());
        AppLogicRequester.getInstance().sendAppLogicRequest("device_lock", "push_cmd",
                jsonObject.toString(), "TAG_CHILD_PROTECT_UNLOCK",
                new AppLogicRequester.AppLogicCallback() {
                    @Override
                    public void onResponse(long reqId, int resultCode, String errorMsg, String tag,
                                           String jsonBlobInfo) {
                        TvsLog.info("ChildLockManager", "reqId : " + reqId + ", resultCode : " + resultCode
                                + ", errorMsg : " + errorMsg + ", tag : " + tag
                                + ", jsonBlobInfo : " + jsonBlobInfo);
                    }
                });

        // This must run before lockState is overwritten below, because the statistics event
        // depends on whether the lock was single (1) or daily (2).
        if (lockInfo.lockState == 1) {
            StatManager.trigger("childProtect_unlockOnce");
        } else if (lockInfo.lockState == 2) {
            StatManager.trigger("childProtect_unlockDaily");
        }

        // Removed before its state changes; LockInfo.equals ignores lockState, so the order does
        // not affect matching.
        lockInfos.remove(lockInfo);
        lockInfo.lockState = LockState.UNLOCK_BY_APP;
        lockInfo.notifyText = null;
        notifyLockStateChanged(lockInfo);
    }

    /**
     * The push "text" object uses the field names iLockCmd, sProductId and sDSN; a missing
     * iLockCmd reads as 0, which matches no state.
     */
    private void handleLockCommand(JSONObject jsonObject) {
        int lockCmd = jsonObject.optInt("iLockCmd");
        String productId = jsonObject.optString("sProductId");
        String dsn = jsonObject.optString("sDSN");
        String msg = jsonObject.optString("sMsg");
        applyLockCommand(lockCmd, productId, dsn);
    }

    /**
     * A device with no cached entry goes to addNewLock; a command equal to the cached state does
     * nothing. Otherwise, for example cached 1 and command 4: the entry is removed, the listener
     * gets onUnlocked with the unlock-by-parent text, and a background notification carries the
     * event childProtect_clickOnceUnlockNotification.
     */
    private void applyLockCommand(int lockCmd, String productId, String dsn) {
        TvsLog.debug("ChildLockManager", "lockCmd : " + lockCmd + ", productId : " + productId
                + ", dsn : " + dsn);
        LockInfo lockInfo = findLockInfo(productId, dsn);
        if (lockInfo == null) { // 之前没锁的，新锁
            addNewLock(productId, dsn, lockCmd);
            return;
        } else if (lockCmd == lockInfo.lockState) {
            TvsLog.debug("ChildLockManager", "same cmd .");
            return;
        }
        // A fresh LockInfo is built rather than mutating the cached one, so the old entry still
        // gives the previous state to getStatEventName below.
        LockInfo newLockInfo = createLockInfo(productId, dsn, lockCmd);
        newLockInfo.notifyText = getLockText(lockInfo, lockCmd);
        switch (lockCmd) {
            case LockState.LOCK_BY_ONCE:
            case LockState.LOCK_BY_DAY:
                lockInfos.remove(lockInfo);
                lockInfos.add(newLockInfo);
                break;
            case LockState.UNLOCK_BY_AUTO:
            case LockState.UNLOCK_BY_PARENT:
            case LockState.UNLOCK_BY_APP:
                lockInfos.remove(lockInfo);
                break;
            // With -1 getLockText returns null, so the listener gets no text and
            // showLockNotification posts nothing.
            case -1: // 同步到的状态既非单次锁定也非每日锁定
                lockInfos.remove(lockInfo);
                break;
            // Any other command leaves the list unchanged, and notifyLockStateChanged ignores it
            // too.
            default:
                break;
        }

        notifyLockStateChanged(newLockInfo);

        // 状态变化后，在通知栏显示相关提示
        showLockNotification(newLockInfo, getStatEventName(lockInfo, newLockInfo.lockState));
    }

    /**
     * If no listener is set or the info is for another device, the change is dropped here, but
     * lockInfos has already been updated and still serves the next device switch.
     */
    private void notifyLockStateChanged(LockInfo lockInfo) {
        TvsLog.debug("ChildLockManager", "notifyLockStateChanged ");
        if (lockListener == null) {
            TvsLog.debug("ChildLockManager", "onClildLockListener is null .");
            return;
        }
        if (!isCurrentDevice(lockInfo)) {
            TvsLog.debug("ChildLockManager", "no cur device, curDevice productId : "
                    + (curDevice == null ? null : curDevice.device.productId)
                    + ", dsn : " + (curDevice == null ? null : curDevice.device.dsn));
            return;
        }
        switch (lockInfo.lockState) {
            case -1:
            case LockState.UNLOCK_BY_AUTO:
            case LockState.UNLOCK_BY_PARENT:
            case LockState.UNLOCK_BY_APP:
                lockListener.onUnlocked(lockInfo, lockInfo.notifyText);
                break;
            case LockState.LOCK_BY_DAY:
            case LockState.LOCK_BY_ONCE:
                lockListener.onLocked(lockInfo, lockInfo.notifyText);
                break;
            default:
                break;
        }
    }

    /**
     * Notifications appear only while the app is in the background and only when there is text.
     * The notification tag is the dsn and the id is shared, so each device has at most one
     * notification, replaced by each newer state.
     */
    private void showLockNotification(LockInfo lockInfo, String eventName) {
        if (VoiceApplication.getInstance().isAppForeground()) {
            TvsLog.info("ChildLockManager", "isAppForeground true .");
            return;
        }
        if (TextUtils.isEmpty(lockInfo.notifyText)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.tencent.dingdang.speakermgr.action.NOTIFICATION_RECEIVER");
        intent.setPackage(VoiceApplication.getInstance().getPackageName());
        intent.putExtra("extra_device_dsn", lockInfo.dsn);
        intent.putExtra("extra_notification_tag", lockInfo.dsn);
        intent.putExtra("extra_notification_id", NotificationHelper.mainNotificationId);
        if (!TextUtils.isEmpty(eventName)) {
            intent.putExtra("extra_stat_event_name", eventName);
        }
        // A request code derived from the dsn with FLAG_UPDATE_CURRENT yields one PendingIntent per
        // device. Each call replaces that device's extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(VoiceApplication.getInstance(),
                lockInfo.dsn.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper.getInstance().notify(lockInfo.dsn, NotificationHelper.mainNotificationId,
                lockInfo.notifyText, pendingIntent);
        if (!notifiedDsns.contains(lockInfo.dsn)) {
            notifiedDsns.add(lockInfo.dsn);
        }
    }

    private void clearNotification(String dsn) {
        NotificationHelper.getInstance().cancel(dsn, NotificationHelper.mainNotificationId);
    }

    /**
     * Maps the new state to a display string; -1 and unknown states give null, which suppresses
     * the notification.
     */
    private String getLockText(LockInfo oldLockInfo, int newState) {
        String tips = null;
        if (newState == LockState.LOCK_BY_ONCE) {
            tips = VoiceApplication.getInstance().getString(R.string.child_protect_single_lock);
        } else if (newState == LockState.LOCK_BY_DAY) {
            tips = VoiceApplication.getInstance().getString(R.string.child_protect_day_lock);
        } else if (newState == LockState.UNLOCK_BY_AUTO) {
            tips = VoiceApplication.getInstance().getString(R.string.child_protect_unlock_auto);
        } else if (newState == LockState.UNLOCK_BY_PARENT) {
            tips = VoiceApplication.getInstance().getString(R.string.child_protect_unlock_by_parent);
        } else if (newState == LockState.UNLOCK_BY_APP) {
            tips = VoiceApplication.getInstance().getString(R.string.child_protect_unlock_by_app);
        }
        return tips;
    }

    /**
     * UNLOCK_BY_APP is resolved through the previous lock type, so it yields null when no previous
     * info is given, as from addNewLock.
     */
    private String getStatEventName(LockInfo oldLockInfo, int newLockState) {
        String event;
        if (newLockState == LockState.LOCK_BY_ONCE) {
            event = "childProtect_clickOnceLockNotification";
        } else if (newLockState == LockState.LOCK_BY_DAY) {
            event = "childProtect_clickDailyLockNotification";
        } else if (newLockState == LockState.UNLOCK_BY_AUTO || newLockState == LockState.UNLOCK_BY_PARENT) {
            event = "childProtect_clickOnceUnlockNotification";
        } else if (newLockState == LockState.UNLOCK_BY_APP && oldLockInfo != null) {
            if (oldLockInfo.lockState == LockState.LOCK_BY_ONCE) {
                event = "childProtect_clickOnceUnlockNotification";
            } else if (oldLockInfo.lockState == LockState.LOCK_BY_DAY) {
                event = "childProtect_clickDailyUnlockNotification";
            } else {
                event = null;
            }
        } else {
            event = null;
        }
        return event;
    }

    /**
     * Only lock commands are stored and sent to the listener for a device seen for the first time.
     * An unlock command, for example 3, is not stored, yet showLockNotification can still post its
     * text in the background, with no event name.
     */
    private void addNewLock(String productId, String dsn, int lockCmd) {
        TvsLog.debug("ChildLockManager", "onNewLockInfo , productId : " + productId + ", dsn : "
                + dsn + ", cmd : " + lockCmd);
        LockInfo info = createLockInfo(productId, dsn, lockCmd);
        info.notifyText = getLockText(null, lockCmd);
        if (lockCmd == LockState.LOCK_BY_ONCE || lockCmd == LockState.LOCK_BY_DAY) { // 新冒出来的锁
            lockInfos.add(info);
            notifyLockStateChanged(info);
        }
        showLockNotification(info, getStatEventName(null, info.lockState));
    }

    private LockInfo createLockInfo(String productId, String dsn, int lockState) {
        LockInfo lockInfo = new LockInfo();
        lockInfo.productId = productId;
        lockInfo.dsn = dsn;
        lockInfo.lockState = lockState;
        return lockInfo;
    }

    /**
     * Tells the listener that the current device has no cached lock; both arguments are null.
     */
    private void notifyEmptyLock() {
        if (lockListener == null) {
            return;
        }
        lockListener.onUnlocked(null, null);
    }

    /**
     * Matches on both productId and dsn; false when there is no current device or no info.
     */
    private boolean isCurrentDevice(LockInfo lockInfo) {
        return curDevice != null && lockInfo != null && TextUtils.equals(lockInfo.productId, curDevice.device.productId)
                && TextUtils.equals(lockInfo.dsn, curDevice.device.dsn);
    }

    /**
     * 设备锁定状态同步
     */
    public void syncLockStatus() {
        // The appkey is the part of productId before the first ':', e.g. "abc:123" gives "abc";
        // without ':' the whole id is used.
        TvsLog.info("ChildLockManager", "syncLockStatus ");
        if (curDevice == null) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            String productIds[] = curDevice.device.productId.split(":");
            String appKey = null;
            if (productIds != null && productIds.length > 0) {
                appKey = productIds[0];
            }
            jsonObject = new JSONObject();
            jsonObject.put("appkey", appKey);
            jsonObject.put("dsn", curDevice.device.dsn);
            jsonObject.put("operType", "pull_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        TvsLog.info("ChildLockManager", "json : " + jsonObject.toString());
        AppLogicRequester.getInstance().sendAppLogicRequest("device_lock", "push_cmd",
                jsonObject.toString(), "TAG_CHILD_PROTECT_QUERY_STATE",
                new AppLogicRequester.AppLogicCallback() {
                    @Override
                    public void onResponse(long reqId, int resultCode, String errorMsg, String tag,
                                           String jsonBlobInfo) {
                        TvsLog.info("ChildLockManager", "reqId : " + reqId + ", resultCode : " + resultCode
                                + ", errorMsg : " + errorMsg + ", tag : " + tag
                                + ", jsonBlobInfo : " + jsonBlobInfo);
                        // The reply may arrive after a device switch, so it is checked against
                        // curDevice as it is now, and replies for another dsn are ignored below.
                        if (curDevice == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(jsonBlobInfo);
                            int ret = jsonObject.optInt("ret");
                            String msg = jsonObject.optString("msg");
                            String appKey = jsonObject.optString("appKey");
                            String dsn = jsonObject.optString("dsn");
                            int status = jsonObject.optInt("status");
                            long updateTime = jsonObject.optLong("updtime");

                            if (!TextUtils.equals(curDevice.device.dsn, dsn)) {
                                return;
                            }
                            if (!isStatusValid(status, updateTime)) {
                                TvsLog.error("ChildLockManager", "status invalid ! updateTime : " + updateTime
                                        + ", current time : " + System.currentTimeMillis());
                                return;
                            }
                            // Status 1 or 2 maps to the lock of the same value; anything else
                            // becomes -1, which clears a cached lock for this device.
                            int lockCmd = -1;
                            if (status == 1) {
                                lockCmd = LockState.LOCK_BY_ONCE;
                            } else if (status == 2) {
                                lockCmd = LockState.LOCK_BY_DAY;
                            }
                            // The reply carries only appKey, so the full productId is taken from
                            // curDevice so that it matches the keys in lockInfos.
                            applyLockCommand(lockCmd, curDevice.device.productId, dsn);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * updtime is treated as epoch milliseconds. A daily lock counts only on the same calendar day,
     * and a single lock only within 30 minutes (1,800,000 ms): one updated 40 minutes ago is
     * rejected and the reply ignored. Other statuses always pass.
     */
    private boolean isStatusValid(int status, long updateTime) {
        if (status == 2) {
            return isSameDay(updateTime);
        } else if (status == 1) {
            return (System.currentTimeMillis() - updateTime) < 30 * 60 * 1000;
        }
        return true;
    }


    /**
     * Compares year, month and day of month of both times in the default time zone; the time of
     * day does not matter.
     */
    public static boolean isSameDay(long time) {
        Calendar ca1 = Calendar.getInstance();
        ca1.setTimeInMillis(time);

        Calendar ca2 = Calendar.getInstance();
        ca2.setTimeInMillis(System.currentTimeMillis());
        return ca1.get(Calendar.YEAR) == ca2.get(Calendar.YEAR)
                && ca1.get(Calendar.MONTH) == ca2.get(Calendar.MONTH)
                && ca1.get(Calendar.DATE) == ca2.get(Calendar.DATE);
    }

    /**
     * Receives lock changes for the current device only; both arguments are null when the device
     * has no lock.
     */
    public interface OnChildLockListener {
        void onLocked(LockInfo lockInfo, String notifyText);

        void onUnlocked(LockInfo lockInfo, String notifyText);
    }

    /**
     * equals compares only productId and dsn, so List.remove and matching treat a copy with
     * another state as the same entry.
     */
    public static class LockInfo {
        public String productId;
        public String dsn;
        public int lockState;
        public String notifyText;

        @Override
        public boolean equals(Object obj) {
            boolean ret = false;
            if (obj instanceof LockInfo) {
                LockInfo info = (LockInfo) obj;
                ret = TextUtils.equals(productId, info.productId) && TextUtils.equals(dsn, info.dsn);
            }
            return ret;
        }
    }

    /**
     * Lock states sent by push and used in lockInfos; -1 is used literally for a synced status
     * that is neither lock.
     */
    private class LockState {
        public static final int LOCK_BY_ONCE = 1;
        public static final int LOCK_BY_DAY = 2;
        public static final int UNLOCK_BY_AUTO = 3; // 自动失效
        public static final int UNLOCK_BY_PARENT = 4; // 主动取消单次锁定
        public static final int UNLOCK_BY_APP = 5; // 主动解除
    }
}
