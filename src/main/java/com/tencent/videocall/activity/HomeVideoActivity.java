/*
 * Runs a one-way video session with a user id and lets the viewer switch to a video call with that
 * user. Incoming intents carry a "key_event" code, and handleIntent routes each one to start,
 * connect, end, error or custom-message handling. curCallId ties call callbacks to the session
 * this screen started. The initialized flag makes view setup and teardown run only once each.
 * Tapping call sets callHomePending and hangs up the current call. The delayed call through
 * VideoCallProxy then starts right away if no call is tracked, or when end event 30003 arrives.
 */
package com.tencent.videocall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.activity.PermissionTipsActivity;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.ClickThrottle;
import com.tencent.dingdang.speakermgr.util.misc.AudioUtils;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.widget.PermissionTipsView;
import com.tencent.rtccall.api.RtcEngine;
import com.tencent.rtccall.model.CallOption;
import com.tencent.rtccall.model.ChatMessage;
import com.tencent.rtccall.impl.TVSRTCVideoLayoutManager;
import com.tencent.videocall.VideoCallProxy;
import com.tencent.videocall.model.FriendsInfo;
import com.tencent.videocall.model.FriendsManager;

import java.util.List;

public class HomeVideoActivity extends PermissionTipsActivity implements Handler.Callback, View.OnClickListener {

    private static final String TAG = "HomeVideoActivity";

    /**
     * Handler message codes for the call button; 5000 ms is how long a shown button stays before
     * it fades.
     */
    private static final int MESSAGE_SHOW_CALL_BUTTON = 177;
    private static final int MESSAGE_HIDE_CALL_BUTTON = 178;
    private static final long DELAY_SHOWN_CALL_BUTTONF = 5000L;

    private RelativeLayout videoViewContainer;
    private TextView callButton;
    private LinearLayout loadingLayout;

    private RtcEngine callManager;
    private VideoCallProxy videoCallManager;

    private FriendsInfo friendInfo;
    /**
     * -1 means no tracked call; callbacks whose callId differs from this are ignored.
     */
    private int curCallId = -1;
    private ImageButton closeButton;
    private TextView titleView;
    private Handler mHandler;

    /**
     * Set by registerExitReceiver and cleared by restartApp, so setup and teardown each run at
     * most once per session.
     */
    private boolean initialized = false;

    /**
     * Set when the user asks to call; callHome consumes it once the current call is gone.
     */
    private boolean callHomePending = false;

    /**
     * Static, so it is visible without an instance: true from the first handled intent until
     * teardown.
     */
    public static boolean isActive = false;

    private BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A broadcast without this extra counts as no permission and closes the screen.
            boolean hasAudioPermission = intent.getBooleanExtra("PERMISSION_HOME_MONITOR", false);
            TvsLog.info(TAG, "onReceive hasPermission = " + hasAudioPermission);
            if (!hasAudioPermission) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvsLog.info(TAG, "savedInstanceState = " + savedInstanceState);

        // Registered before any intent is handled, and unregistered in onDestroy.
        registerPermissionReceiver();

        callManager = RtcEngine.getInstance();
        videoCallManager = VideoCallProxy.getInstance(this);

        // Bound to the main looper with this activity as callback, so button alpha changes and
        // toasts run on the UI thread.
        mHandler = new Handler(getMainLooper(), this);

        handleIntent(getIntent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_video;
    }

    @Override
    protected PermissionTipsView getPermissionTipsView() {
        return findViewById(R.id.layout_permission_tips);
    }

