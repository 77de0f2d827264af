/*
 * Runs audio and video calls by pairing IM signaling messages with a TRTC room. On the caller
 * side, startCall enters the room first and sends the invite only once onEnterRoom succeeds. On
 * the callee side, invites arrive through onResult and wait in incomingInfos; acceptCall enters
 * the room, and onEnterRoom then sends the accept. callInfo holds the single active session:
 * outgoing messages are built from it and replies are matched against its uuid. Every state change
 * goes through changeState's table except resetState, which forces IDLE. Teardown leaves the room
 * through quitRoom and reports numeric codes to the app through the CallEventDispatcher. init must
 * run first, because it creates what every other path uses.
 */
package com.tencent.rtccall.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtccall.api.CallSignaling;
import com.tencent.rtccall.api.ImMessageListener;
import com.tencent.rtccall.api.RtcEngine;
import com.tencent.rtccall.api.RtcEventListener;
import com.tencent.rtccall.model.CallMember;
import com.tencent.rtccall.model.CallMessage;
import com.tencent.rtccall.model.CallOption;
import com.tencent.rtccall.model.CallSession;
import com.tencent.rtccall.model.CallStatus;
import com.tencent.rtccall.model.ChatMessage;
import com.tencent.rtccall.util.CallMessageFactory;
import com.tencent.rtccall.util.Logger;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with CallSignaling in init for login, logout and signature callbacks. It becomes the
 * IM sender's result callback in onLogin, which is how onResult starts receiving signaling
 * messages.
 */
