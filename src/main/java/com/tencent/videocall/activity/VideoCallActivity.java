/*
 * Drives the full-screen screen for one video or voice call, from dialing or ringing through
 * connection to the end toast. Every call event arrives as an Intent whose "key_event" extra
 * handleIntent routes to a handler. The first intent is handled only after both the camera and
 * microphone permissions are granted; later ones arrive through onNewIntent. Handlers call the
 * shared RtcEngine and VideoCallProxy singletons, then switch the screen between the outgoing,
 * incoming, connected-video and voice layouts by toggling view visibility. Shared fields such as
 * callId, isInvitedCall and isAudioMode pick the layout and the end toast, while a main-looper
 * Handler runs the five-second control auto-hide and the sixty-second unanswered-call timeout.
 */
package com.tencent.videocall.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.activity.PermissionTipsActivity;
import com.tencent.dingdang.speakermgr.display.ScreenSize;
import com.tencent.dingdang.speakermgr.home.b.BusinessExtra;
import com.tencent.dingdang.speakermgr.home.b.HomeConfig;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.SoundPlayer;
import com.tencent.dingdang.speakermgr.util.StaggeredFadeAnimations;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.widget.PermissionTipsView;
import com.tencent.dingdang.view.sprite.SpritePlayer;
import com.tencent.dingdang.view.sprite.SpriteView;
import com.tencent.rtccall.api.CallSignaling;
import com.tencent.rtccall.api.RtcEngine;
import com.tencent.rtccall.impl.TVSRTCVideoLayoutManager;
import com.tencent.rtccall.model.CallOption;
import com.tencent.rtccall.model.ChatMessage;
import com.tencent.videocall.VideoCallProxy;
import com.tencent.videocall.model.FriendsInfo;
import com.tencent.videocall.model.FriendsManager;
import com.tencent.videocall.model.IndexedLabel;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import qrom.component.log.QRomLog;

/**
 * The activity is the click listener for its own call buttons, for the emoji switch and for the
 * floating video views of the shared layout manager. onClick ignores ids it does not know, so a
 * tap on a floating view only uses up the click throttle.
 */