    @Override
    protected void initViews() {

        toolbar = findViewById(R.id.toolbar);
        closeButton = findViewById(R.id.btn_close);
        titleView = findViewById(R.id.tv_title);
        callButton = findViewById(R.id.btn_call);
        videoViewContainer = findViewById(R.id.video_view_container);
        loadingLayout = findViewById(R.id.layout_loading);

        closeButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        // A tap anywhere on the mask toggles the call button.
        findViewById(R.id.mask).setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TvsLog.info(TAG, "onConfigurationChanged:" + getResources().getConfiguration().orientation);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TvsLog.debug(TAG, "onNewIntent intent = " + intent);
        // Reuses the same dispatch; the initialized guard stops the video layout from being added
        // twice.
        handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TvsLog.debug(TAG, "onDestroy .");
        unregisterPermissionReceiver();
        // finish has usually run restartApp already; the initialized guard turns this second call
        // into a no-op.
        restartApp();
    }

    @Override
    public void onBackPressed() {
        // Goes through the overridden finish so the call is torn down.
        finish();
    }

    @Override
    public void onClick(View v) {

        // Taps within 500 ms of the last allowed one are dropped.
        if (!ClickThrottle.allowAfter(500L)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_close) {
            finish();

        }
        if (id == R.id.btn_call) {
            // A fully faded button still takes taps; the first tap only reveals it. Mid-fade the
            // alpha is not 0, so a tap then places the call.
            if (callButton.getAlpha() == 0) {
                showCallButtonTemporarily();
            } else {
                StatManager.trigger("videoMonitor_clickVideoCall");

                if (friendInfo == null) {
                    ToastHelper.makeText(this, "没有好友信息", Toast.LENGTH_SHORT).show();
                    return;
                }

                // startCallHome runs only after the camera request path calls it back.
                requestCameraThen(this::startCallHome);
            }
        }
        if (id == R.id.mask) {
            if (callButton.getAlpha() == 0) {
                showCallButtonTemporarily();
            } else {
                hideCallButtonNow();
            }
        }
    }