public class CallManagerImpl extends RtcEngine
        implements CallSignaling.CallStateListener, ImMessageListener.ResultCallback {
    /**
     * The caller moves IDLE, ENTER, WAITTING, ESTABLISH and the callee moves IDLE, INCOMING,
     * ESTABLISH. Both leave through ENDING back to IDLE.
     */
    private enum CallState {
        IDLE,          //初始状态
        INCOMING,      //接听来电
        ENTER,         //主叫进入房间（等待被叫进入房间）
        WAITTING,      //主叫在 ENTER 事件后收到 enterRoom 成功回调，等待被叫接听电话
        ESTABLISH,     //可进行通话
        ENDING         //正在退出 TRTC 房间
    }

    private static final String TAG = "TVSRTCCallManagerImpl";

    /**
     * Taken in initTRTCRoom. Only quitRoom checks it for null; every other media call assumes init
     * has already run.
     */
    private TRTCCloud               trtcCloud;                  // SDK 核心类

    // trtc回调进度
    private CallState               state = CallState.IDLE;
    /**
     * Filled by startCall or acceptCall and reset on teardown. Outgoing messages are built from it
     * and incoming replies are matched against its uuid, so only one active call is tracked at a
     * time.
     */
    private CallSession             callInfo = new CallSession(); // 通话数据
    private CallEventDispatcher   callListener;               // 事件监听类
    private ImMessageListener msgSender;                        //消息发送类

    private TVSRTCVideoLayoutManager videoLayoutManager;             // 房间内视频布局类

    /**
     * Invite, accept, busy, reject and hangup messages whose uuid is a key here are ignored.
     * clearCallData empties it.
     */
    private HashMap<String, CallMessage> finishedUuids;
    private Context appContext;
    /**
     * Holds the connectivity BroadcastReceiver registered in init, despite its name.
     */
    private BroadcastReceiver context;

    private int mEnterRoomType = -1; // -1 未进房，1 拨号进房，2 接听进房
    /**
     * Pending invites keyed by the invite's roomId, which is also the call id the app later passes
     * to acceptCall or rejectCall. An entry leaves when it is accepted, rejected, answered busy or
     * hung up by the inviter, or when the map is cleared.
     */
    private SparseArray<CallStatus> incomingInfos;

    /**
     * enableCamera reads these two flags to skip restarting an identical preview. quitRoom resets
     * them to off and front.
     */
    private boolean mCurLocalVideoEnable = false;//记录本地预览的状态
    private boolean mIsFrontCamera = true;//记录本地前后摄像头
    /**
     * Copied from StreamConfig in initTRTCRoom and applied again on every enterTRTCRoom.
     */
    private boolean mEnable3A = false;
    private boolean mEnablePerformanceMode = false;

    /**
     * Only read here, to set custom capture in initTRTCRoom and enterTRTCRoom. Both accept paths
     * later switch custom capture on with true regardless of this value.
     */
    private boolean mEnableExternalAudioDataInput = false;

    /**
     * Passed into TRTCParams on every room entry.
     */
    private int mSDKAppId = 1400654223;
    private TRTCCloudDef.TRTCVideoEncParam encParam;

    /**
     * Only the two maps are created here. The TRTC instance, dispatcher, layout manager and sender
     * stay null until init.
     */
    public CallManagerImpl() {
        incomingInfos = new SparseArray<>();
        finishedUuids = new HashMap<>();
    }

    // 初始化 TRTC SDK
    @Override
    public void init(Context context, StreamConfig configuration) {
        Logger.d(TAG, "init " + context);
        // The receiver is registered on the application context, so the registration does not keep
        // the passed context.
        appContext = context.getApplicationContext();
        initTRTCRoom(context, configuration);
        callListener = new CallEventDispatcher();
        videoLayoutManager = new TVSRTCVideoLayoutManager(context);
        msgSender = ImMessageListener.getInstance();
        // From here onLogin and onLogout reach this object. Incoming messages only start flowing
        // after a successful onLogin.
        CallSignaling.getInstance().addListener(this);

        this.context = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast fires when the network is lost and when it returns. Only a lost
                // connection reaches the teardown.
                if (!isNetworkConnected()) {
                    onNetworkUnavailable();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(this.context, intentFilter);
    }
    @Override
    public void setEventListener(RtcEventListener listener) {
        // Before init callListener is null and the listener is dropped without any error.
        if (callListener != null) {
            callListener.setListener(listener);
        }
    }
    @Override
    public void logout() {
        Logger.d(TAG, "logout");
        // Only signs out of signaling. The active call, its room and any pending invites are left
        // as they are.
        CallSignaling.getInstance().logout();
    }

    private void initTRTCRoom(Context context, StreamConfig configuration) {
        Logger.d(TAG, "initTRTCRoom");
        trtcCloud = TRTCCloud.sharedInstance(context);
        if(mEnableExternalAudioDataInput){
            trtcCloud.enableCustomAudioCapture(mEnableExternalAudioDataInput);
        }
        // Encoder values are fixed: 15 fps, bitrate 1200 and minimum bitrate 300. Only the
        // resolution mode comes from the configuration.
        encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = 108;
        encParam.videoFps = 15;
        encParam.minVideoBitrate = 300;
        encParam.videoBitrate = 1200;
        // With a null configuration, the resolution mode, capture volume, 3A flag and performance
        // flag all keep their defaults.
        if(null != configuration) {
            encParam.videoResolutionMode = configuration.portrait ?
                    TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT : TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
            // A capture volume of 0 or less keeps the SDK's default capture volume.
            if (configuration.captureVolume > 0) {
                trtcCloud.setAudioCaptureVolume(configuration.captureVolume);
            }
            //开启3A
            mEnable3A = configuration.enable3A;
            //开启性能模式
            mEnablePerformanceMode = configuration.performanceMode;
        }

        trtcCloud.setVideoEncoderParam(encParam);
        TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
        renderParams.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;   // 设置图像填充模式

        trtcCloud.setLocalRenderParams(renderParams);             // 设置本地图像的渲染模式
        // This is the only place the listener is set, so every TRTC callback arrives through
        // trtcListener until quitRoom(true) detaches it.
        trtcCloud.setListener(trtcListener);
    }

    /**
     * 开启 3A（回声消除、降噪、自动增益）
     */
    private void enable3A() {
        // Runs from enterTRTCRoom on each room entry when 3A was configured. It sends three
        // separate experimental API calls.
        Logger.d(TAG, "enable3A");
        enableAudioAEC(true);
        enableAudioANS(true);
        enableAudioAGC(true);
    }

    /**
     * 是否开启回音抑制
     */
    private void enableAudioAEC(boolean enable) {
        // For true this builds {"api":"enableAudioAEC","params":{"enable":1,"level":100}}. A
        // JSONException is only printed, and then nothing is sent.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api", "enableAudioAEC");
            JSONObject jsonObjectParams = new JSONObject();
            jsonObjectParams.put("enable", enable ? 1 : 0);
            jsonObjectParams.put("level", 100);
            jsonObject.put("params", jsonObjectParams);
            trtcCloud.callExperimentalAPI(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否开启降噪
     */
    private void enableAudioANS(boolean enable) {
        // Same JSON shape as enableAudioAEC with api enableAudioANS. The level stays 100 whether
        // enabling or disabling.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api", "enableAudioANS");
            JSONObject jsonObjectParams = new JSONObject();
            jsonObjectParams.put("enable", enable ? 1 : 0);
            jsonObjectParams.put("level", 100);
            jsonObject.put("params", jsonObjectParams);
            trtcCloud.callExperimentalAPI(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否开启AGC
     */
    private void enableAudioAGC(boolean enable) {
        // Same JSON shape with api enableAudioAGC and the fixed level 100.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api", "enableAudioAGC");
            JSONObject jsonObjectParams = new JSONObject();
            jsonObjectParams.put("enable", enable ? 1 : 0);
            jsonObjectParams.put("level", 100);
            jsonObject.put("params", jsonObjectParams);
            trtcCloud.callExperimentalAPI(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置性能模式
     */
    public void setPerformanceMode(int mode) {
        // enterTRTCRoom calls this with 1 when performance mode was configured. The mode is
        // forwarded unchecked.
        Logger.d(TAG, "setPerformanceMode : " + mode);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api", "setPerformanceMode");
            JSONObject jsonObjectParams = new JSONObject();
            jsonObjectParams.put("mode", mode);
            jsonObject.put("params", jsonObjectParams);
            trtcCloud.callExperimentalAPI(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopCall() {
        // Passes false, so the TRTC listener stays attached and the same instance can place or
        // take further calls.
        clearCallData(false);
    }

    private void clearCallData(boolean releaseRecourse) {
        Logger.d(TAG, "handleClearCallDataAndView release : " + releaseRecourse);

        if (callInfo != null) {
            // The id is read from callInfo, so hangUp's id check passes. Without a call option,
            // hangUp returns 20004 and sends nothing; otherwise it sends a hangup and runs the
            // full endCall.
            hangUp(callInfo.getCallId(), "release");
        }

        if (incomingInfos != null) {
            incomingInfos.clear();
        }

        if (finishedUuids != null) {
            finishedUuids.clear();
        }

        // resetState forces IDLE even if endCall's transitions were refused. quitRoom then runs,
        // so the room is left even when no call was active.
        resetState();
        quitRoom(releaseRecourse);

        // Views are recycled only after quitRoom has stopped the local preview that may be drawing
        // into one of them.
        videoLayoutManager.recycleAllVideoViews();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connMgr =
                (ConnectivityManager) appContext.
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as disconnected.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private void onNetworkUnavailable() {
        Logger.d(TAG, "onNetworkUnvalible mStatus:" + state);
        // There is nothing to tear down when idle. In any other state the room is left, the app
        // receives 20008 and pending invites are dropped.
        if (state == CallState.IDLE) {
            return;
        }

        // Every non-idle state accepts ENDING except ENDING itself, and ENDING accepts IDLE, so
        // the two changes in this method always end in IDLE.
        changeState(CallState.ENDING);

        quitRoom(false);

        if (callListener != null) {
            // callInfo is not reset here, so the reported id is that of the call that was active.
            callListener.onError(20008,"无网络",callInfo.getCallId());
        }

        incomingInfos.clear();

        changeState(CallState.IDLE);
    }

    private static int generateRoomId() {
        // nextInt returns 0 to MAX_VALUE-1; adding 1 gives 1 to MAX_VALUE. The id is therefore
        // never 0, the value startCall treats as "no id given".
        return new Random().nextInt(Integer.MAX_VALUE) + 1;
    }

    /**
     * The table allows IDLE→ENTER|INCOMING, INCOMING→ENTER|ESTABLISH|ENDING,
     * ENTER→WAITTING|ESTABLISH|ENDING|IDLE, WAITTING→ESTABLISH|ENDING, ESTABLISH→ENDING and
     * ENDING→IDLE. For example, a caller in WAITTING asked for IDLE gets false and stays in
     * WAITTING.
     */
    private boolean changeState(CallState destStatus) {
        boolean ret = false;
        switch (state) {
            case IDLE:
                if (CallState.ENTER == destStatus
                        || CallState.INCOMING == destStatus) {
                    ret = true;
                }
                break;
            case INCOMING:
                if (CallState.ENTER == destStatus
                        || CallState.ESTABLISH == destStatus
                        || CallState.ENDING == destStatus) {
                    ret = true;
                }
                break;
            case ENTER:
                if (CallState.WAITTING == destStatus
                        || CallState.ESTABLISH == destStatus
                        || CallState.ENDING == destStatus
                        || CallState.IDLE == destStatus) {
                    ret = true;
                }
                break;
            case WAITTING:
                if (CallState.ESTABLISH == destStatus
                        || CallState.ENDING == destStatus) {
                    ret = true;
                }
                break;
            case ESTABLISH:
                if (CallState.ENDING == destStatus) {
                    ret = true;
                }
                break;
            case ENDING:
                if (CallState.IDLE == destStatus) {
                    ret = true;
                }
            default:
                break;
        }

        Logger.d(TAG, "changeStatus, oldStatus : " + state
                + ", newStatus : " + destStatus + ", ret : " + ret);
        // A refused change leaves state untouched. Teardown code that ignores the return value
        // relies on this.
        if(ret){
            state = destStatus;
        }
        return ret;
    }

    @Override
    public int startCall(String sessionKey, CallOption option, String extraInfo) {
        Logger.d(TAG, "makeCall:" + sessionKey
                + ", type:" + option.getCallType()
                + ", isAutoAccept : " + option.isAutoAccept());
        // ENTER is accepted only from IDLE or INCOMING, so starting a second call during an active
        // one reports 20003 and returns -1.
        if (!changeState(CallState.ENTER)) {
            callListener.onError(20003,"error status .",option.getCallId());
            return -1;
        }

        String userName = null;
        String appVersion = null;
        String sender = null;
        long callTimeStamp = 0;
        // Keys are read in order, and getString or getLong throws on a missing key. For example,
        // without "os", userName and appVersion are already set but sender stays null and
        // callTimeStamp stays 0.
        if (extraInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(extraInfo);
                userName = jsonObject.getString("user_name");
                appVersion = jsonObject.getString("version");
                sender = jsonObject.getString("os");
                callTimeStamp = jsonObject.getLong("call_timestamp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Logger.d(TAG, "makeCall, userName:" + userName
                        + ", appVersion:" + appVersion + ", callTimeStamp:"+callTimeStamp + ", os:" + sender
                        +", mEnableExternalAudioDataInput:" + mEnableExternalAudioDataInput);

        // A non-zero id supplied by the caller is kept.
        if(option.getCallId() == 0){
            option.setCallId(generateRoomId());
        }

        // sessionKey, the callee, is stored as roomId. The extra-info values go into the slots
        // that onEnterRoom later passes to sendMakeCallMsg in the same order: groupId, sender,
        // start time, extra.
        callInfo.reset();
        callInfo.setSponsor(V2TIMManager.getInstance().getLoginUser());
        callInfo.setRoomId(sessionKey);
        callInfo.setGroupId(userName);
        callInfo.setSender(appVersion);
        callInfo.setExtra(sender);
        callInfo.setStartTime(callTimeStamp);
        callInfo.setCallOption(option);
        // Checked after the session is filled so the error carries the call id. The session is
        // then cleared and ENTER returns to IDLE, which the table allows.
        if (!isNetworkConnected()) {
            callListener.onError(20008,"error status .",option.getCallId());
            callInfo.reset();
            changeState(CallState.IDLE);
            return -1;
        }

        // Adds the callee to members. Caller-side hangup and heartbeat messages are addressed to
        // callInfo.getFirstMember().
        recordUser(sessionKey, false,false);
        Logger.i(TAG, "First calling, generate room id " + callInfo.getCallId());
        // The invite is not sent here. onEnterRoom sends it once the room is joined, so the callee
        // never hears of a room the caller failed to enter.
        enterTRTCRoom(1);

        return callInfo.getCallId();
    }

    private void recordUser(String userId, boolean isIncoming, boolean isOnline) {
        // The logged-in user is never recorded. A repeated id keeps its entry and only gets a new
        // join time, so duplicates in a list add one member.
        if (TextUtils.equals(V2TIMManager.getInstance().getLoginUser(), userId)) {
            return;
        }

        CallMember user = null;
        if (callInfo.getMembers().containsKey(userId)) {
            user = callInfo.getMembers().get(userId);
            user.setJoinTime(System.currentTimeMillis());
        } else {
            user = new CallMember();
            user.setUserId(userId);
            user.setJoinTime(System.currentTimeMillis());
            callInfo.getMembers().put(userId, user);
        }
    }

    private void enterTRTCRoom(int callType) {
        int mCurCallType = getCallType();
        Logger.d(TAG, "enterTRTCRoom mCurCallType:" + mCurCallType+ ", enterRoomType : " + callType
        + ", mEnableExternalAudioDataInput : " + mEnableExternalAudioDataInput);
        // onEnterRoom reads this value to choose between sending the invite (1) and sending the
        // accept (2).
        mEnterRoomType = callType;
        // The TRTC room number is the call id. Caller and callee meet only because acceptCall
        // enters with the roomId carried in the invite.
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(mSDKAppId, CallSignaling.getInstance().getLoginUserId(), CallSignaling.getInstance().getUserSig(), callInfo.getCallId(), "", "");
        trtcParams.role = 20; // 设置角色
        // For call type 3, local audio is not started. The scene below is the audio-call scene
        // only for type 1 and the video-call scene for any other type.
        if(mCurCallType != 3) {
            trtcCloud.enableCustomAudioCapture(mEnableExternalAudioDataInput);
            trtcCloud.startLocalAudio();
        }

        if(mEnable3A) {
            enable3A();
        }

        if(mEnablePerformanceMode){
            setPerformanceMode(1);
        }
        // roomid 是视频会话的唯一标志
        trtcCloud.enterRoom(trtcParams, mCurCallType == 1 ? TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL : TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    private String buildRoomKey(int callId, long startTime){
        // For call id 42, user "u1" and start time 1000, this gives "42_u1_1000". onEnterRoom
        // stores it as the session uuid.
        return callId
                + "_" + V2TIMManager.getInstance().getLoginUser()
                + "_" + startTime;
    }

    private void sendMakeCallMsg(String receiver, String groupId, String sender, long callTimeStamp, String extraInfo) {
        Logger.d(TAG, "sendMakeCallMsg, toUserId :." + receiver);
        // The callbacks only log, so a failed send leaves the caller in WAITTING with no retry
        // here.
        CallMessage callMsg = CallMessageFactory.newInviteMessage(callInfo
                , V2TIMManager.getInstance().getLoginUser(), callTimeStamp);
        msgSender.placeCallAdvanced(receiver,
            callMsg.toJson(), new ImMessageListener.CallActionListener() {
            @Override
            public void onAccept() {
                Logger.d(TAG, "makeCall, send Msg success.");
            }

            @Override
            public void onReject() {
                Logger.d(TAG, "makeCall, send Msg failed.");
            }
        },true,groupId,sender,extraInfo);
    }

    @Override
    public void onResult(String senderId, String msg) {
        Logger.d(TAG, "onReceiveMessage, sender : " + senderId + ", message : " + msg
        + ", status : " + state);

        // Unparseable text yields null and the message is dropped silently.
        CallMessage callMsg = CallMessage.fromJson(msg);
        if (callMsg == null) {
            return;
        }

        // 外层消息仅包装了实际信令时，解析内层消息
        if(callMsg.actionParam != null && callMsg.type == 0 && callMsg.roomId == 0) {
            callMsg = CallMessage.fromJson(callMsg.actionParam);
            if (callMsg == null){
                return;
            }
        }
        // The sender from the IM layer replaces any sender in the payload. Reply paths use this
        // value.
        callMsg.sender = senderId;
        // Routing by type: 1 invite, 2 accept, 3 reject, 4 hangup, 5 busy, 6 heartbeat, 7
        // response, 8 emoji, 9 status request, 10 status response, 100 custom. Any other type is
        // only logged.
        if (callMsg.type == 1) {
            handleIncoming(callMsg);
        } else if (callMsg.type == 2) {
            handleAcceptMsg(callMsg);
        } else if (callMsg.type == 5) {
            handleLineBusyMsg(callMsg);
        } else if (callMsg.type == 3) {
            handleRejectMsg(callMsg);
        } else if (callMsg.type == 4) {
            handleHangUpMsg(callMsg);
        } else if (callMsg.type == 6) {
            handleHeartbeatMsg(callMsg);
        } else if (callMsg.type == 7) {
            handleResponse(callMsg);
        } else if (callMsg.type == 8) {
            handlePlayEmojiMsg(callMsg);
        } else if (callMsg.type == 9) {
            handleRequestStatusMsg(callMsg);
        } else if (callMsg.type == 100) {
            handleCustomMsg(callMsg);
        } else if (callMsg.type == 10) {
            handleResponseStatusMsg(callMsg);
        } else{
            Logger.d(TAG, "onReceiveMessage, sender:" + senderId
                    + ", message:" + msg);
        }
    }

    private boolean isMatchingCallee(CallMessage callMsg) {
        String self = V2TIMManager.getInstance().getLoginUser();
        // A null or empty receivers list matches every user. Otherwise the logged-in user must be
        // listed.
        return callMsg.receivers == null
                || callMsg.receivers.isEmpty()
                || callMsg.receivers.contains(self);
    }

    private void handleIncoming(CallMessage callMsg) {
        Logger.d(TAG, "handleIncoming, uuid : " + callMsg.uuid);
        // An empty uuid never matches, so messages without one skip this filter.
        if (!TextUtils.isEmpty(callMsg.uuid) && finishedUuids.containsKey(callMsg.uuid)) {
            Logger.d(TAG, "ignore incomming .");
            return;
        }

        // An invite for the call already held in callInfo is not a new call. Its receivers are
        // added to members, and handling stops here.
        if (callInfo.getCallId() == callMsg.roomId) {
            if (callMsg.receivers != null) {
                for (String userId : callMsg.receivers) {
                    recordUser(userId, false, true);
                }
            }

            Logger.d(TAG, "expired .");
            return;
        }

        if (!isMatchingCallee(callMsg)) {
            Logger.d(TAG, "no match .");
            return;
        }

        // This local callInfo is a CallStatus that shadows the session field. The active session
        // is not touched by an incoming invite.
        CallStatus callInfo = new CallStatus();
        callInfo.setCallType(callMsg.callType);
        callInfo.setCallId(callMsg.roomId);
        callInfo.setSponsor(callMsg.sponsorId);
        callInfo.setUuid(callMsg.uuid);
        callInfo.setImGroupId(callMsg.imGroupId);
        callInfo.setExtra(callMsg.imGroupType);

        callInfo.setUserId(callMsg.sender);
        callInfo.setMembers(callMsg.extraReceivers);
        // The sender is both the reply target and an invitee. acceptCall later marks invitees
        // online.
        callInfo.getInvitees().add(callMsg.sender);
        callInfo.setEnabled(callMsg.autoAccept);

        incomingInfos.put(callMsg.roomId, callInfo);
        // Shown to the app only when idle and this is the only pending invite. For example, a
        // second invite while the first still rings makes size 2 and is answered busy.
        if (state == CallState.IDLE && incomingInfos.size() <= 1) {
            callListener.onIncomingCall(callMsg.roomId
                    , callMsg.sender, callMsg.callType, callMsg.autoAccept);
        } else {
            Logger.d(TAG, "responseLineBusy, callId : " + callMsg.roomId
                    + ", mState : " + state);

            CallStatus existCallInfo = incomingInfos.get(callMsg.roomId);
            if (existCallInfo == null) {
                Logger.d(TAG, "incomingInfo not exist .");
                return;
            }

            // The entry is removed before replying, so acceptCall and rejectCall can no longer
            // find it. endCall(true) only reports 30005 and leaves the current call and state
            // unchanged.
            incomingInfos.remove(callMsg.roomId);
            sendLineBusyMsg(callInfo.getUserId(), callInfo);
            endCall(true, callMsg.roomId, 30005, null);
        }
    }

    private void handleResponse(CallMessage callMsg) {
        callListener.onCallResponse(callMsg.roomId, callMsg.callType, callMsg.sender);
    }

    private void handleAcceptMsg(CallMessage callMsg) {
        Logger.d(TAG, "handleAcceptMsg, callMsg : " + callMsg.toString());
        // Only the call this side dialed may be accepted. The uuid must equal the one set in
        // onEnterRoom, and the state must be WAITTING.
        if (!TextUtils.isEmpty(callMsg.uuid) && finishedUuids.containsKey(callMsg.uuid)) {
            Logger.d(TAG, "finished call, ignore msg .");
            return;
        }

        if(!TextUtils.equals(callInfo.getUuid(), callMsg.uuid)){
            Logger.d(TAG, "different uuid, ignore msg .");
            return;
        }

        // An accept that arrives while still in ENTER, before onEnterRoom has run, is dropped
        // here.
        if (state != CallState.WAITTING) {
            return;
        }
        if(!changeState(CallState.ESTABLISH)){
            return;
        }
        callListener.onCallAccepted(callMsg.sender, callMsg.roomId);
        // Custom audio capture is switched on once the call is established, whatever
        // mEnableExternalAudioDataInput holds.
        trtcCloud.enableCustomAudioCapture(true);

    }

    private void handleLineBusyMsg(CallMessage callMsg) {
        Logger.d(TAG, "handleLineBusyMsg, callMsg : " + callMsg.toString());
        if (!TextUtils.isEmpty(callMsg.uuid) && finishedUuids.containsKey(callMsg.uuid)) {
            Logger.d(TAG, "finished call, ignore msg .");
            return;
        }

        if(!TextUtils.equals(callInfo.getUuid(), callMsg.uuid)){
            Logger.d(TAG, "different uuid, ignore msg .");
            return;
        }

        // A busy reply gets the full teardown: the caller leaves the room and is notified with
        // 30006.
        endCall(false, callMsg.roomId, 30006, null);
    }

    private void handleRejectMsg(CallMessage callMsg) {
        Logger.d(TAG, "handleRejectMsg, callMsg : " + callMsg.toString());
        if (!TextUtils.isEmpty(callMsg.uuid) && finishedUuids.containsKey(callMsg.uuid)) {
            Logger.d(TAG, "finished call, ignore msg .");
            return;
        }

        if(!TextUtils.equals(callInfo.getUuid(), callMsg.uuid)){
            Logger.d(TAG, "different uuid, ignore msg .");
            return;
        }

        // The rejecting side's customMessage becomes the description passed with 30002.
        endCall(false, callMsg.roomId, 30002, callMsg.customMessage);
    }

    private void handleHangUpMsg(CallMessage callMsg) {
        Logger.d(TAG, "handleHangUpMsg, callMsg : " + callMsg.toString());
        if (!TextUtils.isEmpty(callMsg.uuid) && finishedUuids.containsKey(callMsg.uuid)) {
            Logger.d(TAG, "finished call, ignore msg .");
            return;
        }

        // The pending map is checked before the uuid, because callInfo only takes an invite's uuid
        // on accept. An unanswered invite hung up by its sender only produces a 30004
        // notification.
        CallStatus incomingInfo = incomingInfos.get(callMsg.roomId);
        if(incomingInfo != null){ // 来电尚未接听时对方挂断
            incomingInfos.remove(callMsg.roomId);
            endCall(true, callMsg.roomId, 30004, null);
            return;
        }

        if (!TextUtils.equals(callInfo.getUuid(), callMsg.uuid)) {
            Logger.d(TAG, "different uuid, ignore msg .");
            return;
        }
        endCall(false, callMsg.roomId, 30004, null);
    }

    private void handleRequestStatusMsg(CallMessage callMsg) {
        // Replies to any sender with a status built from the current session, whatever the state.
        sendResponseStatus(callMsg.sender);
    }

    private void handlePlayEmojiMsg(CallMessage callMsg) {
        if (callMsg == null) {
            Logger.e(TAG, "handlePlayEmojiMsg error callMsg is null!");
            return;
        }
        Logger.d(TAG, "handlePlayEmojiMsg msg_type:" + callMsg.type + ", emojiId : " + callMsg.emojiId);

        // Wrapped as a ChatMessage of type 8, the same shape sendCustomMessage treats as an emoji
        // request.
        ChatMessage model = ChatMessage.createMessage(8, null);
        model.emojiId = callMsg.emojiId;
        callListener.onCustomMessage(callMsg.roomId, callMsg.sender, model.toJson());
    }

    private void handleHeartbeatMsg(CallMessage callMsg) {
        if (callMsg == null) {
            Logger.i(TAG, "handleHeartbeatMsg error callMsg is null!");
            return;
        }
        Logger.i(TAG, "handleHeartbeatMsg msg_type:" + callMsg.type);

        // Passed to the app as a ChatMessage of type 6, with no other content.
        ChatMessage model = ChatMessage.createMessage(6,null);
        callListener.onCustomMessage(callMsg.roomId, callMsg.sender, model.toJson());
    }

    private void handleResponseStatusMsg(CallMessage callMsg) {
        Logger.d(TAG, "handleResponseStatusMsg");
        if (callMsg == null) {
            return;
        }

        // A status response for a room that is no longer pending means the invite is gone.
        CallStatus incomingInfo = incomingInfos.get(callMsg.roomId);
        if (incomingInfo == null) {
            Logger.d(TAG, "invalid incall, already be hangup");
            // keyAt(0) is the smallest pending id, because SparseArray keeps its keys sorted. That
            // id gets endCall(false), which also leaves the room and resets callInfo, and then
            // every pending invite is dropped.
            if(incomingInfos.size() > 0){
                endCall(false, incomingInfos.keyAt(0), 30004, "");
                incomingInfos.clear();
            }
        } else {
            handleResponse(callMsg);
        }
    }

    @Override
    public int acceptCall(int callId) {
        CallOption callOption = new CallOption();
        callOption.setCallId(callId);
        Logger.d(TAG, "acceptCall call roomId:" + callId);
        // Returns 20004 for an unknown id and 10001 when state refuses INCOMING, which only IDLE
        // allows.
        CallStatus incomingInfo = incomingInfos.get(callId);
        if (incomingInfo == null) {
            Logger.d(TAG, "incomingInfo not exist .");
            return 20004;
        }

        Logger.d(TAG, "IncomingInfo : " + incomingInfo.toString());

        // The pending entry is still in the map if the state check fails, so the app can retry or
        // reject.
        if(!changeState(CallState.INCOMING)){
            return 10001;
        }

        // The call type always comes from the invite, because the new option has no type of its
        // own.
        if (callOption.getCallType() != incomingInfo.getCallType()) {
            callOption.setCallType(incomingInfo.getCallType());
        }

        callInfo.reset();
        callInfo.setSponsor(incomingInfo.getSponsor());
        // The callee stores its own id as roomId and the inviter as sponsor. isValidUser then
        // accepts TRTC events for both.
        callInfo.setRoomId(V2TIMManager.getInstance().getLoginUser());
        // Taking the invite's uuid is what lets later reject, busy and hangup messages from the
        // inviter match this call.
        callInfo.setUuid(incomingInfo.getUuid());
        callInfo.setCallOption(callOption);
        callOption.setCallId(callId);

        Logger.d(TAG, "mCallInfo : " + callInfo.toString());

        // Removed before entering the room, so a repeated acceptCall for the same id returns
        // 20004.
        incomingInfos.remove(callId);

        // Members are recorded only when the invite listed extra receivers. Invitees found among
        // them are then marked online.
        if (incomingInfo.getMembers() != null) {
            for (String userId : incomingInfo.getMembers()) {
                recordUser(userId, false, false);
            }
            for (String userId : incomingInfo.getInvitees()){
                CallMember details = callInfo.getMembers().get(userId);
                if(details != null) {
                    details.setOnline(true);
                }
            }
        }

        // The inviter is recorded in every case.
        recordUser(incomingInfo.getUserId(), true, true);

        // The accept message is sent from onEnterRoom after the join succeeds. A return of 0 only
        // means the join was started.
        enterTRTCRoom(2);

        return 0;
    }

    @Override
    public int rejectCall(int callId, String message) {
        Logger.d(TAG, "rejectCall, mCurRoomID : " + callId + ", " + message);
        // Touches only the pending invite. The reject goes to the inviter, then endCall(true)
        // reports 30001 without changing state or the active call.
        CallStatus incomingInfo = incomingInfos.get(callId);
        if (incomingInfo == null) {
            Logger.d(TAG, "incomingInfo not exist .");
            return 20004;
        }
        incomingInfos.remove(callId);
        sendRejectMsg(incomingInfo.getUserId(), incomingInfo, message);
        endCall(true, callId, 30001, null);

        return 0;
    }

    private void endCall(boolean isCallerEnd, int callId, int errorCode, String message){
        Logger.d(TAG, "endCall, justNotify : " + isCallerEnd
        + ", callId : " + callId + ", event : " + errorCode
        + ", desc : " + message + ", current state : " + state);

        // true means notify only: no state change, no room exit and no session reset. Paths that
        // concern a pending invite rather than the active call use this.
        if(isCallerEnd){
            callListener.onCallEnded(callId, errorCode, message);
            return ;
        }

        // From IDLE both transitions are refused and state stays IDLE. From any other state the
        // pair ends in IDLE.
        changeState(CallState.ENDING);
        quitRoom(false);
        callListener.onCallEnded(callId, errorCode, message);
        // The session is reset only after the callback, so code run from onCallEnded still sees
        // the ended call's data.
        callInfo.reset();

        changeState(CallState.IDLE);
    }

    @Override
    public int hangUp(int callId, String message) {
        Logger.d(TAG, "hangUp, roomId : " + callId + ", message : " + message + ", status : " + state);
        // Returns 20004 with no option or with a different call id, so stale ids cannot end the
        // current call.
        if (callInfo == null || callInfo.getCallOption() == null) {
            Logger.d(TAG, "CallInfo not exist .");
            return 20004;
        }

        if (callInfo.getCallId() != callId) {
            Logger.d(TAG, "CallInfo not exist .");
            return 20004;
        }
        Logger.d(TAG, "hangUp getRoomId() : " + callId);
        // The hangup is sent before endCall, because endCall resets callInfo and sendHangUpMsg
        // reads the sponsor and members from it.
        sendHangUpMsg();
        endCall(false, callId, 30003, "hangUp " + message);

        return 0;
    }

    @Override
    public int changeCallType(int callType) {
        Logger.d(TAG, "changeCallType,  callType = " + callType);
        // This only updates the stored call type. No message is sent, and getCallType returns
        // this value, or -1 without an option.
        CallOption callOption = callInfo.getCallOption();
        if (callOption == null){
            callOption = new CallOption();
        }
        callOption.setCallType(callType);
        callInfo.setCallOption(callOption);
        return 0;
    }

    private int sendRequestStatusMsg(String toUserId){
        Logger.d("CallManager", "sendRequestStatusMsg, toUserId :." + toUserId);
        // Built from callInfo with the signaling login id. The method returns 0 whatever the send
        // result, which is only logged.
        CallMessage callMsg = CallMessageFactory.newStatusRequestMessage(callInfo
                , CallSignaling.getInstance().getLoginUserId());
        msgSender.placeCall(toUserId,
                callMsg.toJson(), new ImMessageListener.CallActionListener() {
                    @Override
                    public void onAccept() {
                        Logger.d("CallManager", "sendRequestStatusMsg, send Msg success.");
                    }

                    @Override
                    public void onReject() {
                        Logger.d("CallManager", "sendRequestStatusMsg, send Msg failed.");
                    }
                });
        return 0;
    }

    private void sendPlayEmojiEvent(String toUserId, String emojiId) {
        Logger.d(TAG, "sendPlayEmojiEvent, toUserId :" + toUserId + ", emojiId = " + emojiId);
        CallOption callOption = callInfo.getCallOption();
        if (callOption == null) {
            callOption = new CallOption();
        }
        // The emoji id is written into the session's option as its session key before the message
        // is built from callInfo. With no option, one is created and left on the session.
        callOption.setSessionKey(emojiId);
        callInfo.setCallOption(callOption);

        CallMessage callMsg = CallMessageFactory.newEmojiMessage(callInfo
                , V2TIMManager.getInstance().getLoginUser());
        msgSender.placeCall(toUserId,
                callMsg.toJson(), new ImMessageListener.CallActionListener() {
                    @Override
                    public void onAccept() {
                        Logger.d(TAG, "sendChangeCallType, send Msg success.");
                    }

                    @Override
                    public void onReject() {
                        Logger.d(TAG, "sendChangeCallType, send Msg failed.");
                    }
                });
    }

    private void sendHeartbeatMsg() {
        if (callInfo == null) {
            return;
        }

        // The heartbeat goes only to the first member. With no members, nothing is sent.
        final CallMember details = callInfo.getFirstMember();
        if (details == null) {
            return;
        }

        CallMessage callMsg = CallMessageFactory.newHeartbeatMessage(callInfo
                , V2TIMManager.getInstance().getLoginUser());
        msgSender.placeCall(details.getUserId(), callMsg.toJson(),
                new ImMessageListener.CallActionListener() {
                    @Override
                    public void onAccept() {
                        Logger.d(TAG, "sendHeartbeatMsg, send msg success.");
                    }

                    @Override
                    public void onReject() {
                        Logger.d(TAG, "sendHeartbeatMsg, send msg failed.");
                    }
                });
    }

    @Override
    public int getCallType() {
        // Returns -1 until an option is set, for example before any call.
        CallOption callOption =  callInfo.getCallOption();
        if(callOption != null) {
            return callOption.getCallType();
        }
        return -1;
    }

    @Override
    public int sendCustomMessage(int callId, String sessionKey, String message) {
        Logger.d(TAG, "sendCustomMessage, callId : " + callId
        + ", toUserId : " + sessionKey + ", message : " + message);

        // Text that parses as a ChatMessage of type 6, 7, 8 or 9 becomes a control action and
        // returns 0 without checking callId. Anything else is sent as a signal message.
        ChatMessage model = ChatMessage.fromJson(message);
        if (message != null && model != null) {
            switch (model.msgType) {
                case 6: {
                    sendHeartbeatMsg();
                    return 0;
                }
                case 7:
                {
                    // The type already stored in callInfo is sent, so changeCallType must run
                    // first to change it.
                    sendChangeCallType(sessionKey, getCallType());
                    return 0;
                }
                case 8: {
                    sendPlayEmojiEvent(sessionKey, model.emojiId);
                    return 0;
                }
                case 9:
                {
                    sendRequestStatusMsg(sessionKey);
                    return 0;
                }
                default:
                    break;
            }
        }

        // Needs the active call with a non-empty uuid, or a pending invite with this id. A caller
        // gets its uuid only in onEnterRoom, so messages sent before then return 20004.
        if (!isCallInfoValid(callId) && !this.hasIncomingInfo(callId)) {
            Logger.d(TAG, "CallInfo not exist .");
            return 20004;
        }

        // 正常通话通知信令
        CallMessage callMsg = null;
        // The active call takes precedence over a pending invite with the same id.
        if (callInfo.getCallId() == callId) { // 当前通话中
            callMsg = CallMessageFactory.newSignalMessage(callInfo
                , V2TIMManager.getInstance().getLoginUser(), message);

            // 未指定接收者时：自己是主叫则发给被叫，否则发给主叫
            if(TextUtils.isEmpty(sessionKey)){
                if(TextUtils.equals(V2TIMManager.getInstance().getLoginUser(), callInfo.getSponsor())){ // 当前身份为主叫时候
                    final CallMember details = callInfo.getFirstMember();
                    // If a caller has no members, sessionKey stays empty and the message is still
                    // handed to placeCall.
                    if (details != null){
                        sessionKey = details.getUserId();
                    }
                }
                else{
                    sessionKey = callInfo.getSponsor();
                }
            }
        } else { // 来电尚未接听
            // Messages about an unanswered invite are built from its CallStatus and, by default,
            // go back to the inviter.
            CallStatus incomingInfo = incomingInfos.get(callId);
            if (incomingInfo != null) {
                callMsg = CallMessageFactory.newGroupSignalMessage(incomingInfo
                        , V2TIMManager.getInstance().getLoginUser(), message);
                if (TextUtils.isEmpty(sessionKey)){
                    sessionKey = incomingInfo.getUserId();
                }
            }
        }

        if (callMsg == null) {
            return 20004;
        }

        msgSender.placeCall(sessionKey, callMsg.toJson(),
                new ImMessageListener.CallActionListener() {
                    @Override
                    public void onAccept() {
                        Logger.d(TAG, "sendCustomMessage, success.");
                    }

                    @Override
                    public void onReject() {
                        Logger.d(TAG, "sendCustomMessage, failed.");
                    }
                });

        return 0;
    }

    private void handleCustomMsg(CallMessage callMsg) {
        //处理对应的自定义消息
        if (callListener != null) {
            // The raw customMessage is passed through with no parsing.
            callListener.onCustomMessage(callMsg.roomId, callMsg.sender,  callMsg.customMessage);
        }
    }

    @Override
    public void setRemoteViewRotation(String userId, int i, boolean isMute) {
        Logger.d(TAG, "setRemoteViewRotation userId:" + userId + ", "
                + " rotation:" + i + ", fillMode : " + isMute);
        // Only 0, 90, 180 and 270 are mapped. For example, 45 keeps ROTATION_0.
        int rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
        switch (i) {
            case 0:
                rotation  = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
                break;
            case 90:
                rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_90;
                break;
            case 180:
                rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
                break;
            case 270:
                rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_270;
                break;
        }
        TRTCCloudDef.TRTCRenderParams params  = new TRTCCloudDef.TRTCRenderParams();
        params.rotation = rotation;                                // 设置图像的顺时针旋转角度
        // isMute is used as the fill flag: false gives FIT and true gives FILL.
        params.fillMode = !isMute ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT :
                TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;           // 设置图像填充模式
        // Applies only to the big stream of that user.
        trtcCloud.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, params);
    }

    @Override
    public TVSRTCVideoLayoutManager getLayoutManager() {
        return videoLayoutManager;
    }

    @Override
    public void enableCamera(String userId, boolean isFront, boolean enable) {
        Logger.d(TAG, "enableCamera: " + userId
                + ", bEnable:" + enable
                + ", isFrontCamera:" + isFront
                + ", current preview enable : " + mCurLocalVideoEnable
                + ", isFrontCamera : " + mIsFrontCamera);

        // The preview returns early only when it is already on with the same camera. Asking for
        // the other camera restarts the preview on it.
        if (enable) {
            /***************Local**Preview**************/
            if (mCurLocalVideoEnable && (mIsFrontCamera == isFront)) {
                Logger.w(TAG, "enableCamera mIsLocalPreviewEnable is true, return");
                return;
            }
            // If no layout exists for userId, localView stays null and is still passed to
            // startLocalPreview.
            mIsFrontCamera = isFront;

            TXCloudVideoView localView = null;
            TVSRTCVideoLayout localLayout = videoLayoutManager.findCloudVideoLayout(userId);
            if (localLayout != null) {
                localView = localLayout.getVideoView();
            }

            Logger.d(TAG, "enableCamera findCloudViewView : " + localView);

            // 开启本地预览，传入预览的 view
            trtcCloud.startLocalPreview(isFront, localView);
        } else {
            trtcCloud.stopLocalPreview();
        }

        // Recorded only after the SDK call, so the early-return check reflects what was actually
        // requested last.
        mCurLocalVideoEnable = enable;
    }

    @Override
    public void setMicMute(boolean mute) {
        trtcCloud.muteLocalAudio(mute);
    }

    @Override
    public void setAudioOutput(int playType) {
        Logger.d(TAG, "setAudioOutput : " + playType);
        // 1 selects the earpiece and 2 the speakerphone. Other values leave the route unchanged.
        if (playType == 1) {
            trtcCloud.getDeviceManager().setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece);
        } else if (playType == 2) {
            trtcCloud.getDeviceManager().setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone);
        }
    }

    @Override
    public void switchCamera(boolean enable) {
        trtcCloud.getDeviceManager().switchCamera(enable);
    }

    private void sendChangeCallType(String toUserId, final int newCallType) {
        Logger.d(TAG, "sendChangeCallType, toUserId :." + toUserId + ", callType = " + newCallType);
        // newCallType is only logged. The message is built from callInfo's current state.
        CallMessage callMsg = CallMessageFactory.newCallTypeMessage(callInfo
                , V2TIMManager.getInstance().getLoginUser());
        msgSender.placeCall(toUserId,
                callMsg.toJson(), new ImMessageListener.CallActionListener() {
                    @Override
                    public void onAccept() {
                        Logger.d(TAG, "sendChangeCallType, send Msg success.");
                    }

                    @Override
                    public void onReject() {
                        Logger.d(TAG, "sendChangeCallType, send Msg failed.");
                    }
                });
    }

    private void sendAcceptCallMsg(String toUserId) {
        Logger.d(TAG, "sendAcceptCallMsg, toUserId :." + toUserId);
        // Only onEnterRoom's accept path uses this, addressed to the session sponsor.
        CallMessage callMsg = CallMessageFactory.newAcceptMessage(callInfo
                , V2TIMManager.getInstance().getLoginUser());
        msgSender.placeCall(toUserId,
                callMsg.toJson(), new ImMessageListener.CallActionListener() {
                    @Override
                    public void onAccept() {
                        Logger.d(TAG, "acceptCall, send Msg success.");
                    }

                    @Override
                    public void onReject() {
                        Logger.d(TAG, "acceptCall, send Msg failed.");
                    }
                });
    }

    private void sendRejectMsg(String toUserId, CallStatus incomingInfo, String message) {
        Logger.d(TAG, "sendRejectMsg, toUserId :." + toUserId);
        // Built from the pending CallStatus, not callInfo, since a rejected invite never becomes
        // the active session.
        CallMessage callMsg = CallMessageFactory.newRejectMessage(incomingInfo
                , V2TIMManager.getInstance().getLoginUser(), message);
        msgSender.placeCall(toUserId,
                callMsg.toJson(), new ImMessageListener.CallActionListener() {
                    @Override
                    public void onAccept() {
                        Logger.d(TAG, "rejectCall, send Msg success.");
                    }

                    @Override
                    public void onReject() {
                        Logger.d(TAG, "rejectCall, send Msg failed.");
                    }
                });
    }

    private void sendLineBusyMsg(String toUserId, CallStatus incomingInfo) {
        Logger.d(TAG, "sendLineBusyMsg, toUserId :." + toUserId);
        // Also built from the pending CallStatus, so the busy reply carries that invite's data.
        CallMessage callMsg = CallMessageFactory.newBusyMessage(incomingInfo
                , V2TIMManager.getInstance().getLoginUser());
        msgSender.placeCall(toUserId,
                callMsg.toJson(), new ImMessageListener.CallActionListener() {
                    @Override
                    public void onAccept() {
                        Logger.d(TAG, "responseLineBusy, send Msg success.");
                    }

                    @Override
                    public void onReject() {
                        Logger.d(TAG, "responseLineBusy, send Msg failed.");
                    }
                });
    }

    private void sendHangUpMsg() {
        String userId;
        final String selfId = V2TIMManager.getInstance().getLoginUser();
        // A caller addresses its first member, or null if it has none. A callee addresses the
        // sponsor.
        if (TextUtils.equals(selfId, callInfo.getSponsor())) { // 当前身份为主叫时候
            final CallMember details = callInfo.getFirstMember();
            userId = details != null ? details.getUserId() : null;
        } else {
            userId = callInfo.getSponsor();
        }

        // Built from callInfo, so this must run before any reset of the session.
        CallMessage callMsg = CallMessageFactory.newHangupMessage(callInfo
                , selfId);
        msgSender.placeCall(userId,
                callMsg.toJson(),
                new ImMessageListener.CallActionListener() {
                    @Override
                    public void onAccept() {
                        Logger.d(TAG, "hangUp, send Command success.");
                    }

                    @Override
                    public void onReject() {
                        Logger.d(TAG, "hangUp, send Command failed.");
                    }
                });
    }

    private void sendResponseStatus(String toUserId) {
        Logger.d(TAG, "sendResponseStatus, toUserId :." + toUserId);
        // Built from whatever callInfo holds now, which may be an empty session.
        CallMessage callMsg = CallMessageFactory.newStatusResponseMessage(callInfo
                , V2TIMManager.getInstance().getLoginUser());
        msgSender.placeCall(toUserId,
                callMsg.toJson(), new ImMessageListener.CallActionListener() {
                    @Override
                    public void onAccept() {
                        Logger.d(TAG, "sendResponseStatus, send Msg success.");
                    }

                    @Override
                    public void onReject() {
                        Logger.d(TAG, "sendResponseStatus, send Msg failed.");
                    }
                });
    }

    private boolean isCallInfoValid(int callId) {
        // A matching id alone is not enough. A caller's session counts as valid only after
        // onEnterRoom has set its uuid.
        return callInfo != null
                && callInfo.getCallId() == callId
                && !TextUtils.isEmpty(callInfo.getUuid());
    }

    private boolean hasIncomingInfo(int callId){
        // Looked up by call id, which is the invite's roomId key.
        return incomingInfos.get(callId) != null;
    }

    /**
     * The preview flags are reset so the next enableCamera starts a preview instead of returning
     * early. The listener is only detached on release, because init sets it once and later calls
     * still need the callbacks.
     */
    private void quitRoom(boolean isRelease) {
        Logger.d(TAG, "quitRoom, mEnterRoomType : " + mEnterRoomType + ", release : " + isRelease);

        // Reset to -1 so an onEnterRoom arriving after the exit matches neither branch and does
        // nothing.
        mEnterRoomType = -1;
        mCurLocalVideoEnable = false;
        mIsFrontCamera = true;
        if (trtcCloud != null) {
            // 离开会议房间
            trtcCloud.stopLocalPreview();
            trtcCloud.enableCustomAudioCapture(false);
            trtcCloud.stopLocalAudio();
            // onExitRoom only logs, so nothing here waits for the exit to finish.
            trtcCloud.exitRoom();
            if(isRelease){
                trtcCloud.setListener(null);
            }
        }
    }

    @Override
    public void onLogin(String userId, boolean success, int code, String message) {
        Logger.d(TAG, "onLogin " + userId + "," + code + ", " + message);
        if (success) {
            // The message session is reset before this object is registered as the callback, so
            // messages arrive here only after a successful login.
            msgSender.onSessionReset();
            msgSender.setCallback(this);
        }
    }
    @Override
    public void onLogout(String userId, boolean isInit, int code, String message) {
        Logger.d(TAG, "onLoginOut " + userId + "," + code + ", " + message);
        if (msgSender != null) {
            // Login failures do not reach here. A logout only disconnects the sender and leaves
            // any call running.
            msgSender.onDisconnected();
        }
    }

    @Override
    public void onUserSigExpired() {
        Logger.d(TAG, "onUserSigExpired");
    }

    public void resetState() {
        if (callInfo != null) {
            Logger.d(TAG, "setStatusOnDestroy, mCallInfo.getOption() : " + callInfo.getCallOption());
            // With an option still set, the app gets 20003 and the peer gets a hangup before the
            // session is cleared.
            if (callInfo.getCallOption() != null) {
                callListener.onError(20003,
                        "error status",
                        callInfo.getCallOption().getCallId());
                sendHangUpMsg();
            }
            callInfo.reset();
        }

        // Assigned directly, bypassing changeState, so IDLE is reached from any state, ENTER and
        // ESTABLISH included.
        state = CallState.IDLE;
    }

    private boolean isValidUser(String userId) {
        // On the caller, roomId is the callee and sponsor is the caller itself. On the callee,
        // roomId is the callee itself and sponsor is the caller. Either way, the other party
        // passes.
        return isValidSponsor(userId) || isValidToUserId(userId);
    }

    private boolean isValidSponsor(String userId) {
        boolean ret = callInfo != null && TextUtils.equals(userId, callInfo.getSponsor());
        Logger.d(TAG, "isValidSponsor : " + userId + ", " + ret);
        return ret;
    }

    private boolean isValidToUserId(String userId) {
        boolean ret = callInfo != null && TextUtils.equals(userId, callInfo.getRoomId());
        Logger.d(TAG, "isValidToUserId : " + userId + ", " + ret);
        return ret;
    }

    private TRTCCloudListener trtcListener = new TRTCCloudListener() {
        @Override
        public void onError(int i, String s, Bundle bundle) {
            Logger.e(TAG, "TRTCCloudListener onError: "+ i + " " + s);
            // Ends in IDLE from every state: IDLE refuses both transitions and stays, and every
            // other state passes through ENDING.
            changeState(CallState.ENDING);
            // -3308 and -3325 map to 20008, the same code onNetworkUnavailable reports. Every
            // other TRTC error maps to 20009.
            int des = -3308 != i && -3325 != i ? 20009 : 20008;
            callListener.onError(des,"TRTC error : " + i + ", " + s, callInfo.getCallId());
            quitRoom(false);

            changeState(CallState.IDLE);
        }

        @Override
        public void onWarning(int i, String s, Bundle bundle) {
            super.onWarning(i, s, bundle);
            Logger.w(TAG,  "TRTCCloudListener onWarning: "+ i + " " + s);
        }

        @Override
        public void onEnterRoom(long result) {
            Logger.d(TAG, "TRTCCloudListener onEnterRoom result:" + result);

            // A negative result changes nothing, and state stays where startCall or acceptCall
            // left it.
            if (result < 0){
                return;
            }

            int callId = callInfo.getCallId();

            // The dial path fails only if state is no longer ENTER. The room is then left and the
            // app gets 20003.
            if(mEnterRoomType == 1){ // 拨号房间加入成功
                Logger.d(TAG, "TRTCCloudListener makeCall, create Room success. roomId : " + callId);
                if(!changeState(CallState.WAITTING)){
                    changeState(CallState.ENDING);
                    quitRoom(false);
                    callListener.onError(20003, "error status .", callId);
                    changeState(CallState.IDLE);
                    return;
                }
                // The uuid is set before the invite is built from callInfo. Accept, reject, busy
                // and hangup replies are later matched against this value.
                callInfo.setUuid(buildRoomKey(callInfo.getCallId(), callInfo.getStartTime()));
                sendMakeCallMsg(
                        callInfo.getRoomId(),
                        callInfo.getGroupId(),
                        callInfo.getSender(),
                        callInfo.getStartTime(),
                        callInfo.getExtra());
                // onCallSent means the invite was handed to the sender, not that it was delivered.
                callListener.onCallSent(callInfo.getRoomId(), callId); // 主叫成功
                return;
            }

            if(mEnterRoomType == 2){ // 接听房间加入成功
                Logger.d(TAG, "TRTCCloudListener acceptCall, join room success");
                // The accept path moves INCOMING to ESTABLISH. If that is refused, the room is
                // left and the app gets 10001.
                if(!changeState(CallState.ESTABLISH)){
                    changeState(CallState.ENDING);
                    quitRoom(false);
                    callListener.onError(10001, null, callId);
                    changeState(CallState.IDLE);
                    return;
                }
                // The caller learns of the accept only now, once the callee is already in the
                // room.
                sendAcceptCallMsg(callInfo.getSponsor());
                callListener.onCallAccepted(callInfo.getSponsor(), callId);
                // Same switch as in handleAcceptMsg, so both sides capture custom audio once
                // established.
                trtcCloud.enableCustomAudioCapture(true);
                return;
            }
        }

        @Override
        public void onExitRoom(int i) {
            Logger.d(TAG, "TRTCCloudListener onExitRoom reason:" + i);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // Events from users other than the sponsor or roomId are ignored. Only recognised
            // peers get a layout.
            Logger.d(TAG, "TRTCCloudListener onRemoteUserEnterRoom userId:" + userId);
            //用户进房
            if (!isValidUser(userId)) {
                return;
            }

            if (videoLayoutManager != null) {
                TVSRTCVideoLayout user = videoLayoutManager.findCloudVideoLayout(userId);
                if (user == null) {
                    user = videoLayoutManager.allocCloudVideoView(userId);
                }
                // A new layout starts with video off until onUserVideoAvailable reports it.
                user.setVideoAvailable(false);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            Logger.d(TAG, "TRTCCloudListener onRemoteUserLeaveRoom userId:" + userId + ", reason:" + reason);
            // userId exit room

            if (!isValidUser(userId)) {
                return;
            }

            // A recognised peer leaving ends the whole call: its view is recycled, then
            // endCall(false) runs the full teardown with 30004.
            if(videoLayoutManager != null && !TextUtils.isEmpty(userId)){
                videoLayoutManager.recycleCloudVideoView(userId);
            }

            // 通知业务层中关闭
            endCall(false, callInfo.getCallId(), 30004, null);
        }

        @Override
        public void onCameraDidReady() {
            super.onCameraDidReady();
            Logger.d(TAG, "onCameraDidReady");
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean isAvailable) {
            Logger.d(TAG, "TRTCCloudListener onUserVideoAvailable userId:" + userId + ", "
                    + "available:" + isAvailable);

            if (!isValidUser(userId)) {
                return;
            }

            // The layout is created in onRemoteUserEnterRoom, so video for a user without one is
            // ignored.
            TVSRTCVideoLayout model = videoLayoutManager.findCloudVideoLayout(userId);
            if (model == null) {
                Logger.e(TAG, "TRTCCloudListener onUserVideoAvailable layout is null");
                return;
            }
            model.setVideoAvailable(isAvailable);

            // Decoding runs into the layout's view only while video is available and stops as soon
            // as it is not.
            if (isAvailable) {
                // 启动远程画面的解码和显示逻辑
                trtcCloud.startRemoteView(userId, model.getVideoView());
            } else {
                // 停止远程画面的解码和显示
                trtcCloud.stopRemoteView(userId);
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isAvailable) {
            Logger.d(TAG, "TRTCCloudListener onUserAudioAvailable userId:" + userId + ", "
                    + "available:" + isAvailable);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int totalVolume) {
            Logger.i(TAG, "TRTCCloudListener onUserVoiceVolume totalVolume:" + totalVolume);
        }

        @Override
        public void onMicDidReady() {
            super.onMicDidReady();
            Logger.d(TAG, "TRTCCloudListener onMicDidReady 麦克风准备就绪");
        }

        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
            super.onAudioRouteChanged(newRoute, oldRoute);
            Logger.d(TAG, "TRTCCloudListener onAudioRouteChanged "
                    + "音频路由发生变化，音频路由即声音由哪里输出（扬声器或听筒） newRoute:"+ newRoute + ", oldRoute:" + oldRoute);
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            super.onSendFirstLocalAudioFrame();
            Logger.d(TAG, "TRTCCloudListener onSendFirstLocalAudioFrame 首帧本地音频数据已经被送出。");
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            super.onSendFirstLocalVideoFrame(streamType);
            Logger.d(TAG, "TRTCCloudListener onSendFirstLocalVideoFrame 首帧本地视频数据已经被送出。");
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            super.onFirstAudioFrame(userId);
            Logger.d(TAG, "onFirstAudioFrame userId : " + userId);
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            super.onFirstVideoFrame(userId, streamType, width, height);
            Logger.d(TAG, "onFirstVideoFrame userId : " + userId + ", streamType : " + streamType
                    + ", " + width + "/" + height);
        }
    };
}