public class VideoCallActivity extends PermissionTipsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static, so it outlives any one instance. handleIntent sets it on every intent. finish,
     * onDestroy and onError clear it, and onCallEnd clears it only when the event matches this
     * screen's call.
     */
    public static boolean isActive = false;

    private View videoCover;
    private View callInfoLayout;
    private TextView callTipsText;
    private TextView callerNameText;
    private TextView callTimeText;
    private View audioCallInfoLayout;
    private TextView audioCallTipsText;
    private TextView audioCallerNameText;
    private TextView audioCallTimeText;
    private View callCtrlLayout;
    private TextView muteButton;
    private TextView switchCameraButton;
    private TextView acceptButton;
    private TextView cancelButton;
    private TextView toAudioButton;
    private TextView speakerButton;
    private TextView hangupButton;
    private TextView emojiButton;
    private SpritePlayer spritePlayer;
    private SpriteView spriteView;
    private HorizontalScrollView emojiScrollView;
    private ImageView emojiSwitchView;
    private GridView emojiGrid;
    private EmojiAdapter emojiAdapter;
    private List<IndexedLabel> emojiList;
    private RelativeLayout videoContainer;
    private RelativeLayout autoDismissArea;
    private View shadowTop;
    private View shadowBottom;
    private HeadsetReceiver headsetReceiver;
    private RtcEngine rtcCallManager;
    private VideoCallProxy videoCallManager;
    /**
     * Set to true only by showAudioCallLayout and never reset, so once the screen switches to
     * voice it stays in voice. showConnectedUi, updateMuteIcon and the headset receiver all branch
     * on it.
     */
    private boolean isAudioMode;
    /**
     * Set to true only by onCallEstablished when the call id matches, so it means "connected"
     * rather than "invited". Layouts, the auto-accept in showAudioCallLayout and the duration
     * toast in onCallEnd all depend on it.
     */
    private boolean isInvitedCall;
    /**
     * For an outgoing call this holds what startCall returned, and -1 is treated as a failed
     * request. For an incoming call it holds the "key_call_id" extra. Accept, reject and hang-up
     * act on it, and established and end events carrying any other id are ignored.
     */
    private int callId;
    /**
     * Cleared in onCreate and set only in onNewIntent. While it is true, onPause leaves the sprite
     * player running.
     */
    private boolean isNewIntent = false;
    private boolean isSpeakerOn = false;
    private boolean isVideoEnabled = true;
    private boolean isMuted = false;
    private boolean isFrontCamera = true;
    private View slotView0;
    private View slotView1;
    private View slotView2;
    private View slotView3;
    private View slotView4;
    private View slotView5;
    private View slotView6;
    private View slotView7;
    private View slotView8;
    /**
     * Incremented once per timer tick after connection. onCallEnd reads it for the duration toast.
     */
    private long callDurationSeconds;
    /**
     * Created on the first tick and reused, being cleared with setLength(0), on every later tick.
     */
    private StringBuilder timeBuilder;
    private Timer callTimer;
    private TimerTask callTimerTask;
    /**
     * Measured in onConfigurationChanged and only written to the log there.
     */
    private int screenLongSide = 0;
    private int screenShortSide = 0;
    /**
     * Set by the sprite callback's onLoaded and read by its onFinished, so controls that were
     * already hidden stay hidden after an emoji animation.
     */
    private boolean wasAutoDismissShown = true; // 该变量表示自动消失区域是否显示, 默认显示
    private FriendsInfo friendInfo;

    /**
     * Message code for the auto-hide: uiHandler fades out the control area and both shadows. Every
     * path that shows controls removes pending copies before sending a new one, so at most one
     * auto-hide is queued and it fires five seconds after the last interaction.
     */
    private static final int HANDLER_KEY_AUTO_DISMISS_CTRL = 0x0901;
    /**
     * Message code for the unanswered-call timeout: sent by handleIncomingCall, removed by
     * onCallEstablished, and when handled it shows a toast and closes the screen.
     */
    private static final int HANDLER_KEY_AUTO_HANG_UP_CALL_ON_OPPOSITE_TIME_OUT = 0x0902;

    private long lastActionTime = 0L;

    private long lastClickTime = 0L;

    @Override
    protected void initViews() {

        toolbar = findViewById(R.id.toolbar);

        videoCover = findViewById(R.id.videoCover);
        shadowTop = findViewById(R.id.shadow_top);
        shadowBottom = findViewById(R.id.shadow_bottom);

        callInfoLayout = findViewById(R.id.layout_call_info);
        callTipsText = findViewById(R.id.tv_call_tips);
        callerNameText = findViewById(R.id.tv_caller);
        callTimeText = findViewById(R.id.tv_call_time);

        audioCallInfoLayout = findViewById(R.id.layout_audio_call_info);
        audioCallTipsText = findViewById(R.id.tv_audio_call_tips);
        audioCallerNameText = findViewById(R.id.tv_audio_caller);
        audioCallTimeText = findViewById(R.id.tv_audio_call_time);

        autoDismissArea = findViewById(R.id.auto_dismiss_area);
        callCtrlLayout = findViewById(R.id.layout_call_ctrl);
        muteButton = findViewById(R.id.btn_mute);
        muteButton.setOnClickListener(this);
        switchCameraButton = findViewById(R.id.btn_switch_camera);
        switchCameraButton.setOnClickListener(this);
        acceptButton = findViewById(R.id.btn_accept);
        acceptButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        toAudioButton = findViewById(R.id.btn_to_audio);
        toAudioButton.setOnClickListener(this);
        speakerButton = findViewById(R.id.btn_speaker);
        speakerButton.setOnClickListener(this);
        hangupButton = findViewById(R.id.btn_hangup);
        hangupButton.setOnClickListener(this);
        emojiButton = findViewById(R.id.btn_emoji);
        emojiButton.setOnClickListener(this);
        spriteView = findViewById(R.id.glssv);
        emojiScrollView = findViewById(R.id.scrollview);
        emojiSwitchView = findViewById(R.id.emoji_switch);
        emojiSwitchView.setOnClickListener(this);
        emojiGrid = findViewById(R.id.grid);

        videoContainer = findViewById(R.id.video_view_container);

        slotView0 = findViewById(R.id.v0);
        slotView1 = findViewById(R.id.v1);
        slotView2 = findViewById(R.id.v2);
        slotView3 = findViewById(R.id.v3);
        slotView4 = findViewById(R.id.v4);
        slotView5 = findViewById(R.id.v5);
        slotView6 = findViewById(R.id.v6);
        slotView7 = findViewById(R.id.v7);
        slotView8 = findViewById(R.id.v8);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on for as long as the screen exists; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        isNewIntent = false;

        TvsLog.debug("VideoCallActivity", "savedInstanceState = " + savedInstanceState);

        // spriteView must already be bound here, because onCreate never calls initViews itself.
        spritePlayer = new SpritePlayer(spriteView);
        spritePlayer.setListener(spriteCallback);

        // Each label is both the sprite name played locally and the emoji id sent to the peer.
        // Each index holds the drawable resource that EmojiAdapter shows. List order is grid
        // order, so onItemClick's position indexes straight into this list.
        emojiList = new ArrayList<>();
        IndexedLabel mEmoji1 = new IndexedLabel();
        mEmoji1.setLabel("kiss");
        mEmoji1.setIndex(R.drawable.emoji_kiss);

        IndexedLabel mEmoji2 = new IndexedLabel();
        mEmoji2.setLabel("gift");
        mEmoji2.setIndex(R.drawable.emoji_gift);

        IndexedLabel mEmoji3 = new IndexedLabel();
        mEmoji3.setLabel("love");
        mEmoji3.setIndex(R.drawable.emoji_love);

        IndexedLabel mEmoji4 = new IndexedLabel();
        mEmoji4.setLabel("coin");
        mEmoji4.setIndex(R.drawable.emoji_coin);

        IndexedLabel mEmoji5 = new IndexedLabel();
        mEmoji5.setLabel("bomb");
        mEmoji5.setIndex(R.drawable.emoji_bomb);

        emojiList.add(mEmoji1);
        emojiList.add(mEmoji2);
        emojiList.add(mEmoji3);
        emojiList.add(mEmoji4);
        emojiList.add(mEmoji5);

        //表情布局，展示表情emojiList
        emojiAdapter = new EmojiAdapter(this, emojiList);
        // One column per emoji, so the five entries lie in a single row; see setupEmojiGrid.
        setupEmojiGrid(emojiList.size(), emojiGrid);
        emojiGrid.setAdapter(emojiAdapter);
        emojiGrid.setOnItemClickListener(this);

        // 初始化rtcCallManager和videoCallManager
        rtcCallManager = RtcEngine.getInstance();
        videoCallManager = VideoCallProxy.getInstance(this);

        // The engine hands out the same layout manager on every call to getLayoutManager, and
        // addVideoView later moves it again.
        TVSRTCVideoLayoutManager layoutManager = rtcCallManager.getLayoutManager();
        layoutManager.addFloatViewClickListener(this);

        // The layout manager is shared with the home monitor screen and may still sit there.
        if (layoutManager.getParent() != null) {
            ((ViewGroup) layoutManager.getParent()).removeView(layoutManager);
        }
        // addView throws IllegalStateException for a view that still has a parent, which is why
        // the removal above has to come first.
        videoContainer.addView(layoutManager);

        // Registered here and unregistered in onDestroy. The two must stay paired, because
        // unregisterReceiver throws for a receiver that was never registered.
        headsetReceiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted.
        notificationManager.cancelAll();

        // The vendor push client keeps its own notifications, so on devices reporting this
        // manufacturer they are cleared separately.
        if ("XIAOMI".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            MiPushClient.clearNotification(this);
        }


        // Camera permission is asked first. On grant, requestAudioPermission asks for microphone
        // access, and only then is the launch intent handled. A denial at either step finishes the
        // screen, so no call is dialed or answered without both permissions.
        checkPermissions(new String[]{Manifest.permission.CAMERA}, this::requestAudioPermission, this::finish);

    }

    private void requestAudioPermission() {
        checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
            this::handleIntentAfterPermission,
            this::finish);
    }

    private void handleIntentAfterPermission() {
        Intent intent = getIntent();
        // Uses getIntent(), which is the intent that created the screen, since nothing here calls
        // setIntent.
        handleIntent(intent);
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected PermissionTipsView getPermissionTipsView() {
        return findViewById(R.id.layout_permission_tips);
    }

    /**
     * Lays the grid out as one row of fixed 80 dp columns with no spacing and no stretching. The
     * grid is as wide as all its columns together: 5 columns at density 2.0 give 160 px columns
     * and an 800 px grid, however wide the screen is. The grid's parent must accept
     * LinearLayout.LayoutParams.
     */
    private void setupEmojiGrid(int cols, GridView gridView) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density1 = metrics.density;
        int gridHorizontalSpacing = 0;
        int columnWidth = (int) (80 * density1);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (cols * 80 * density1), ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(columnWidth);
        gridView.setHorizontalSpacing(gridHorizontalSpacing);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(cols);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TvsLog.info("VideoCallActivity", "onConfigurationChanged:" + getResources().getConfiguration().orientation);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            screenLongSide = Math.max(ScreenSize.getWidth2(VideoCallActivity.this), ScreenSize.getHeight2(VideoCallActivity.this));
            screenShortSide = Math.min(ScreenSize.getWidth2(VideoCallActivity.this), ScreenSize.getHeight2(VideoCallActivity.this));
            DisplayMetrics d = getResources().getDisplayMetrics();
            // 根据横屏状态去修正相关位置属性

            //mAudioCallInfoLayout
            LayoutParams params = (LayoutParams) audioCallInfoLayout.getLayoutParams();
            params.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, d), 0, 0);
            audioCallInfoLayout.setLayoutParams(params);
            //mLayoutCallCtrl
            LayoutParams params2 = (LayoutParams) callCtrlLayout.getLayoutParams();
            params2.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, d), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, d));
            callCtrlLayout.setLayoutParams(params2);
            //mScrollView
            LayoutParams params3 = (LayoutParams) emojiScrollView.getLayoutParams();
            params3.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params3.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, d);
            emojiScrollView.setLayoutParams(params3);
            //mShadowTop
            LayoutParams params4 = (LayoutParams) shadowTop.getLayoutParams();
            params4.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params4.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, d);
            shadowTop.setLayoutParams(params4);
            //mShadowBottom
            LayoutParams params5 = (LayoutParams) shadowBottom.getLayoutParams();
            params5.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params5.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, d);
            shadowBottom.setLayoutParams(params5);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            screenLongSide = Math.min(ScreenSize.getWidth2(VideoCallActivity.this), ScreenSize.getHeight2(VideoCallActivity.this));
            screenShortSide = Math.max(ScreenSize.getWidth2(VideoCallActivity.this), ScreenSize.getHeight2(VideoCallActivity.this));
            DisplayMetrics d = getResources().getDisplayMetrics();
            // 根据竖屏状态去修正相关位置属性

            //mAudioCallInfoLayout
            LayoutParams params = (LayoutParams) audioCallInfoLayout.getLayoutParams();
            params.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, d), 0, 0);
            audioCallInfoLayout.setLayoutParams(params);
            //mLayoutCallCtrl
            LayoutParams params2 = (LayoutParams) callCtrlLayout.getLayoutParams();
            params2.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, d), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, d));
            callCtrlLayout.setLayoutParams(params2);
            //mScrollView
            LayoutParams params3 = (LayoutParams) emojiScrollView.getLayoutParams();
            params3.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params3.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 194, d);
            emojiScrollView.setLayoutParams(params3);
            //mShadowTop
            LayoutParams params4 = (LayoutParams) shadowTop.getLayoutParams();
            params4.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params4.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 233, d);
            shadowTop.setLayoutParams(params4);
            //mShadowBottom
            LayoutParams params5 = (LayoutParams) shadowBottom.getLayoutParams();
            params5.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params5.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 233, d);
            shadowBottom.setLayoutParams(params5);
        }
        TvsLog.info("VideoCallActivity", "onConfigurationChanged " + "width:" + screenLongSide + ", height:" + screenShortSide);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Every event after the first arrives here for the running screen. It is handled at once,
        // without going through the permission chain again.
        isNewIntent = true;
        super.onNewIntent(intent);
        TvsLog.debug("VideoCallActivity", "onNewIntent intent = " + intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once any new intent has arrived, isNewIntent stays true until a fresh onCreate, so later
        // pauses also leave the sprite running.
        if (!isNewIntent) {
            spritePlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // FLAG_SHOW_WHEN_LOCKED is added to the window attributes on every resume.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

        spritePlayer.resume();
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the flag after super.finish makes it drop as soon as finishing starts, not at
        // destroy time.
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        // Releases everything the screen started. That covers the sprite player, sound 1001
        // (looped by showIncomingUi), sound 1002 (played by showOutgoingUi), the call timer, the
        // container's children including the shared layout manager, and the call itself through
        // stopCall. Every way of closing the screen therefore also stops the call. Pending handler
        // work goes last: the delayed finish, the auto-hide, the timeout and a delayed dial.
        super.onDestroy();
        isActive = false;

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        spritePlayer.destroy();
        SoundPlayer.getInstance().stop(1001);
        SoundPlayer.getInstance().stop(1002);
        if (callTimer != null) {
            callTimer.cancel();
        }
        videoContainer.removeAllViews();

        if (rtcCallManager != null) {
            rtcCallManager.stopCall();
        }

        unregisterReceiver(headsetReceiver);

        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. It hangs up the current call and leaves closing
        // to the hang-up result or to a later end or error event.
        rtcCallManager.hangUp(callId, "onBackPressed");
    }

    @Override
    public void onClick(View v) {
        // 连续点击忽略
        if (!com.tencent.dingdang.speakermgr.util.ClickThrottle.allowAfter(500L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_hangup) {
            hangUpCall();
        } else if (id == R.id.btn_accept) {
            acceptCall();
        } else if (id == R.id.btn_cancel) {
            rejectCall();
        } else if (id == R.id.btn_to_audio) {//add switch to audio call
            // friendInfo is set only after a call has been dialed or received, so before that the
            // switch does nothing; the stat fires either way.
            if (friendInfo!= null) {
                // showAudioCallLayout(false) may itself accept a ringing incoming call first. Then
                // the engine's call type changes, the peer gets a msgType 7 message on the proxy's
                // current call and user, and the pending auto-hide is removed so the voice
                // controls stay on screen.
                showAudioCallLayout(false);
                rtcCallManager.changeCallType(1);

                ChatMessage message = new ChatMessage();
                message.msgType = 7;
                rtcCallManager.sendCustomMessage(videoCallManager.getCurrentCallId(), videoCallManager.getCurrentUserId(), message.toJson());
                showToast3("已切换为语音通话");
                switchCameraButton.setVisibility(View.GONE);
                uiHandler.removeMessages(HANDLER_KEY_AUTO_DISMISS_CTRL);
            }

            StatManager.trigger("videoCall_switchVoiceCall");
        } else if (id == R.id.btn_mute) {
            toggleMute();
        } else if (id == R.id.btn_speaker) {
            toggleSpeaker();
        } else if (id == R.id.btn_emoji) {
            // Swaps the control row and call time for the emoji strip, which fades in over 1000
            // ms. The auto-hide is restarted so the controls area hides again five seconds later
            // if left idle.
            uiHandler.removeMessages(HANDLER_KEY_AUTO_DISMISS_CTRL);
            uiHandler.sendEmptyMessageDelayed(HANDLER_KEY_AUTO_DISMISS_CTRL, 5000L);
            final StaggeredFadeAnimations.Builder builder = new StaggeredFadeAnimations.Builder(0);
            callCtrlLayout.setVisibility(View.GONE);
            callTimeText.setVisibility(View.GONE);
            emojiScrollView.setVisibility(View.VISIBLE);
            builder.addTarget(emojiScrollView, 0, 1000, 0.0f, 1.0f);
            builder.start();

            StatManager.trigger("videoCall_clickSendEmoji");
        } else if (id == R.id.emoji_switch) {
            // Reverse of the emoji button: the strip hides, and the control row and call time fade
            // back in over 1000 ms, with the auto-hide restarted.
            uiHandler.removeMessages(HANDLER_KEY_AUTO_DISMISS_CTRL);
            uiHandler.sendEmptyMessageDelayed(HANDLER_KEY_AUTO_DISMISS_CTRL, 5000L);
            final StaggeredFadeAnimations.Builder builder = new StaggeredFadeAnimations.Builder(0);
            emojiScrollView.setVisibility(View.GONE);
            callCtrlLayout.setVisibility(View.VISIBLE);
            callTimeText.setVisibility(View.VISIBLE);
            builder.addTarget(callCtrlLayout, 0, 1000, 0.0f, 1.0f);
            builder.addTarget(callTimeText, 0, 1000, 0.0f, 1.0f);
            builder.start();
        } else if (id == R.id.btn_switch_camera) {
            switchCamera();
        }
    }

    /**
     * Routes each call event by its "key_event" extra: 1 dials, 2 rings, 3 accepts, 4 rejects, 5
     * hangs up, 6 marks the call established, 7 ends it, 8 handles the peer switching call type, 9
     * plays a received emoji, 10 reports an error and 12 shows a message toast. Event 0, a missing
     * extra and unknown values do nothing.
     */
    private void handleIntent(Intent intent) {
        // Set before the switch, so even an event that does nothing marks the screen active.
        isActive = true;

        int event = intent.getIntExtra("key_event", 0);
        QRomLog.d("VideoCallActivity", "handleIntent, event : " + event);

        switch (event) {
            case 0: {
                break;
            }
            case 1: {
                // 打开VideoCallActivity且发起呼叫行为
                String userId = intent.getStringExtra("key_user_id");
                long callDelayTime = intent.getLongExtra("key_call_delay_time", 0L);
                // The "key_auto_accept" flag travels on as openCamera in dialOutgoingCall and ends
                // up as the call option's auto-accept.
                boolean reqVideoCall = intent.getBooleanExtra("key_auto_accept", false);
                dialOutgoingCall(userId, reqVideoCall, callDelayTime);
                break;
            }
            case 2: {
                // 打开VideoCallActivity且被呼叫行为
                addVideoView(true);
                String userId = intent.getStringExtra("key_user_id");
                // Defaults to -1 when the extra is missing, and handleIncomingCall then stores -1
                // as callId.
                int callId = intent.getIntExtra("key_call_id", -1);
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.msgType = 9;
                rtcCallManager.sendCustomMessage(callId, userId, chatMessage.toJson());
                handleIncomingCall(userId, callId);
                break;
            }
            case 3: {
                acceptCall();
                break;
            }
            case 4: {
                rejectCall();
                break;
            }
            case 5: {
                hangUpCall();
                break;
            }
            case 6: {
                String userId = intent.getStringExtra("key_user_id");
                int callId = intent.getIntExtra("key_call_id", -1);
                // Goes through onCallEstablished's call-id check, so an event for a call this
                // screen does not own changes nothing.
                onCallEstablished(callId, userId);
                break;
            }
            case 7: {
                int callId = intent.getIntExtra("key_call_id", -1);
                int callEndEvent = intent.getIntExtra("key_end_event", -1);
                String callEndDesc = intent.getStringExtra("key_end_desc");
                // The end handler shows its toast even for another call id, but closes the screen
                // only for this screen's call.
                onCallEnd(callId, callEndEvent, callEndDesc);
                break;
            }
            case 10: {
                int errCode = intent.getIntExtra("key_error_code", -1);
                String errMsg = intent.getStringExtra("key_error_msg");
                onError(errCode, errMsg);
                break;
            }
            case 8: {
                int type = intent.getIntExtra("key_call_type", 1);
                String uniqueId = intent.getStringExtra("key_sender");
                // Only a type 1 switch sent by the current peer changes the layout. isIncoming is
                // passed as true, so showAudioCallLayout does not auto-accept on the peer's
                // behalf. A missing "key_sender" extra makes equals throw here once friendInfo is
                // set.
                if (type == 1 && (friendInfo != null && uniqueId.equals(friendInfo.uniqueId))) {
                    showToast3("对方已切为语音通话");
                    showAudioCallLayout(true);
                }
                break;
            }
            case 9: {
                String emojiId = intent.getStringExtra("key_emoji_id");

                TvsLog.info("VideoCallActivity", "emojiId:" + emojiId);

                // The voice layout hides the video container and destroys the sprite player, so
                // emojis received there are dropped.
                if (videoContainer.getVisibility() == View.VISIBLE) {
                    showEmojiAnimation(emojiId);
                }
                break;
            }
            case 12: {
                String msg = intent.getStringExtra("key_msg");
                showToast3(msg);
                break;
            }
            default: {
                break;
            }
        }
    }


    /**
     * Moves the shared layout manager into the container and turns on the local camera, with the
     * flag as enableCamera's third argument; every caller here passes true. The login id is read
     * on the calling thread, and the view work runs through runOnUiThread, so this can be called
     * from any thread.
     */
    private void addVideoView(final boolean useRearCamera) {
        final String selfId = CallSignaling.getInstance().getLoginUserId();
        TvsLog.info("VideoCallActivity", "addVideoView selfId :" + selfId + ", openCamera: " + useRearCamera);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoContainer.removeAllViews();
                TVSRTCVideoLayoutManager layoutManager = rtcCallManager.getLayoutManager();
                ViewGroup vg = (ViewGroup) layoutManager.getParent();
                if (vg != null) {
                    vg.removeView(layoutManager);
                }
                layoutManager.setMySelfUserId(selfId);
                videoContainer.addView(layoutManager);
                rtcCallManager.enableCamera(selfId, true, useRearCamera);
                TvsLog.info("VideoCallActivity", "addVideoView layoutManager " + "selfId getWidth :" + layoutManager.getWidth() + ", getHeight" + layoutManager.getHeight());
            }
        });

    }

    private void showEmojiAnimation(String emojiId) {
        if (spritePlayer != null) {
            spritePlayer.play(emojiId);
        }
    }

    /**
     * Attaches the local view, then requests a call of type 2 with the given auto-accept flag.
     * Callers read callId right after this returns, and -1 is taken as failure.
     */
    private void startCall(String inviteeId, boolean autoAccept) {
        addVideoView(true);
        CallOption option = new CallOption();
        option.setCallType(2);
        // The flag from "key_auto_accept" ends up here. The local view is always added with true
        // whatever the flag is.
        option.setAutoAccept(autoAccept);
        callId = rtcCallManager.startCall(inviteeId, option, null);
    }

    /**
     * With no delay the call is requested at once, and the outgoing layout is shown only if callId
     * is not -1; otherwise onError closes the screen. With a delay, say 1500 ms, the outgoing
     * layout and ringback appear first and the call is requested 1.5 s later through uiHandler, so
     * destroying the screen in between cancels the dial. When the user is not among known friends,
     * a FriendsInfo carrying only the id stands in, so later code always has a non-null
     * friendInfo.
     */
    private void dialOutgoingCall(final String userId, final boolean openCamera, final long delayTime) {
        friendInfo = FriendsManager.getInstance().findByUniqueId(userId);
        if (friendInfo == null) {
            friendInfo = new FriendsInfo();
            friendInfo.uniqueId = userId;
        }
        if (delayTime <= 0L) {
            startCall(userId, openCamera);
            if (callId != -1) {
                showOutgoingUi(openCamera, friendInfo);
            } else {
                onError(-1, "请求通话失败");
            }
        } else {
            showOutgoingUi(openCamera, friendInfo);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCall(userId, openCamera);
                    if (callId == -1) {
                        onError(-1, "请求通话失败");
                    }
                }
            }, delayTime);
        }

        StatManager.trigger("videoCall_outConnecting");
    }

    private void handleIncomingCall(String userId, int callId) {
        // The 60 s timeout is queued before anything else. Only onCallEstablished removes it;
        // otherwise uiHandler shows a toast and finishes the screen.
        uiHandler.sendEmptyMessageDelayed(HANDLER_KEY_AUTO_HANG_UP_CALL_ON_OPPOSITE_TIME_OUT, 60000L);
        this.callId = callId;
        friendInfo = FriendsManager.getInstance().findByUniqueId(userId);
        if (friendInfo == null) {
            friendInfo = new FriendsInfo();
            friendInfo.uniqueId = userId;
        }
        showIncomingUi(friendInfo);
        StatManager.trigger("videoCall_inConnecting");
    }

    private void acceptCall() {
        // A non-zero result closes the screen at once. On success the screen waits for the
        // established event before switching layout.
        if (rtcCallManager.acceptCall(callId) != 0) {
            finish();
        }
    }

    private void rejectCall() {
        // The proxy's rejected flag is set whatever the result. Only 20004 closes the screen here;
        // otherwise closing waits for the end event.
        int ret = rtcCallManager.rejectCall(callId, "rejectCall");
        VideoCallProxy.getInstance(VideoCallActivity.this).setCallRejected(true);
        if (ret == 20004) {
            finish();
        }
    }

    private void hangUpCall() {
        // Only a 20004 result closes the screen here; otherwise closing waits for the end event.
        int ret = rtcCallManager.hangUp(callId, "hangUpCall");
        if (ret == 20004) {
            finish();
        }
    }


    /**
     * Ignores events for any other call id. For this call it marks the screen connected, removes
     * the unanswered-call timeout, plays sound 1004 and asks the engine to rotate the peer's view
     * by 270.
     */
    private void onCallEstablished(int callId, final String uniqueId) {
        TvsLog.info("VideoCallActivity", "onCallEstablish callId = " + callId + ", current : " + this.callId);
        if (this.callId != callId) {
            return;
        }
        isInvitedCall = true;

        uiHandler.removeMessages(HANDLER_KEY_AUTO_HANG_UP_CALL_ON_OPPOSITE_TIME_OUT);

        showToast3("通话连接成功");
        SoundPlayer.getInstance().play(1004);
        rtcCallManager.setRemoteViewRotation(uniqueId, 270, true);

        // The layout switch and the timer start are posted to uiHandler, so they run on the main
        // thread in the order posted.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                showConnectedUi();
                startCallTimer();
            }
        });
        //add touch event of scroll view for reset hide scroll view
        emojiScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        uiHandler.removeMessages(HANDLER_KEY_AUTO_DISMISS_CTRL);
                        uiHandler.sendEmptyMessageDelayed(HANDLER_KEY_AUTO_DISMISS_CTRL, 5000L);
                }
                return false;
            }
        });

        TVSRTCVideoLayoutManager layoutManager = rtcCallManager.getLayoutManager();
        if (layoutManager != null) {
            // Tapping the full-screen video toggles the controls. The listener is added only once
            // the call is connected.
            layoutManager.addFullViewClickListener(this::toggleControlsVisibility);
        }

        // showIncomingUi enables the proxy's auto-call and showOutgoingUi disables it, so this
        // flag tells the incoming and outgoing stats apart.
        if (VideoCallProxy.getInstance(VideoCallActivity.this).isAutoCallEnabled()) {
            StatManager.trigger("videoCall_inConnected");
        } else {
            StatManager.trigger("videoCall_outConnected");
        }
    }

    /**
     * Toggles the control area and both shadows, restarting the five-second auto-hide in both
     * directions. Hiding fades over 333 ms, then sets GONE and puts alpha back to 1.0. The alpha
     * reset matters because showConnectedUi later shows the area with setVisibility alone, and a
     * view left at alpha 0 would stay invisible. Showing sets VISIBLE first and then fades in over
     * 1000 ms.
     */
    private void toggleControlsVisibility() {
        TvsLog.debug("VideoCallActivity", "TVSRTCVideoLayoutManager OnFullVideoViewClickListener");
        uiHandler.removeMessages(HANDLER_KEY_AUTO_DISMISS_CTRL);
        uiHandler.sendEmptyMessageDelayed(HANDLER_KEY_AUTO_DISMISS_CTRL, 5000L); // 5秒
        if (autoDismissArea.getVisibility() == View.VISIBLE) {
            // 消失
            final StaggeredFadeAnimations.Builder builder = new StaggeredFadeAnimations.Builder(0);
            builder.addTarget(autoDismissArea, 0, 333, 1.0f, 0.0f);
            builder.addTarget(shadowTop, 0, 333, 1.0f, 0.0f);
            builder.addTarget(shadowBottom, 0, 333, 1.0f, 0.0f);
            builder.start();
            builder.setListener(new StaggeredFadeAnimations.Builder.TargetFinishListener() {
                @Override
                public void onTargetFinished(String target) {
                    autoDismissArea.setVisibility(View.GONE);
                    shadowTop.setVisibility(View.GONE);
                    shadowBottom.setVisibility(View.GONE);
                    autoDismissArea.setAlpha(1.0f);
                    shadowTop.setAlpha(1.0f);
                    shadowBottom.setAlpha(1.0f);
                }
            });
        } else {
            // 出现
            autoDismissArea.setVisibility(View.VISIBLE);
            shadowTop.setVisibility(View.VISIBLE);
            shadowBottom.setVisibility(View.VISIBLE);
            final StaggeredFadeAnimations.Builder builder = new StaggeredFadeAnimations.Builder(0);
            builder.addTarget(autoDismissArea, 0, 1000, 0.0f, 1.0f);
            builder.addTarget(shadowTop, 0, 1000, 0.0f, 1.0f);
            builder.addTarget(shadowBottom, 0, 1000, 0.0f, 1.0f);
            builder.start();
        }
    }

    /**
     * Each known end code picks a toast, and unknown codes show none; codes 30002, 30006 and 30007
     * also fire stats. Toasts are shown whatever the call id. Clearing isActive, sound 1005 and
     * the finish two seconds later happen only for this screen's call.
     */
    public void onCallEnd(int callId, int endEventId, String endDesc) {
        if (endEventId == 30001) {
            showToast3("通话已拒绝");
        } else if (endEventId == 30002) {
            if (!TextUtils.isEmpty(endDesc)) {
                showToast3(endDesc);
            } else {
                showToast3("通话被拒绝");
            }
            // The stat fires only when the end description is non-empty and contains the
            // sleep-mode text.
            if (!TextUtils.isEmpty(endDesc) && endDesc.contains("休息模式")) {
                StatManager.trigger("videoCall_rejectedSleep");
            }
        } else if (endEventId == 30003) {
            // The proxy clears its established flag before this event reaches the screen, so the
            // screen's own flag (set by the established event) tells.
            if (isInvitedCall) {
                // The duration is formatted as minutes and seconds from callDurationSeconds, with
                // minutes taken modulo 60, so hours are dropped. For example, 65 s gives 01分05秒
                // and 3725 s gives 02分05秒. Without a connection the cancel toast is shown instead.
                int minutes = (int) (callDurationSeconds / 60L) % 60;
                int seconds = (int) (callDurationSeconds % 60L);
                showToast3("通话结束，用时" + (minutes < 10 ? "0" : "") + minutes + "分" + (seconds < 10 ? "0" + seconds : "" + seconds) + "秒");
            } else {
                showToast3("通话已取消");
            }
        } else if (endEventId == 30004) {
            // Same duration toast as above for the other end code, with a different text when the
            // call never connected.
            if (isInvitedCall) {
                int minutes = (int) (callDurationSeconds / 60L) % 60;
                int seconds = (int) (callDurationSeconds % 60L);
                showToast3("通话结束，用时" + (minutes < 10 ? "0" : "") + minutes + "分" + (seconds < 10 ? "0" + seconds : "" + seconds) + "秒");
            } else {
                showToast3("通话被取消");
            }
        } else if (endEventId == 30006) {
            showToast3("占线中...");
            StatManager.trigger("videoCall_rejectedBusy");
        } else if (endEventId == 30005) {
            showToast3("有新通话被占线拒绝");
        } else if (endEventId == 30007) {
            showToast3("暂时无法接通，请稍后再试");
            StatManager.trigger("videoCall_rejectedTimeout");
        } else if (endEventId == 30008) {
            showToast3("连接中断");
        }
        if (this.callId != callId) {
            return;
        }
        isActive = false;
        SoundPlayer.getInstance().play(1005);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000L);

    }

    public void onError(int errorCode, final String errorMsg) {
        // Every error closes the screen. Code 20008 shows a fixed network toast and any other code
        // shows the given message. Because finish is posted after showToast3 posts its toast, the
        // toast is queued first.
        isActive = false;
        if (errorCode == 20008) {
            showToast3("网络不可用");
        } else {
            showToast3(errorMsg);
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Posting to the main-looper handler lets callers on any thread show toasts, and they appear
     * in the order posted.
     */
    private void showToast3(final String text) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.makeText(VideoCallActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * isIncoming is true when the peer switched (event 8) and false for the local button. When the
     * call is not yet connected, the switch is local and auto-call is on (the ringing incoming
     * screen), the call is accepted first, so the button doubles as voice answer. The method then
     * locks portrait and calls enableCamera with false as the third argument. It also destroys the
     * sprite player, so this screen plays no more emoji animations.
     */
    private void showAudioCallLayout(boolean isIncoming) {
        boolean isAutoCallEnabled = VideoCallProxy.getInstance(VideoCallActivity.this).isAutoCallEnabled();
        if (!isInvitedCall && !isIncoming && isAutoCallEnabled) {
            acceptCall();
        }
        isAudioMode = true;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        updateAudioModeState(true);
        rtcCallManager.enableCamera(CallSignaling.getInstance().getLoginUserId(), true, false);

        autoDismissArea.setVisibility(View.VISIBLE);
        autoDismissArea.setAlpha(1.0f);
        acceptButton.setTextColor(Color.WHITE);
        cancelButton.setTextColor(Color.WHITE);
        hangupButton.setTextColor(Color.WHITE);
        speakerButton.setTextColor(Color.WHITE);
        uiHandler.removeMessages(HANDLER_KEY_AUTO_DISMISS_CTRL);
        if (isInvitedCall) {//已经建立通话，显示当前视频通话
            // Route 1 is the one toggleSpeaker uses for speaker off, which matches isSpeakerOn
            // starting false.
            rtcCallManager.setAudioOutput(1);
            muteButton.setTextColor(Color.WHITE);
            updateMuteIcon(isMuted());

            TvsLog.info("VideoCallActivity", "mAutoDismissAres:" + autoDismissArea.getVisibility() + "," + autoDismissArea.getAlpha() + "layoutCallCtrl:" + callCtrlLayout.getVisibility() + "," + callCtrlLayout.getAlpha());
        }

        updateCallInfo(isIncoming, false, true, friendInfo);

        callTimeText.setVisibility(View.GONE);

        // scene updates
        videoCover.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);
        toAudioButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        shadowTop.setVisibility(View.GONE);
        shadowBottom.setVisibility(View.GONE);
        emojiButton.setVisibility(View.GONE);
        emojiScrollView.setVisibility(View.GONE);

        spriteView.setVisibility(View.GONE);
        spritePlayer.pause();
        spritePlayer.destroy();

        callCtrlLayout.setVisibility(View.VISIBLE);
        // Connected calls get time, mute, hang-up and speaker. Unconnected calls get the tips text
        // and cancel, plus accept only on the incoming screen where auto-call is on. The slot
        // views below follow the same split.
        audioCallTimeText.setVisibility(isInvitedCall ? View.VISIBLE : View.GONE);
        audioCallTipsText.setVisibility(isInvitedCall ? View.GONE : View.VISIBLE);
        muteButton.setVisibility(isInvitedCall ? View.VISIBLE : View.GONE);
        hangupButton.setVisibility(isInvitedCall ? View.VISIBLE : View.GONE);
        speakerButton.setVisibility(isInvitedCall ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(isInvitedCall ? View.GONE : View.VISIBLE);
        acceptButton.setVisibility(isInvitedCall ? View.GONE : isAutoCallEnabled ? View.VISIBLE : View.GONE);


        slotView0.setVisibility(isInvitedCall ? View.VISIBLE : View.GONE);
        slotView1.setVisibility(isInvitedCall ? View.VISIBLE : View.GONE);
        slotView2.setVisibility(View.GONE);
        slotView3.setVisibility(View.VISIBLE);
        slotView4.setVisibility(isInvitedCall ? View.GONE : View.VISIBLE);
        slotView5.setVisibility(isInvitedCall ? View.GONE : isAutoCallEnabled ? View.VISIBLE : View.GONE);
        slotView6.setVisibility(View.GONE);
        slotView7.setVisibility(View.GONE);
        slotView8.setVisibility(isInvitedCall ? View.VISIBLE : View.GONE);
    }

    /**
     * The Timer thread ticks once a second, starting immediately. Each tick posts updateCallTimer
     * to the main thread, since views may only be touched there. Only onDestroy cancels the timer.
     */
    private void startCallTimer() {
        callTimer = new Timer();
        callTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> updateCallTimer());
            }
        };

        callTimer.schedule(callTimerTask, 0L, 1000L);
    }

    private void updateCallTimer() {
        // Incrementing before formatting makes the first tick, at connection, show "00 : 01". For
        // example, 125 s gives minutes 2 and seconds 5, shown as "02 : 05". Minutes wrap modulo
        // 60, so 3600 s shows "00 : 00". Both the video and voice time views get the same text.
        callDurationSeconds++;
        int minutes = (int) (callDurationSeconds / 60L) % 60;
        int seconds = (int) (callDurationSeconds % 60L);
        if (timeBuilder == null) {
            timeBuilder = new StringBuilder();
        } else {
            timeBuilder.setLength(0);
        }
        timeBuilder.append(minutes < 10 ? "0" + minutes : minutes);
        timeBuilder.append(" : ");
        timeBuilder.append(seconds < 10 ? "0" + seconds : seconds);
        callTimeText.setText(timeBuilder.toString());
        audioCallTimeText.setText(timeBuilder.toString());
    }

    /**
     * The outgoing layout shows only hang-up, relabelled as cancel, and the to-audio button.
     * rearCamera only chooses the tip text through updateCallInfo. Auto-call is disabled here,
     * which later marks the call as outgoing for showAudioCallLayout and for the established stat.
     * Sound 1002 is started here, and onDestroy stops it.
     */
    private void showOutgoingUi(boolean rearCamera, FriendsInfo friendInfo) {
        videoContainer.setVisibility(View.VISIBLE);
        callCtrlLayout.setVisibility(View.VISIBLE);
        muteButton.setVisibility(View.GONE);
        acceptButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        hangupButton.setVisibility(View.VISIBLE);
        hangupButton.setText("取消");
        switchCameraButton.setVisibility(View.GONE);
        toAudioButton.setVisibility(View.VISIBLE);
        speakerButton.setVisibility(View.GONE);
        emojiButton.setVisibility(View.GONE);

        updateCallInfo(false, rearCamera, false, friendInfo);

        VideoCallProxy.getInstance(VideoCallActivity.this).disableAutoCall();
        SoundPlayer.getInstance().play(1002);

        slotView0.setVisibility(View.VISIBLE);
        slotView1.setVisibility(View.GONE);
        slotView2.setVisibility(View.GONE);
        slotView3.setVisibility(View.GONE);
        slotView4.setVisibility(View.GONE);
        slotView5.setVisibility(View.VISIBLE);
        slotView6.setVisibility(View.GONE);
        slotView7.setVisibility(View.GONE);
        slotView8.setVisibility(View.VISIBLE);
    }

    /**
     * The incoming layout shows accept, cancel relabelled as hang-up, and to-audio relabelled as
     * voice answer. Enabling auto-call lets showAudioCallLayout accept the call when voice answer
     * is tapped. Sound 1001 loops until onDestroy stops it.
     */
    private void showIncomingUi(FriendsInfo friendInfo) {
        videoContainer.setVisibility(View.VISIBLE);
        callCtrlLayout.setVisibility(View.VISIBLE);
        muteButton.setVisibility(View.GONE);
        acceptButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText("挂断");
        switchCameraButton.setVisibility(View.GONE);
        hangupButton.setVisibility(View.GONE);
        toAudioButton.setVisibility(View.VISIBLE);
        toAudioButton.setText("语音接听");
        speakerButton.setVisibility(View.GONE);
        emojiButton.setVisibility(View.GONE);

        updateCallInfo(true, false, false, friendInfo);

        VideoCallProxy.getInstance(VideoCallActivity.this).enableAutoCall();
        SoundPlayer.getInstance().playSound(1001, true);

        slotView0.setVisibility(View.VISIBLE);
        slotView1.setVisibility(View.GONE);
        slotView2.setVisibility(View.GONE);
        slotView3.setVisibility(View.GONE);
        slotView4.setVisibility(View.VISIBLE);
        slotView5.setVisibility(View.VISIBLE);
        slotView6.setVisibility(View.GONE);
        slotView7.setVisibility(View.GONE);
        slotView8.setVisibility(View.VISIBLE);
    }

    /**
     * Branches on isAudioMode, which is already true if voice was chosen before connecting. The
     * voice branch keeps the controls up with no auto-hide, routes audio to 1 and locks portrait.
     * The video branch shows emoji, switch-camera and the call time, and schedules the five-second
     * auto-hide.
     */
    private void showConnectedUi() {
        callInfoLayout.setVisibility(View.GONE);
        callCtrlLayout.setVisibility(View.VISIBLE);
        updateMuteIcon(isMuted());
        videoCover.setVisibility(View.GONE);
        acceptButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        hangupButton.setVisibility(View.VISIBLE);
        hangupButton.setText("挂断");
        switchCameraButton.setVisibility(View.GONE);
        if (isAudioMode) {
            slotView0.setVisibility(View.VISIBLE);
            slotView1.setVisibility(View.VISIBLE);
            slotView2.setVisibility(View.GONE);
            slotView3.setVisibility(View.VISIBLE);
            slotView4.setVisibility(View.GONE);
            slotView5.setVisibility(View.GONE);
            slotView6.setVisibility(View.GONE);
            slotView7.setVisibility(View.GONE);
            slotView8.setVisibility(View.VISIBLE);

            uiHandler.removeMessages(HANDLER_KEY_AUTO_DISMISS_CTRL);
            toAudioButton.setVisibility(View.GONE);
            speakerButton.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.GONE);
            callTimeText.setVisibility(View.GONE);
            muteButton.setVisibility(View.VISIBLE);
            rtcCallManager.setAudioOutput(1);
            muteButton.setTextColor(Color.WHITE);
            autoDismissArea.setVisibility(View.VISIBLE);
            shadowTop.setVisibility(View.GONE);
            shadowBottom.setVisibility(View.GONE);
            audioCallInfoLayout.setVisibility(View.VISIBLE);
            audioCallTimeText.setVisibility(View.VISIBLE);
            audioCallTipsText.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            updateAudioModeState(true);
        } else {
            slotView0.setVisibility(View.VISIBLE);
            slotView1.setVisibility(View.VISIBLE);
            slotView2.setVisibility(View.VISIBLE);
            slotView3.setVisibility(View.GONE);
            slotView4.setVisibility(View.GONE);
            slotView5.setVisibility(View.GONE);
            slotView6.setVisibility(View.VISIBLE);
            slotView7.setVisibility(View.VISIBLE);
            slotView8.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.VISIBLE);

            uiHandler.removeMessages(HANDLER_KEY_AUTO_DISMISS_CTRL);
            uiHandler.sendEmptyMessageDelayed(HANDLER_KEY_AUTO_DISMISS_CTRL, 5000L);
            toAudioButton.setText("切换语音");
            toAudioButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.GONE);
            emojiButton.setVisibility(View.VISIBLE);
            callTimeText.setVisibility(View.VISIBLE);
            muteButton.setVisibility(View.VISIBLE);
            updateAudioModeState(false);
        }
    }

    /**
     * Shows either the video or the voice info panel. Before connection it sets the tip text:
     * outgoing calls wait with one of two texts chosen by isOutgoingVideo, and incoming calls show
     * the invite text. After connection the tips are hidden and the time view for the current mode
     * is shown. friendInfo must be non-null; every caller passes the field set when dialing or
     * ringing.
     */
    private void updateCallInfo(boolean isIncoming, boolean isOutgoingVideo, boolean isAudioMode, FriendsInfo friendInfo) {
        if (isAudioMode) {
            callInfoLayout.setVisibility(View.GONE);
            audioCallInfoLayout.setVisibility(View.VISIBLE);
        } else {
            callInfoLayout.setVisibility(View.VISIBLE);
            audioCallInfoLayout.setVisibility(View.GONE);
        }

        if (!isInvitedCall) {
            if (!isIncoming) {//发起通话
                if (isOutgoingVideo) {
                    callTipsText.setText("正在接通...");
                    audioCallTipsText.setText("正在接通...");
                } else {
                    callTipsText.setText("正在等待对方应答...");
                    audioCallTipsText.setText("正在等待对方应答...");
                }
            } else {//接收通话
                callTipsText.setText("邀请你视频通话...");
                audioCallTipsText.setText("邀请你语音通话...");
            }
        } else {//已经建立通话，显示当前视频通话
            callTipsText.setVisibility(View.GONE);
            audioCallTipsText.setVisibility(View.GONE);
            if (isAudioMode) {
                callTimeText.setVisibility(View.GONE);
                audioCallTimeText.setVisibility(View.VISIBLE);

            } else {
                callTimeText.setVisibility(View.VISIBLE);
                audioCallTimeText.setVisibility(View.GONE);

            }
        }

        String name = friendInfo.getDisplayName();
        callerNameText.setText(name);
        audioCallerNameText.setText(name);

        callTipsText.setTextColor(Color.WHITE);
        callerNameText.setTextColor(Color.WHITE);
        audioCallTipsText.setTextColor(Color.WHITE);
        audioCallerNameText.setTextColor(Color.WHITE);

        callTimeText.setTextColor(Color.WHITE);
        audioCallTimeText.setTextColor(Color.WHITE);
    }

    /**
     * 更新静音图标，在点击麦克风时同步更新
     */
    private void updateMuteIcon(boolean state) {
        // The muted icon is the same in both modes, but the unmuted icon depends on isAudioMode,
        // so callers refresh it after switching modes, as showAudioCallLayout does.
        if (state) {
            muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.videocall_mute_on_selector, 0, 0);
        } else {
            if (!isAudioMode) {
                muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.videocall_mute1, 0, 0);
            } else {
                muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.videocall_mute_off_audio_selector, 0, 0);
            }
        }
    }

    /**
     * 点击麦克风调用方法
     */
    private void toggleMute() {
        // Flips the flag, pushes it to the engine, then refreshes the icon. The stat reports "1"
        // when the microphone is now muted.
        isMuted = !isMuted();
        rtcCallManager.setMicMute(isMuted);
        updateMuteIcon(isMuted);
        StatManager.reportEvent("videoCall_clickMute", new HashMap<String, String>() {
            {
                put("enabled", VideoCallActivity.this.isMuted ? "1" : "0");
            }
        });
    }

    private boolean isMuted() {
        return isMuted;
    }

    private void toggleSpeaker() {
        TvsLog.info("VideoCallActivity", "changeSpeakerOnStatus last isSpeakerOn = " + isSpeakerOn);

        // Route 2 is used when the speaker is turned on and route 1 when it is turned off. The
        // flag is stored after the engine call, and the headset receiver restores the icon from
        // it.
        boolean isSpeakerOn = !this.isSpeakerOn;
        if (isSpeakerOn) {
            rtcCallManager.setAudioOutput(2);
        } else {
            rtcCallManager.setAudioOutput(1);
        }
        this.isSpeakerOn = isSpeakerOn;
        updateSpeakerIcon(this.isSpeakerOn);
    }

    private void updateSpeakerIcon(boolean state) {
        int res = state ? R.drawable.videocall_speaker_on_selector : R.drawable.videocall_speaker_off_selector;
        speakerButton.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are throttled, and nothing is sent before a call has set friendInfo. The emoji
        // plays locally, then a msgType 8 message goes out with the label as emojiId, using the
        // proxy's current call id rather than callId. A receiving screen plays it by that same id
        // in its event 9 handler.
        if (!com.tencent.dingdang.speakermgr.util.ClickThrottle.allow()) {
            return;
        }
        if (friendInfo!= null) {
            playEmojiEffect(position);

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.msgType = 8;
            chatMessage.emojiId = emojiList.get(position).getLabel();
            rtcCallManager.sendCustomMessage(videoCallManager.getCurrentCallId(), friendInfo.uniqueId, chatMessage.toJson());
        }
    }

    private void playEmojiEffect(int position) {
        // Fires a per-emoji stat; the labels compared here must match those built in onCreate.
        String emojiName = emojiList.get(position).getLabel();
        if (spritePlayer != null) {
            spritePlayer.play(emojiName);
        }
        if ("kiss".equals(emojiName)) {
            StatManager.trigger("videoCall_clickEmojiKiss");
        } else if ("gift".equals(emojiName)) {
            StatManager.trigger("videoCall_clickEmojiGift");
        } else if ("love".equals(emojiName)) {
            StatManager.trigger("videoCall_clickEmojiLove");
        } else if ("coin".equals(emojiName)) {
            StatManager.trigger("videoCall_clickEmojiCoin");
        } else if ("bomb".equals(emojiName)) {
            StatManager.trigger("videoCall_clickEmojiBomb");
        }
    }

    private void switchCamera() {
        // Acts only when the home config extra allows switching; otherwise it shows the
        // version-upgrade toast. It flips the camera flag, switches the engine camera, and sends
        // the peer message 1003 with "0" when the front camera is now in use and "1" otherwise.
        BusinessExtra extra = HomeConfig.getInstance().getExtra();
        if (extra != null && extra.isSupportAppSwitchCamera()) {
            isFrontCamera = !isFrontCamera;

            TvsLog.info("VideoCallActivity", "switchCamera : " + isFrontCamera);

            rtcCallManager.switchCamera(isFrontCamera);
            rtcCallManager.sendCustomMessage(callId, videoCallManager.getCurrentUserId(),
                    ChatMessage.createMessage(1003,  isFrontCamera ? "0" : "1").toJson());

            StatManager.reportEvent("videoCall_clickSwitchCamera", new HashMap<String, String>() {
                {
                    put("cameraPos", VideoCallActivity.this.isFrontCamera + "");
                }
            });
        } else {
            ToastHelper.makeText(this, R.string.devrelation_permission_version_upgrade).show();
        }
    }

    private void updateAudioModeState(boolean isAudioMode) {
    }

    /**
     * Acts only in the voice layout. A "state" of 1 (headset plugged) greys out and disables the
     * speaker button. A "state" of 0 restores the icon from isSpeakerOn and enables the button
     * again. The audio route itself is left unchanged.
     */
    private class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        if (isAudioMode) {
                            speakerButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.videocall_speaker_disable, 0, 0);
                            speakerButton.setEnabled(false);
                        }
                    } else if (state == 0) {
                        if (isAudioMode) {
                            updateSpeakerIcon(isSpeakerOn);
                            speakerButton.setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Backs the grid with the same list that onCreate builds, using the position as item id. Each
     * item's index is a drawable resource id. A ViewHolder kept in the view's tag lets recycled
     * rows skip findViewById.
     */
    private class EmojiAdapter extends BaseAdapter {
        private Context context;
        private List<IndexedLabel> emojiItems;

        public EmojiAdapter(Context context, List<IndexedLabel> emojiItems) {
            this.context = context;
            this.emojiItems = emojiItems;
        }

        @Override
        public int getCount() {
            return emojiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return emojiItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.emoji_item_view, null);
                holder.emojiImage = convertView.findViewById(R.id.emoji_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IndexedLabel indexedLabel = emojiItems.get(position);
            holder.emojiImage.setImageResource(indexedLabel.getIndex());

            return convertView;
        }

        class ViewHolder {
            ImageView emojiImage;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_call;
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * 表情动画回调
     */
    SpritePlayer.SpriteListener spriteCallback = new SpritePlayer.SpriteListener() {

        @Override
        public void onLoaded() {
            TvsLog.info("VideoCallActivity", "SpritePlayer.Callback onStarted");
            if (autoDismissArea.getVisibility() == View.VISIBLE) {
                wasAutoDismissShown = true;
            } else {
                wasAutoDismissShown = false;
            }

            final StaggeredFadeAnimations.Builder builder = new StaggeredFadeAnimations.Builder(0);
            builder.addTarget(autoDismissArea, 0, 333, 1.0f, 0.0f);
            builder.start();
            builder.setListener(new StaggeredFadeAnimations.Builder.TargetFinishListener() {
                @Override
                public void onTargetFinished(String target) {
                    TvsLog.info("VideoCallActivity", "SpritePlayer.Callback onStarted setAnimEndListener onEnd");
                    if (videoContainer.getVisibility() == View.VISIBLE) {
                        autoDismissArea.setVisibility(View.GONE);
                        autoDismissArea.setAlpha(1.0f);
                    } else {
                        autoDismissArea.setVisibility(View.VISIBLE);
                        autoDismissArea.setAlpha(1.0f);
                    }
                }
            });
        }

        @Override
        public void onPaused() {
            TvsLog.info("VideoCallActivity", "SpritePlayer.Callback onPaused");
        }

        @Override
        public void onRelease() {
            TvsLog.info("VideoCallActivity", "SpritePlayer.Callback onResumed");
        }

        @Override
        public void onFrame() {
            TvsLog.info("VideoCallActivity", "SpritePlayer.Callback onLooped");
        }

        @Override
        public void onFinished() {
            TvsLog.info("VideoCallActivity", "SpritePlayer.Callback onStopped");
            if (wasAutoDismissShown) {
                autoDismissArea.setVisibility(View.VISIBLE);
                final StaggeredFadeAnimations.Builder builder = new StaggeredFadeAnimations.Builder(0);
                builder.addTarget(autoDismissArea, 0, 1000, 0.0f, 1.0f);
                builder.start();
            }

            if (videoContainer.getVisibility() == View.VISIBLE) {
                uiHandler.removeMessages(HANDLER_KEY_AUTO_DISMISS_CTRL);
                uiHandler.sendEmptyMessageDelayed(HANDLER_KEY_AUTO_DISMISS_CTRL, 5000L);
            }
        }
    };

    /**
     * Bound to the main looper, so messages and runnables posted from the timer thread or engine
     * callbacks run on the UI thread. As a field initializer it exists before onCreate runs.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {


        @Override
        public void handleMessage(Message message) {
            // Same hide sequence as toggleControlsVisibility, including the alpha reset.
            if (message.what == HANDLER_KEY_AUTO_DISMISS_CTRL) {
                TvsLog.info("VideoCallActivity", "handleMessage HANDLER_KEY_AUTO_DISMISS_CTRL");
                final StaggeredFadeAnimations.Builder builder = new StaggeredFadeAnimations.Builder(0);
                builder.addTarget(autoDismissArea, 0, 333, 1.0f, 0.0f);
                builder.addTarget(shadowTop, 0, 333, 1.0f, 0.0f);
                builder.addTarget(shadowBottom, 0, 333, 1.0f, 0.0f);
                builder.start();
                builder.setListener(new StaggeredFadeAnimations.Builder.TargetFinishListener() {
                    @Override
                    public void onTargetFinished(String target) {
                        autoDismissArea.setVisibility(View.GONE);
                        shadowTop.setVisibility(View.GONE);
                        shadowBottom.setVisibility(View.GONE);

                        autoDismissArea.setAlpha(1.0f);
                        shadowTop.setAlpha(1.0f);
                        shadowBottom.setAlpha(1.0f);
                    }
                });
            } else if (message.what == HANDLER_KEY_AUTO_HANG_UP_CALL_ON_OPPOSITE_TIME_OUT) {
                // Reached 60 s after an incoming call arrived with no established event. finish
                // leads to onDestroy, which stops the call.
                showToast3("对方已掉线，视频通话已自动挂断");
                finish();
            }
        }
    };


}