    private void startCallHome() {
        // The flag must be set before stopHomeVideo, which either calls home at once or leaves it
        // to the 30003 end event.
        callHomePending = true;
        stopHomeVideo();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path tears down the call and restores the microphone.
        restartApp();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_SHOW_CALL_BUTTON:
                callButton.setAlpha(1);
                break;
            case MESSAGE_HIDE_CALL_BUTTON:
                // Showing is instant; hiding is a 500 ms fade, which handleMessage starts and does
                // not wait for.
                callButton.animate().alpha(0).setDuration(500).start();
                break;
        }
        return true;
    }

    /**
     * Attaches the engine's layout view to the container, enables the camera and mutes the
     * microphone, once per session.
     */
    private void registerExitReceiver() {
        //防止重复初始化
        if (initialized)
            return;
        initialized = true;

        TVSRTCVideoLayoutManager layoutManager = callManager.getLayoutManager();
        layoutManager.initView(this);
        videoViewContainer.addView(layoutManager);

        callManager.enableCamera(null, true, false);

        // Unmuted again in restartApp.
        AudioUtils.setMicrophoneMute(this, true);
    }

    private void restartApp() {

        TvsLog.info(TAG, "destory, isInited : " + initialized);

        if (!initialized) {
            return;
        }

        // Flags are cleared first so that a second call during teardown returns early.
        isActive = false;

        initialized = false;

        // Hangs up a tracked call. With none tracked and a call pending, this starts the delayed
        // call home even while the screen is closing.
        stopHomeVideo();

        curCallId = -1;

        if (callManager != null)
            callManager.stopCall();

        AudioUtils.setMicrophoneMute(this, false);

    }

    private void handleIntent(Intent intent) {

        isActive = true;
        registerExitReceiver();

        // Codes: 0 setup only, 1 start, 6 established, 7 ended, 10 error, 11 custom message. A
        // missing extra means 0.
        int event = intent.getIntExtra("key_event", 0);

        TvsLog.info(TAG, "handleIntent, event : " + event);

        if (event == 0) {
            //do nothing
        } else if (event == 1) {
            // A new session must not inherit an earlier call request.
            callHomePending = false;
            String userId = intent.getStringExtra("key_user_id");
            startHomeVideo(userId);
        } else if (event == 6) {
            String userId = intent.getStringExtra("key_user_id");
            // A missing call id reads as -1, which only matches when no call is tracked.
            int callId = intent.getIntExtra("key_call_id", -1);
            onCallEstablish(callId, userId);
        } else if (event == 7) {
            int callId = intent.getIntExtra("key_call_id", -1);
            int endEvent = intent.getIntExtra("key_end_event", -1);
            String desc = intent.getStringExtra("key_end_desc");
            onCallEnd(callId, endEvent, desc);
        } else if (event == 10) {
            int errorCode = intent.getIntExtra("key_error_code", -1);
            String errMsg = intent.getStringExtra("key_error_msg");
            onError(errorCode, errMsg);
        } else if (event == 11) {
            String msg = intent.getStringExtra("key_custom_message");
            // msgType 1001 shows the camera-closed tip and 1002 the sleep-mode tip; both close the
            // screen, and other types are ignored.
            ChatMessage message = ChatMessage.fromJson(msg);
            if (message.msgType == 1001) {
                showCameraClosedTip();
                finish();
            } else if (message.msgType == 1002) {
                showSleepModeTip();
                finish();
            }
        }
    }

    private void startHomeVideo(String userId) {

        TvsLog.info(TAG, "startHomeVideo userId : " + userId);
        // The friend list is only logged here; the lookup below is by unique id.
        List<FriendsInfo> friendsList = FriendsManager.getInstance().getFriendsList();
        if (friendsList != null) {
            for (FriendsInfo friendData : friendsList) {
                TvsLog.debug(TAG, "friendData : " + friendData.toJson());
            }
        }
        friendInfo = FriendsManager.getInstance().findByUniqueId(userId);
        // An unknown user gets a bare record holding only the id, so callHome can still use
        // friendInfo.uniqueId.
        if (friendInfo == null) {
            friendInfo = new FriendsInfo();
            friendInfo.uniqueId = userId;
        }

        loadingLayout.setVisibility(View.VISIBLE);

        // The remark wins when it is non-empty; for example, remark "" with nickName "A" gives the
        // title "A".
        String remark = TextUtils.isEmpty(friendInfo.remark) ? friendInfo.nickName : friendInfo.remark;
        titleView.setText(String.format(getString(R.string.home_video_call_info), remark));

        TvsLog.info(TAG, "call, userId = " + friendInfo.uniqueId);
        CallOption callOption = new CallOption();
        callOption.setCallType(3);
        // The returned id is what onCallEstablish and onCallEnd compare against.
        curCallId = callManager.startCall(userId, callOption, null);
    }

    private void callHome() {
        TvsLog.debug(TAG, "call home .");
        callHomePending = false;
        if (friendInfo == null) {
            TvsLog.debug(TAG, "callUser is null .");
            return;
        }
        // The call starts after a 3000 ms delay, keyed by the friend's unique id.
        VideoCallProxy.getInstance(this).startCallDelayed(friendInfo.uniqueId, true, 3000L);

    }

    private void stopHomeVideo() {

        TvsLog.info(TAG, "stopHomeVideo, mCurCallId : " + curCallId);
        // With a tracked call, hang up and drop the video views; the pending call home then waits
        // for end event 30003. Without one, call home at once.
        if (curCallId != -1) {
            callManager.hangUp(curCallId, "stopHomeVideo");
            videoViewContainer.removeAllViews();
        } else {
            if (callHomePending) {
                callHome();
            }
        }
    }

    private void onCallEstablish(int callId, String userId) {
        TvsLog.info(TAG, "onCallEstablish callId = " + callId + ", current : " + curCallId);
        //回调到OnCallEstablished时 说明已经建立了连接
        if (curCallId != callId) {
            return;
        }

        showTip("连接成功");

        loadingLayout.setVisibility(View.GONE);
        // The remote user's view is rotated 270 degrees.
        callManager.setRemoteViewRotation(userId, 270, false);
        // Muted again once connected, keeping the session receive-only on this side.
        AudioUtils.setMicrophoneMute(this, true);

        StatManager.trigger("videoMonitor_connected");

        // Shows the button and schedules its fade 5 s later.
        showCallButtonTemporarily();
    }

    public void onCallEnd(int callId, int event, String desc) {
        TvsLog.debug(TAG, "onCallEnd, callId : " + callId + ", code : " + event + ", desc : " + desc);
        if (curCallId != callId) {
            return;
        }

        // Only 30002, 30003, 30006, 30007 and 30008 act. Every event for the tracked call ends
        // with finish below.
        switch (event) {
            case 30001:
                break;
            case 30002:

                // The peer's reason text is shown when there is one; otherwise the camera-closed
                // tip is shown.
                if (!TextUtils.isEmpty(desc)) {
                    showTip(desc);
                } else {
                    showCameraClosedTip();
                }

                // A desc containing "休息模式" counts as a sleep-mode rejection; any other desc,
                // including an empty one, counts as camera closed.
                if (!TextUtils.isEmpty(desc) && desc.contains("休息模式")) {
                    StatManager.trigger("videoMonitor_rejectedSleep");
                } else {
                    StatManager.trigger("videoMonitor_rejectedCameraClosed");
                }

                break;
            case 30003:
                // This is the end of the call that startCallHome hung up, so the pending call home
                // goes ahead here before the screen closes.
                if (callHomePending) {
                    callHome();
                }

                break;
            case 30004:
            case 30005:
                break;
            case 30006:
                //对方占线
                showLineBusyTip();
                StatManager.trigger("videoMonitor_rejectedBusy");
                break;
            case 30007:
                showTimeoutTip();
                StatManager.trigger("videoMonitor_rejectedTimeout");
                break;
            case 30008:
                //设备离线
                showDeviceOfflineTip();
                break;
            default:
                break;
        }
        finish();
    }

    public void onError(int errCode, String errMsg) {
        TvsLog.debug(TAG, "onError, errCode : " + errCode + ", errMsg : " + errMsg);

        // 20008 shows a network-unavailable tip; any other code shows the generic failure tip.
        if (errCode == 20008) {
            showTip("网络不可用");
        } else {
            showCallbackFailedTip();
        }

        finish();
    }

    private void showTimeoutTip() {
        showTip("暂时无法接通，请稍后再试");
    }

    private void showLineBusyTip() {
        showTip("对方占线，无法接通");
    }

    private void showDeviceOfflineTip() {
        showTip("设备离线，无法回家瞧瞧");
    }

    private void showCallbackFailedTip() {
        showTip("回家瞧瞧失败，请稍后重试");
    }

    private void showCameraClosedTip() {
        showTip("对方摄像头已经关闭，无法回家瞧瞧");
    }

    private void showSleepModeTip() {
        showTip("音箱正在睡眠模式，暂时无法回家瞧瞧");
    }

    private void showTip(final String message) {
        // Posting lets tips be shown from any thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    private void registerPermissionReceiver() {
        registerReceiver(permissionReceiver, new IntentFilter("broadcast_permission_changed"));
    }

    private void unregisterPermissionReceiver() {
        unregisterReceiver(permissionReceiver);
    }

    private void showCallButton() {
        // Removing the pending hide first leaves at most one fade queued. For example, taps at 0 s
        // and 3 s make the button fade at 8 s, not 5 s.
        mHandler.removeMessages(MESSAGE_HIDE_CALL_BUTTON);
        mHandler.sendEmptyMessage(MESSAGE_SHOW_CALL_BUTTON);
    }

    private void scheduleHideCallButton() {
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CALL_BUTTON, DELAY_SHOWN_CALL_BUTTONF);
    }

    private void hideCallButtonNow() {
        // Sent without a delay, so the fade starts on the next loop turn.
        mHandler.sendEmptyMessage(MESSAGE_HIDE_CALL_BUTTON);
    }

    private void showCallButtonTemporarily() {
        showCallButton();
        scheduleHideCallButton();
    }
}
