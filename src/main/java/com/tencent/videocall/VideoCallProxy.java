/*
 * Runs the app's video calling as a lazily created singleton that holds the application context.
 * Loading chains the calls: startLoad asks for a signature, onSigGen either starts the signaling
 * SDK or asks for friend info, a login also asks for friend info, and onFriendInfo stores the
 * friend list and ends the load. Call events from the RTC engine update the current call id and
 * user, start or stop a heartbeat loop and a 60 s dial timeout on one main-looper Handler, and are
 * passed on as numbered key_event extras to VideoCallActivity or HomeVideoActivity. Each call that
 * ends is written to an in-memory history list and to the database, and calls made within one day
 * can be merged into a single entry.
 */
package com.tencent.videocall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.common.PermissionRequester;
import com.tencent.dingdang.speakermgr.DingDangWup.TskmWupManager;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.db.DingDangDbHelper;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.util.ScreenWakeUtil;
import com.tencent.dingdang.speakermgr.util.misc.DateUtils;
import com.tencent.dingdang.speakermgr.util.misc.NetworkUtils;
import com.tencent.qlauncher.paging.RunnableQueue;
import com.tencent.rtccall.api.CallSignaling;
import com.tencent.rtccall.api.RtcEngine;
import com.tencent.rtccall.api.RtcEventListener;
import com.tencent.rtccall.impl.CallManagerImpl;
import com.tencent.rtccall.model.ChatMessage;
import com.tencent.videocall.activity.HomeVideoActivity;
import com.tencent.videocall.activity.VideoCallActivity;
import com.tencent.videocall.model.FriendsInfo;
import com.tencent.videocall.model.FriendsManager;
import com.tencent.videocall.model.HistoryData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the timer Handler, built on the main looper with this as its
 * callback, runs the heartbeat and timeout messages on the main thread.
 */
public class VideoCallProxy implements Handler.Callback {

    /**
     * Both constants serve only as Message.what codes for timerHandler and are not durations.
     */
    private static final int HEARTBEAT_MSG_TIME = 1002;
    private static final int CALL_TIMEOUT_MSG_TIME = 1001;

    /**
     * Holds the application context, never an activity, because getInstance passes
     * context.getApplicationContext() to the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    private static VideoCallProxy instance = null;

    private Context context;
    private FriendsManager friendsModel;
    private TskmWupManager wupManager;
    private RunnableQueue mainThreadExecutor;

    //Call 相关数据
    private RtcEngine callManager;
    /**
     * Starts at 0, is set by onNewCall, and goes back to -1 when onCallEnded runs, which is the
     * value onHeartbeatLost checks for.
     */
    private int currentCallId;
    private String currentUserId;

    /**
     * These three flags decide in recordHistory whether an ended call is marked as missed.
     */
    private boolean autoCallEnabled = false;
    private boolean callEstablished = false;
    private boolean callRejected = false;
    /**
     * Only read and written through its getter and setter and not used by the logic in this class.
     */
    private String pendingUserId = "";

    // Call 历史相关
    private HistoryData history;
    private List<HistoryListener> historyListeners = null;
    private List<HistoryData> historyList = null;
    private MissedCallListener missedCallListener;

    //加载相关
    private LoadListener loadListener;

    //超时相关
    private Handler timerHandler;
    /**
     * The heartbeat period in milliseconds; the loss thresholds in sendHeartbeat are 3, 6 and 13
     * of these, so 30 s, 60 s and 130 s.
     */
    private long heartbeatInterval = 10 * 1000;
    /**
     * The time a type-6 message last came from the peer. It is 0 before the first call and -1
     * after one ends, so the loss checks in sendHeartbeat only run once a heartbeat has been
     * received during the current call.
     */
    private long lastHeartbeatTime;

    /**
     * Receives WUP replies: first the signature, then the friend list. Both paths end by calling
     * loadListener.onLoadFinish on the main looper.
     */
    private TskmWupManager.TskmListener wupSigListener = new TskmWupManager.TskmListener() {
        @Override
        public void onSigGen(String content) {
            TvsLog.debug("VideoCallProxy", "onGetVideoSig json = " + content);
            String sig = null;
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject root = new JSONObject(content);
                    sig = root.optString("sig");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A missing or empty "sig" (optString gives "") reaches the else branch too.
            if (!TextUtils.isEmpty(sig)) {
                // If the signaling SDK is already running, only the friend list is refreshed.
                // Otherwise initSdk starts a login, and onLogin then asks for the friend info.
                String uid = friendsModel.getMyInfo().uniqueId;
                if (CallSignaling.getInstance().isInitialized()) {
                    wupManager.requestFriendInfo(uid);
                } else {
                    CallSignaling.getInstance().initSdk(context, uid, sig);
                }
            } else {
                // With no signature the chain stops here, but the load listener is still told that
                // the load is finished so it does not wait forever.
                if (loadListener != null) {
                    mainThreadExecutor.post(()->{
                        loadListener.onLoadFinish();});
                }
            }

        }

        @Override
        public void onFriendInfo(String json) {
            TvsLog.debug("VideoCallProxy", "onGetVideoFriendsList json = " + json);
            List<FriendsInfo> friendsList = new ArrayList<>();
            FriendsInfo myInfo = friendsModel.getMyInfo();
            try {
                // A null reply goes to the catch block, so the old friend list is kept but
                // onLoadFinish still fires.
                if (json == null) {
                    throw new JSONException("no friend info reply");
                }
                JSONObject root = new JSONObject(json);
                JSONArray vecRelationItem = root.optJSONArray("vecRelationItem");
                if (vecRelationItem != null && vecRelationItem.length() > 0) {
                    int size = vecRelationItem.length();
                    for (int index = 0; index < size; index++) {
                        JSONObject friendInfo = vecRelationItem.getJSONObject(index);
                        TvsLog.debug("VideoCallProxy",
                                "onGetVideoFriendsList, friendsInfo : " + friendInfo.toString());
                        FriendsInfo info = FriendsManager.fromJson(vecRelationItem.getJSONObject(index));
                        // Relies on FriendsInfo.equals to leave the device's own entry out of the
                        // friend list.
                        if (!info.equals(myInfo)) {
                            friendsList.add(info);
                        }
                    }
                }
                // When vecRelationItem is missing or empty, an empty list is stored and replaces
                // the previous friends.
                friendsModel.setFriendsList(friendsList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (loadListener != null) {
                mainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        loadListener.onLoadFinish();
                    }
                });
            }
        }
    };

    /**
     * Keeps the signaling login going. An expired signature loops back into requestSigGen, and a
     * login loads the friends.
     */
    private CallSignaling.CallStateListener rtcLoginListener = new CallSignaling.CallStateListener() {

        @Override
        public void onUserSigExpired() {
            TvsLog.info("VideoCallProxy", "onUserSigExpired");
            String uid = friendsModel.getMyInfo().uniqueId;
            // The new signature comes back through onSigGen. Because the SDK is already
            // initialized, that path asks for friend info and does not call initSdk again.
            wupManager.requestSigGen(uid);
        }

        @Override
        public void onLogin(String userId, boolean success, int code, String message) {
            TvsLog.info("VideoCallProxy", "onLogin " + userId);
            String id = friendsModel.getMyInfo().uniqueId;
            // Called whatever the value of success, so the friend list is asked for even after a
            // failed login.
            wupManager.requestFriendInfo(id);
        }

        @Override
        public void onLogout(String userId, boolean isInit, int code, String message) {
            TvsLog.info("VideoCallProxy", "onLoginOut " + userId);
        }
    };

    /**
     * Turns engine callbacks into proxy state changes and intents. Each handler except
     * onIncomingCall launches an activity only when one is already active.
     */
    private RtcEventListener rtcCallListener = new RtcEventListener() {

        @Override
        public void onIncomingCall(int callId, String senderId, int callType, boolean autoAccept) {
            TvsLog.debug("VideoCallProxy",
                    "onReceiveCallRequest, caller : " + senderId + ", callId : "
                            + callId);
            // While a permission request is in progress the call is neither recorded nor rejected.
            if (PermissionRequester.isRequesting()) {
                return; //如果正在请求权限的话，新来电话不响应
            }
            // The call is recorded as current before the sender is checked, so currentCallId and
            // currentUserId change even for a call that is then rejected.
            onNewCall(callId, senderId);
            boolean isMyDevice = false;
            // A sender counts as one of this device's contacts only if its uniqueId matches an
            // entry in the friend list loaded by onFriendInfo. With no list loaded, every caller
            // is rejected.
            if (getFriendsList() != null) {
                for (FriendsInfo info : getFriendsList()) {
                    if (info.uniqueId.equals(senderId)) {
                        isMyDevice = true;
                    }
                }
            }
            if (!isMyDevice) {
                TvsLog.warn("VideoCallProxy",
                        "caller is not my device !!!");
                // Unknown senders are answered with rejectCall and the reason text, and no activity
                // is started.
                callManager.rejectCall(callId, "caller is not my device !!!");
                return;
            }
            ScreenWakeUtil.wakeScreen(context);
            Intent intent = new Intent();
            intent.putExtra("key_event", 2);
            intent.putExtra("key_user_id", senderId);
            intent.putExtra("key_call_id", callId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // isCall is true, so VideoCallActivity is started even if it is not active.
            startVideoActivity(intent, true);
        }

        @Override
        public void onCallAccepted(String senderId, int callId) {
            // Setting callEstablished before the call ends stops recordHistory from marking the
            // call as missed. startHeartbeat sends the first heartbeat at once.
            callEstablished = true;
            startHeartbeat();
            int callType = callManager.getCallType();
            TvsLog.debug("VideoCallProxy",
                    "onCallEstablish, callId : " + callId
                            + ", callType : " + callType);
            Intent intent = new Intent();
            intent.putExtra("key_event", 6);
            intent.putExtra("key_user_id", senderId);
            intent.putExtra("key_call_id", callId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The event goes to HomeVideoActivity when getCallType() returns 3, otherwise to
            // VideoCallActivity. Either one receives it only if already active.
            if (callType == 3) {
                startHomeVideoActivity(intent, false);
            } else {
                startVideoActivity(intent, false);
            }
        }

        @Override
        public void onCallEnded(int callId, int endReason, String sender) {
            int callType = callManager.getCallType();
            TvsLog.debug("VideoCallProxy",
                    "onCallEnd, callId : " + callId + ", callType : "
                            + callType + ", event : " + endReason
                            + ", desc : " + sender);
            // The rejected flag has to be set before the proxy's onCallEnded runs, because
            // addHistory reads it there and then resets it to false.
            if (endReason == 30001) {
                VideoCallProxy.this.setCallRejected(true);
            }
            // A new call rejected as busy (30005) ends while the current call goes on.
            if (callId == currentCallId) {
                VideoCallProxy.this.onCallEnded(callId, VideoCallProxy.this.currentUserId);
            }
            Intent intent = new Intent();
            intent.putExtra("key_event", 7);
            intent.putExtra("key_end_event", endReason);
            intent.putExtra("key_call_id", callId);
            intent.putExtra("key_end_event", endReason);
            intent.putExtra("key_end_desc", sender);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (callType == 3) {
                startHomeVideoActivity(intent, false);
            } else {
                startVideoActivity(intent, false);
            }
        }

        @Override
        public void onError(int errorCode, String reason, int callId) {
            int callType = callManager.getCallType();
            TvsLog.error("VideoCallProxy",
                    "onError, callId : " + callId
                            + ", callType : " + callType + ", errCode : "
                            + errorCode + ", errMsg : " + reason);
            // Unlike onCallEnded, this ends the current call whatever callId the error carries, so
            // heartbeat, timeout and history are always cleaned up.
            VideoCallProxy.this.onCallEnded(callId, VideoCallProxy.this.currentUserId);
            Intent intent = new Intent();
            intent.putExtra("key_event", 10);
            intent.putExtra("key_error_code", errorCode);
            intent.putExtra("key_error_msg", reason);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (callType == 3) {
                startHomeVideoActivity(intent, false);
            } else {
                startVideoActivity(intent, false);
            }
        }

        @Override
        public void onCallSent(String userId, int callId) {
            // An outgoing call becomes current as soon as it is sent. If neither a peer heartbeat
            // nor an end event arrives within 60 s, handleMessage hangs it up.
            onNewCall(callId, userId);
            startCallTimeout();
        }

        @Override
        public void onCallResponse(int callId, int callType, String sender) {
            TvsLog.debug("VideoCallProxy",
                    "onCallTypeChanged, callId : " + callId + ", callType : "
                            + callType + ", newCallType : " + callType);
            Intent intent = new Intent();
            intent.putExtra("key_event", 8);
            intent.putExtra("key_call_type", callType);
            intent.putExtra("key_sender", sender);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Always sent to VideoCallActivity, whatever the call type, and only if that activity
            // is active.
            startVideoActivity(intent, false);
        }

        @Override
        public void onMessageReceived(int callId, String user, String msg) {
            TvsLog.debug("VideoCallProxy",
                    "onReceiveCustomMessage, callId : " + callId + ", sender : "
                            + user + ", message : " + msg);
            int callType = callManager.getCallType();
            TvsLog.debug("VideoCallProxy", "callType : " + callType);
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            ChatMessage message = ChatMessage.fromJson(msg);
            // Type 8 carries an emoji id, type 6 is a heartbeat and any other type is passed on as
            // raw text. ChatMessage.fromJson is expected to return an object here.
            if (message.msgType == 8) {
                Intent intent = new Intent(context, VideoCallActivity.class);
                intent.putExtra("key_event", 9);
                intent.putExtra("key_emoji_id", message.emojiId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startVideoActivity(intent, false);
            } else if (message.msgType == 6) {
                // A peer heartbeat also cancels the dial timeout. onCallAccepted does not cancel
                // it, so after acceptance it is cleared by this line or by onCallEnded.
                lastHeartbeatTime = System.currentTimeMillis();
                timerHandler.removeMessages(CALL_TIMEOUT_MSG_TIME);
            } else {
                Intent intent = new Intent();
                intent.putExtra("key_event", 11);
                intent.putExtra("key_custom_message", msg);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (callType == 3) {
                    startHomeVideoActivity(intent, false);
                } else {
                    startVideoActivity(intent, false);
                }
            }
        }
    };

    /**
     * The lock covers only creation. Later calls with any context return the same instance.
     */
    public static VideoCallProxy getInstance(Context context) {
        synchronized (VideoCallProxy.class) {
            if (instance == null) {
                instance = new VideoCallProxy(context.getApplicationContext());
            }
        }

        return instance;
    }

    /**
     * Registers the WUP listener and starts loading history. The call engine is not set up here,
     * so initVideoModule has to run before any call method or call event.
     */
    private VideoCallProxy(Context context) {
        this.context = context;
        friendsModel = FriendsManager.getInstance();
        wupManager = TskmWupManager.getInstance();
        wupManager.registerObserver(wupSigListener);
        mainThreadExecutor = new RunnableQueue(Looper.getMainLooper());
        historyListeners = new ArrayList<>();
        historyList = new ArrayList<>();
        timerHandler = new Handler(Looper.getMainLooper(), this);
        loadHistory();
    }

    public String getPendingUserId() {
        return pendingUserId;
    }

    public void setPendingUserId(String userId) {
        pendingUserId = userId;
    }

    public void setMissedCallListener(MissedCallListener listener) {
        missedCallListener = listener;
    }

    /**
     * Both fields are replaced on a background thread. Until then the empty list from the
     * constructor and a null history are in use.
     */
    public void loadHistory() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                historyList = DingDangDbHelper.getInstance(VoiceApplication.getInstance())
                        .getCallHistory();
                history = DingDangDbHelper.getInstance(VoiceApplication.getInstance())
                        .getLastCallHistory();
                return null;
            }
        }.execute();
    }

    public int getCurrentCallId() {
        return currentCallId;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Both switches clear callRejected, so a rejection from an earlier auto call does not carry
     * into the next one.
     */
    public void enableAutoCall() {
        autoCallEnabled = true;
        callRejected = false;
    }

    public void disableAutoCall() {
        autoCallEnabled = false;
        callRejected = false;
    }

    /**
     * Set to true by a 30001 end reason and back to false by onCallEnded once the history is
     * written.
     */
    public void setCallRejected(boolean callRejected) {
        this.callRejected = callRejected;
    }

    public boolean isCallEstablished() {
        return callEstablished;
    }

    public boolean isAutoCallEnabled() {
        return autoCallEnabled;
    }

    /**
     * onLoadStart is called from startLoad. onLoadFinish is posted to the main looper after
     * onSigGen or onFriendInfo.
     */
    public static interface LoadListener {
        public void onLoadStart();

        public void onLoadFinish();
    }

    /**
     * Each listener's onLoadStart is called after a history entry has been added at the head of
     * historyList.
     */
    public static interface HistoryListener {
        public void onLoadStart();
    }

    /**
     * Either reuses the last entry or starts a new one. A call is merged only with the same user,
     * on the same formatted date and with the same missed state.
     */
    private void recordHistory(FriendsInfo user) {
        // Example: auto call on, never accepted, not rejected gives true, so the entry is marked
        // lost and the missed-call listener is told. If the call was accepted, callEstablished
        // makes it false.
        boolean newMissed = autoCallEnabled && !callEstablished && !callRejected;
        if (history == null) {
            history = new HistoryData();
            TvsLog.info("VideoCallProxy", "mHistory == null 1");
        } else if (!history.uniqueId.equals(user.uniqueId) ||
                !DateUtils.formatDate(history.getCallTime()).equals(DateUtils.formatDate(System.currentTimeMillis())) || newMissed != history.isLostCall()) {
            history = new HistoryData();
            TvsLog.info("VideoCallProxy", "mHistory == null 2");
        } else {
            history.setMergeCount(history.getMergeCount() + 1);
            // In a merge, the head of the list and the last database row are removed, and
            // addHistory then re-adds the same object with a higher merge count and inserts it
            // again.
            historyList.remove(0);
            deleteOldestHistory();
            TvsLog.info("VideoCallProxy", "merge History");
        }
        // The time and user fields are refreshed on every path, so a merged entry shows the latest
        // call.
        history.setCallTime(System.currentTimeMillis());
        history.copyFrom(user);

        if (newMissed) {
            history.setLostCall(true);
            if (missedCallListener != null) {
                missedCallListener.onMissedCall(history, user);
            }
        }
    }

    /**
     * Users not found in FriendsManager leave no history, the list and the database stay
     * unchanged, and the listeners are not told.
     */
    private void addHistory(String userId) {
        FriendsManager manager = FriendsManager.getInstance();
        FriendsInfo user = manager.findByUniqueId(userId);
        if (user == null) {
            return;
        }

        recordHistory(user);
        // The newest entry always goes first, which the merge path in recordHistory depends on
        // when it removes index 0.
        historyList.add(0, history);
        if (historyListeners != null) {
            for (HistoryListener listener : historyListeners) {
                listener.onLoadStart();
            }
        }
        // Saved on a background thread, so the list is updated before the database row is written.
        saveHistory(history);
    }

    private void saveHistory(HistoryData data) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... aVoid) {
                DingDangDbHelper.getInstance(VoiceApplication.getInstance())
                        .insertCallHistory(data);
                return null;
            }
        }.execute();
    }

    private void deleteOldestHistory() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                DingDangDbHelper.getInstance(VoiceApplication.getInstance())
                        .deleteLastCallHistory();
                return null;
            }
        }.execute();
    }


    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Has to run before calls are placed or received, because every RtcEventListener handler and
     * the heartbeat code use callManager.
     */
    public void initVideoModule() {
        TvsLog.debug("VideoCallProxy", "initVideoModule");
        callManager = CallManagerImpl.getInstance();
        callManager.init(context, null);
        callManager.setEventListener(rtcCallListener);
        CallSignaling.getInstance().addListener(rtcLoginListener);
    }

    /**
     * Begins the load chain. The friend list is ready when onLoadFinish is called.
     */
    public void startLoad() {
        TvsLog.debug("VideoCallProxy", "startLoad");

        if (loadListener != null) {
            loadListener.onLoadStart();
        }

        wupManager.requestSigGen(friendsModel.getMyInfo().uniqueId);
    }


    public List<FriendsInfo> getFriendsList() {
        return friendsModel.getFriendsList();
    }

    /**
     * Only this entry point checks the network and shows a toast when it is down. startCallDelayed
     * and startHomeVideoCall skip the check.
     */
    public void startCall(String userId) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastHelper.makeText(context, "请检查网络，暂时无法拨打视频通话",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, VideoCallActivity.class);
        intent.putExtra("key_event", 1);
        intent.putExtra("key_user_id", userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startVideoActivity(intent, true);
    }

    /**
     * Passes the auto-accept flag and the delay to VideoCallActivity without using them here.
     */
    public void startCallDelayed(String userId, boolean isDirect, long delayTime) {
        Intent intent = new Intent(context, VideoCallActivity.class);
        intent.putExtra("key_event", 1);
        intent.putExtra("key_user_id", userId);
        intent.putExtra("key_auto_accept", isDirect);
        intent.putExtra("key_call_delay_time", delayTime);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startVideoActivity(intent, true);
    }

    /**
     * Starts HomeVideoActivity directly, without the isActive check used for event delivery.
     */
    public void startHomeVideoCall(String userId) {
        Intent intent = new Intent(context, HomeVideoActivity.class);
        intent.putExtra("key_event", 1);
        intent.putExtra("key_user_id", userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动VideoCallActivity
     *
     * @param intent 数据
     * @param isCall 为 false 时，仅当 VideoCallActivity.isActive 为 true 才启动
     */
    private void startVideoActivity(Intent intent, boolean isCall) {
        // setClass replaces any component already set on the intent, so the target is always
        // VideoCallActivity.
        if (isCall || VideoCallActivity.isActive) {
            intent.setClass(context, VideoCallActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 启动HomeVideoActivity
     *
     * @param intent 数据
     * @param isCall 为 false 时，仅当 HomeVideoActivity.isActive 为 true 才启动
     */
    private void startHomeVideoActivity(Intent intent, boolean isCall) {
        TvsLog.debug("VideoCallProxy",
                "startHomeVideoActivity, focus : " + isCall + ", HomeVideoActivity.isActive : " + HomeVideoActivity.isActive);
        if (!isCall && !HomeVideoActivity.isActive) {
            return;
        }
        // Reached when isCall is true or the activity is already active. The intent's target is
        // changed to HomeVideoActivity.
        intent.setClass(context, HomeVideoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Removing pending messages first keeps a second accept from starting two heartbeat loops. The
     * empty message runs handleMessage at once.
     */
    private void startHeartbeat() {
        timerHandler.removeMessages(HEARTBEAT_MSG_TIME);
        timerHandler.sendEmptyMessage(HEARTBEAT_MSG_TIME);
    }

    private void stopHeartbeat() {
        timerHandler.removeMessages(HEARTBEAT_MSG_TIME);
    }

    /**
     * Checks how long it has been since the peer's last heartbeat, then sends our own. The
     * thresholds are checked one after another, so a gap of 140 s goes through all three steps.
     */
    private void sendHeartbeat(String remoteId) {
        if (TextUtils.isEmpty(remoteId)) {
            TvsLog.warn("VideoCallProxy",
                    "sendHearbeatMsg failed, userId : " + remoteId);
            return;
        }
        TvsLog.info("VideoCallProxy",
                "sendHearbeatMsg mLastTimeStamp : " + lastHeartbeatTime
                        + ", currentTimeMillis() = " + System.currentTimeMillis());
        // Example: last heartbeat at T, now T+65 s. 65000 is more than 30000, so a type-3 call is
        // hung up; it is also more than 60000, so other types get the warning; it is not more than
        // 130000, so a heartbeat is still sent.
        if (lastHeartbeatTime > 0) {
            if (System.currentTimeMillis() - lastHeartbeatTime > 3 * heartbeatInterval) {
                TvsLog.info("VideoCallProxy",
                        "monitor lose hearbeat, userId : " + remoteId);

                // 超过 3 个心跳周期未收到对方心跳，callType 为 3 时结束通话
                int callType = callManager.getCallType();
                // At 3 intervals (30 s) the call is torn down only when getCallType() returns 3.
                // Other types wait for the 130 s limit.
                if (callType == 3) {
                    onHeartbeatLost();
                }
            }
            if (System.currentTimeMillis() - lastHeartbeatTime > 6 * heartbeatInterval) {
                TvsLog.info("VideoCallProxy",
                        "videocall lose hearbeat, userId : " + remoteId);

                // 超过 6 个心跳周期未收到对方心跳，提示对方网络不稳定
                int callType = callManager.getCallType();
                // Shown only when getCallType() is not 3, and only if VideoCallActivity is
                // already active.
                if (callType != 3) {
                    showMessage("对方网络信号不太稳定");
                }
            }
            // Past 130 s the call is hung up whatever its type, and no heartbeat is sent in this
            // round.
            if (System.currentTimeMillis() - lastHeartbeatTime > 13 * heartbeatInterval) {
                TvsLog.info("VideoCallProxy",
                        "real lose hearbeat, userId : " + remoteId);
                // 超过 13 个心跳周期未收到心跳，认为对方意外掉线
                onHeartbeatLost();
                return;
            }
        }
        // The peer's onMessageReceived reads type 6 as a heartbeat and updates its own
        // lastHeartbeatTime.
        ChatMessage msg = new ChatMessage();
        msg.msgType = 6;
        callManager.sendCustomMessage(currentCallId, remoteId, msg.toJson());
    }

    private void onHeartbeatLost() {
        // -1 or an empty user means onCallEnded has already cleared the call, so no hang-up is
        // sent for a call that is gone.
        if (currentCallId == -1 || TextUtils.isEmpty(currentUserId)) {
            TvsLog.warn("VideoCallProxy",
                    "loseHearbeat error, mCurCallId is invalid");
            return;
        }

        TvsLog.info("VideoCallProxy",
                "loseHearbeat mCurCallId :" + currentCallId
                        + ", mCurUserId: " + currentUserId);
        callManager.hangUp(currentCallId, "lose hearbeat  .");
    }

    @Override
    public boolean handleMessage(Message message) {
        TvsLog.info("VideoCallProxy",
                "handleMessage message: " + message.what);
        // Hangs up whatever the current call is when the 60 s dial timeout fires.
        if (message.what == CALL_TIMEOUT_MSG_TIME) {
            TvsLog.info("VideoCallProxy",
                    "handleMessage call timeout !");
            callManager.hangUp(currentCallId, "Call timeout .");
        } else if (message.what == HEARTBEAT_MSG_TIME) {
            // The next tick is scheduled before sending, so the loop keeps running even when
            // sendHeartbeat returns early. Only stopHeartbeat, called from onCallEnded, ends it.
            timerHandler.sendEmptyMessageDelayed(HEARTBEAT_MSG_TIME,
                    heartbeatInterval);
            sendHeartbeat(currentUserId);
        }
        return true;
    }

    private void startCallTimeout() {
        // 60 000 ms. It is only cancelled by a peer heartbeat or by onCallEnded.
        long timeout = 60 * 1000;
        TvsLog.info("VideoCallProxy", "onMakeNewCall send MSG_CALL_TIMEOUT after :" + timeout);
        timerHandler.sendEmptyMessageDelayed(CALL_TIMEOUT_MSG_TIME, timeout);
    }

    /**
     * Records the call that the heartbeat, the timeout and onHeartbeatLost act on. A later call
     * replaces the earlier one.
     */
    private void onNewCall(int callId, String userId) {
        TvsLog.info("VideoCallProxy",
                "onNewCall callId :" + callId + "， userId ：" + userId);
        currentCallId = callId;
        currentUserId = userId;
    }

    /**
     * Stops both timers and writes history before the flags and ids are reset, because
     * recordHistory reads callEstablished and callRejected.
     */
    private void onCallEnded(int callId, String userId) {
        TvsLog.info("VideoCallProxy", "onCallEnded mCurCallId :" + currentCallId + "， callId ："
                + callId + "， mCurUserId ：" + currentUserId + "， userId ：" + userId);
        timerHandler.removeMessages(CALL_TIMEOUT_MSG_TIME);
        stopHeartbeat();
        // -1 turns off the loss checks in sendHeartbeat until the next call gets a peer heartbeat.
        lastHeartbeatTime = -1;
        addHistory(userId);

        callEstablished = false;
        setCallRejected(false);
        currentCallId = -1;
        currentUserId = null;
    }

    /**
     * Shown as event 12 in VideoCallActivity only if that activity is already active. Otherwise
     * the text is only logged.
     */
    private void showMessage(String message) {
        TvsLog.debug("VideoCallProxy", "handleShowMessage, message : " + message);
        Intent intent = new Intent(context, VideoCallActivity.class);
        intent.putExtra("key_event", 12);
        intent.putExtra("key_msg", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startVideoActivity(intent, false);
    }
}
