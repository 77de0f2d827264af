/*
 * Runs the home screen for the currently chosen speaker. It has two tabs: a grid of function
 * tiles, and a web page for remote media control. A popup list in the title bar switches between
 * bound devices. onCreate registers a media-status broadcast receiver, builds the device popup,
 * subscribes to MainViewModel's LiveData streams and registers a child-lock listener; the view
 * model then drives the UI through those observers with device lists, the current and switched
 * relation, device info, missed-call caller ids, monitor permissions and token failures. The
 * mediaTabSelected flag is shared by the tab, resume, popup-arrow and device-switch code, and
 * several first-use hints are kept in preference flags that tile taps clear and showFirstUseTips
 * and refreshMonitorTabs read back.
 */
package com.tencent.dingdang.speakermgr.home;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.ai.tvs.relation.DeviceInfo2;
import com.tencent.ai.tvs.relation.DeviceRelationItem;
import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.web.TVSWebController;
import com.tencent.common.PermissionUtils;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.activity.CustomWallpaperActivity;
import com.tencent.dingdang.speakermgr.activity.PermissionTipsActivity;
import com.tencent.dingdang.speakermgr.child.ChildLockManager;
import com.tencent.dingdang.speakermgr.child.ChildProtectManager;
import com.tencent.dingdang.speakermgr.child.view.LockTipsView;
import com.tencent.dingdang.speakermgr.relation.PermissionDetail;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.devicectrl.DeviceStatusManager;
import com.tencent.dingdang.speakermgr.devicectrl.MediaController;
import com.tencent.dingdang.speakermgr.devicectrl.ui.MediaControlBar;
import com.tencent.dingdang.speakermgr.devicemessage.DeviceMessageHandler;
import com.tencent.dingdang.speakermgr.home.a.DevItemInfo;
import com.tencent.dingdang.speakermgr.home.a.DevListAdapter;
import com.tencent.dingdang.speakermgr.home.b.BusinessExtra;
import com.tencent.dingdang.speakermgr.home.b.ChildStatus;
import com.tencent.dingdang.speakermgr.home.b.HomeConfig;
import com.tencent.dingdang.speakermgr.home.b.IconUrls;
import com.tencent.dingdang.speakermgr.home.d.GridAdapter;
import com.tencent.dingdang.speakermgr.home.d.GridSpacingDecoration;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.ClickThrottle;
import com.tencent.dingdang.speakermgr.util.PrefUtils;
import com.tencent.dingdang.speakermgr.util.image.ImageFetcher;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.util.misc.NetworkUtils;
import com.tencent.dingdang.speakermgr.webview.BusinessEventAdapter;
import com.tencent.dingdang.speakermgr.webview.TvsWebViewEx;
import com.tencent.dingdang.speakermgr.webview.WebLauncher;
import com.tencent.dingdang.speakermgr.webview.WebViewCallback;
import com.tencent.dingdang.speakermgr.widget.HomeGridItemView;
import com.tencent.dingdang.speakermgr.widget.PermissionTipsView;
import com.tencent.flutter.FlutterNavigator;
import com.tencent.qlauncher.paging.RunnableQueue;
import com.tencent.videocall.MissedCallMgr;
import smart.speaker.service.QubeNotifyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each grid tile tap arrives at onClick(int, HomeGridItemView) and each header tap at
 * onClick(View). onCreate relies on the views and functionAdapter already existing when
 * initDevListPopup anchors to titleLayout and showFirstUseTips highlights tiles, so initViews must
 * have run during super.onCreate.
 */
public class ScreenMainActivity extends PermissionTipsActivity implements View.OnClickListener, GridAdapter.OnItemClickListener {

    private MainViewModel mainViewModel;

    private View titleLayout;
    private TextView titleText;
    private ImageView notificationImage;
    private ImageView indicatorImage;
    private ListPopupWindow devicePopup;
    private DevListAdapter devListAdapter;
    /**
     * Last child-lock status built by the lock listener; it is replaced on every onLocked or
     * onUnlocked callback.
     */
    private ChildStatus lockInfo;
    private LockTipsView lockTipsView;
    private FrameLayout tipsLayout;
    private ImageView deviceIcon;
    private RecyclerView recyclerView;

    private GridAdapter functionAdapter;
    /**
     * Popup position picked last, used to ignore a repeated pick; updateDevListPopup resets it to
     * -1 each time the list is rebuilt.
     */
    private int selectedIndex;
    private ImageView avatarLockImage;
    /**
     * True while the remote-control tab is shown; it decides dark or light header icons, the title
     * color, and whether onResume and switchDevice touch the media web page.
     */
    private boolean mediaTabSelected;
    private ImageView scanImage;
    private ImageView leftImage;
    private View homeFunctionView;
    private View deviceBgView;
    private TvsWebViewEx musicWebView;
    private MediaControlBar mediaControlBar;
    /**
     * Set only by the page listener's onPageFinished and cleared at the start of every
     * loadMusicWebPage call.
     */
    private boolean musicPageLoaded;
    private ImageView notiLeftImage;
    /**
     * Queue on the main looper; lock-icon visibility changes are posted through it instead of
     * being applied directly inside the lock callback.
     */
    private RunnableQueue uiHandler;

    /**
     * Listens for "broadcast_media_status_changed"; it is registered in onCreate and must be
     * unregistered in onDestroy.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A missing extra reads as 0 and is ignored; types 1 to 4 all just redraw the media
            // control bar, and any other value does nothing.
            int type = intent.getIntExtra("rsp_key", 0);
            if (type == 1 || type ==
                             2) {
                if (mediaControlBar != null) {
                    mediaControlBar.updateUi();
                }
            } else if (type == 3 || type == 4) {
                if (mediaControlBar != null) {
                    mediaControlBar.updateUi();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvsLog.debug("ScreenMainActivity", "---------onCreate---------");
        // Registered before the other setup so media status changes are caught from the start; the
        // matching unregisterReceiver call is in onDestroy.
        registerReceiver(statusReceiver, new IntentFilter("broadcast_media_status_changed"));

        uiHandler = new RunnableQueue(Looper.getMainLooper());

        // The popup and its adapter are built before the view model is wired, so they already
        // exist when onDeviceListChanged later rebuilds the device list.
        initDevListPopup();
        initViewModel();
        registerChildLockListener();
        showFirstUseTips();

        observeHomeMonitor();
        PermissionUtils.showNotificationGuide(this);

        StatManager.trigger("home_enter");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TvsLog.info("ScreenMainActivity", "onNewIntent");
        // A new intent to the running activity reloads the device relations with the same true
        // flag used on first creation.
        mainViewModel.loadDevRelations(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        QubeNotifyManager.getInstance().resume();
        // 立即刷新当前的童锁状态
        ChildLockManager.getInstance().refreshLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground lets the view model retry whatever loading it still has
        // pending.
        mainViewModel.retryLoad();
        // 取消屏蔽弹出消息
        DeviceMessageHandler.getInstance().setSuppressed(false);

        // The media page and device status are refreshed on resume only when the remote-control
        // tab is active.
        if (mediaTabSelected) {
            refreshDeviceControl();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mainViewModel.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The lock listener is cleared so the ChildLockManager singleton stops calling back into
        // this destroyed activity.
        unregisterReceiver(statusReceiver);
        ChildLockManager.getInstance().setLockListener(null);
        /* 持久化保存 MissedCalls 的信息 */
        MissedCallMgr.getInstance().saveMissedCalls();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TvsLog.debug("ScreenMainActivity", "onActivityResult requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data);
        // 11100 is the request code openScanner passes to startBindWaiting; only a successful
        // binding reloads the list, and it does so with false, unlike onCreate and onNewIntent.
        if (requestCode == 11100 && resultCode == Activity.RESULT_OK) {
            // 重新获取设备列表
            mainViewModel.loadDevRelations(false);
        }
    }

    @Override
    protected PermissionTipsView getPermissionTipsView() {
        return findViewById(R.id.layout_permission_tips);
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleLayout = findViewById(R.id.screen_head_bar_title_layout);
        titleText = findViewById(R.id.screen_head_bar_title);
        notificationImage = findViewById(R.id.screen_head_bar_notification);
        indicatorImage = findViewById(R.id.screen_head_bar_indicator);
        titleLayout.setOnClickListener(this);

        notiLeftImage = findViewById(R.id.screen_head_bar_left_image_noti);

        findViewById(R.id.screen_head_bar_left).setOnClickListener(this);
        findViewById(R.id.screen_head_bar_right).setOnClickListener(this);

        scanImage = findViewById(R.id.scan);
        leftImage = findViewById(R.id.screen_head_bar_left_image);
        leftImage.setImageResource(R.drawable.user_center_light);

        avatarLockImage = findViewById(R.id.screen_main_avatar_lock);
        tipsLayout = findViewById(R.id.layout_tips);
        deviceIcon = findViewById(R.id.device_ic);
        recyclerView = findViewById(R.id.recyclerView);

        // Function tiles are laid out three per row; tile positions are the indices handled in
        // onClick(int, HomeGridItemView).
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        functionAdapter = new GridAdapter();
        functionAdapter.setListener(this);
        recyclerView.setAdapter(functionAdapter);

        homeFunctionView = findViewById(R.id.home_function);
        deviceBgView = findViewById(R.id.device_bg);

        musicWebView = findViewById(R.id.media_webView);
        mediaControlBar = findViewById(R.id.media_control_bar);
        ImageView ivTabHome = findViewById(R.id.iv_tab_home_function);
        ImageView ivTabRm = findViewById(R.id.iv_tab_remote_control);
        TextView tvTabHome = findViewById(R.id.tv_tab_home_function);
        TextView tvTabRm = findViewById(R.id.tv_tab_remote_control);

        // The home tab starts selected, which matches mediaTabSelected defaulting to false.
        ivTabHome.setSelected(true);
        tvTabHome.setSelected(true);

        // Both tab listeners capture the same four tab views, so each selection method can flip
        // all of them in one place.
        findViewById(R.id.tab_home_function).setOnClickListener(v -> {
            selectHomeTab(ivTabHome, tvTabHome, ivTabRm, tvTabRm, v);
        });
        findViewById(R.id.tab_remote_control).setOnClickListener(v -> {
            selectMediaTab(ivTabHome, tvTabHome, ivTabRm, tvTabRm, v);
        });
    }

    /**
     * Shows the function grid and marks only the home tab's icon and label as selected.
     */
    private void selectHomeTab(ImageView ivTabHome, TextView tvTabHome, ImageView ivTabRm, TextView tvTabRm, View v) {
        showHomeFunction();

        ivTabHome.setSelected(true);
        tvTabHome.setSelected(true);
        ivTabRm.setSelected(false);
        tvTabRm.setSelected(false);
    }

    /**
     * Shows the remote-control page and marks only the remote tab's icon and label as selected.
     */
    private void selectMediaTab(ImageView ivTabHome, TextView tvTabHome, ImageView ivTabRm, TextView tvTabRm, View v) {
        showRemoteControl();

        ivTabHome.setSelected(false);
        tvTabHome.setSelected(false);
        ivTabRm.setSelected(true);
        tvTabRm.setSelected(true);
    }

    /**
     * Restores the light header icons and white title used over the device background, and hides
     * both the web page and the control bar.
     */
    private void showHomeFunction() {
        mediaTabSelected = false;
        mediaControlBar.setIsPendingShow(false);

        scanImage.setImageResource(R.drawable.screen_main_add_device);
        indicatorImage.setImageResource(R.drawable.arrow_down);
        leftImage.setImageResource(R.drawable.user_center_light);

        homeFunctionView.setVisibility(View.VISIBLE);
        deviceBgView.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        musicWebView.setVisibility(View.GONE);
        mediaControlBar.setVisibility(View.GONE);
        titleText.setTextColor(Color.WHITE);
    }

    /**
     * mediaTabSelected is set before refreshDeviceControl runs, because that method tests the flag
     * to decide whether a missing network is reported.
     */
    private void showRemoteControl() {
        StatManager.trigger("home_tab_media_control_click");
        mediaTabSelected = true;
        mediaControlBar.setIsPendingShow(true);
        mediaControlBar.updateUi();

        scanImage.setImageResource(R.drawable.screen_main_add_device_black);
        indicatorImage.setImageResource(R.drawable.arrow_down_black);
        leftImage.setImageResource(R.drawable.user_center_dark);

        homeFunctionView.setVisibility(View.GONE);
        deviceBgView.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        musicWebView.setVisibility(View.VISIBLE);
        titleText.setTextColor(Color.BLACK);

        refreshDeviceControl();
    }

    /**
     * Both callers run this only while mediaTabSelected is true, so in practice the network check
     * alone decides the branch: with no connection only a toast appears; otherwise the page is
     * loaded if needed, the online status is re-queried and speaker info is synced.
     */
    private void refreshDeviceControl() {
        if (!NetworkUtils.isNetworkConnected(getApplicationContext()) && mediaTabSelected) {
            showToast(getString(R.string.network_not_connect));
        } else {
            // musicPageLoaded becomes true only in onPageFinished, so a load that never finished is
            // started again on the next refresh.
            if (!musicPageLoaded) {
                loadMusicWebPage();
            }

            DeviceStatusManager deviceStatusManager = DeviceStatusManager.getInstance();
            // The lambda runs checkDeviceOnline once refreshOnlineStatus reports back, so the
            // offline toast reflects the refreshed status.
            deviceStatusManager.refreshOnlineStatus(() -> checkDeviceOnline(deviceStatusManager));

            MediaController.getInstance().syncSpeakerInfo();
        }
    }

    private void checkDeviceOnline(DeviceStatusManager deviceStatusManager) {
        if (!deviceStatusManager.isOnline()) {
            showToast(getString(R.string.device_ctrl_offline));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.screen_head_bar_left) {
            StatManager.trigger("home_clickUserCenter");
            FlutterNavigator.startUserCenter(this);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (v.getId() == R.id.screen_head_bar_right) {
            // Scanning needs the camera, so openScanner is handed to checkPermissions as the
            // action for the CAMERA permission.
            checkPermissions(new String[]{Manifest.permission.CAMERA}, this::openScanner, null);
        } else if (v.getId() == R.id.screen_head_bar_title_layout) {
            // The title opens the device popup only when it is not already showing;
            // showDevListPopup repeats the isShowing check.
            if (devicePopup != null && !devicePopup.isShowing()) {
                showDevListPopup();
            }
        }
    }

    private void openScanner() {
        StatManager.trigger("home_clickScan");
        // The request code 11100 is the one onActivityResult tests before reloading the device
        // list.
        FlutterNavigator.startBindWaiting(this, 11100);
    }

    /**
     * Taps that ClickThrottle.allowAfter(1000L) rejects are logged and dropped before the index
     * dispatch.
     */
    @Override public void onClick(int index, HomeGridItemView v) {
        if (!ClickThrottle.allowAfter(1000L)) {
            TvsLog.info("ScreenMainActivity", "ClickUtil Valid false");
            return;
        }
        TvsLog.info("ScreenMainActivity", "onClick index:" + index);
        // Indices follow the tile order: 0 video call, 1 home monitor, 2 family gallery, 3 AI
        // trainer, 4 skill document page, 5 child protection, 6 smart-home page, 7 device
        // settings; any other index does nothing.
        switch (index) {
            case 0:
                StatManager.trigger("home_clickVideoCall");
                // checkTrtcSupport already shows the upgrade toast and re-requests device info, so
                // this case only records the failure stat and stops.
                if (!checkTrtcSupport()) {
                    StatManager.trigger("home_clickVideoCall_failed_not_support_trtc");
                    return;
                }
                // The call status is checked only after the camera request succeeds, through
                // requestCameraThen.
                requestCameraThen(() -> startVideoCall(v));
                break;
            case 1:
                StatManager.trigger("home_clickVideoMonitor");
                if (!checkTrtcSupport()) {
                    StatManager.trigger("home_clickVideoMonitor_failed_not_support_trtc");
                    return;
                }

                // Tapping the tile clears its badge and highlight and resets both monitor
                // first-use flags to false, so refreshMonitorTabs shows no hint again until a
                // PermissionDetail with source 1 sets them back to true.
                functionAdapter.deselectItem(1);
                functionAdapter.clearHighlight(1);
                // 回家瞧瞧: 重置第一次显示弹窗
                PrefUtils.putBoolean3(this, "SP_KEY_HOME_MONITOR_PERMISSION_ON_FIRST", false);
                PrefUtils.putBoolean3(this, "SP_KEY_HOME_MONITOR_PERMISSION_OFF_FIRST", false);
                RelationsManager relationMgr = RelationsManager.getInstance();
                // Owners go straight to the monitor; anyone else first reloads the current
                // relation, and the monitor check runs in the callback against the fresh data.
                if (relationMgr.isCurrentUserOwner()) {
                    StatManager.trigger("home_clickVideoMonitorAdmin");
                    startHomeMonitor();
                } else {
                    relationMgr.reloadCurrentRelation((Runnable) () -> checkMonitorPermission(relationMgr));
                }
                break;
            case 2:
                openFamilyGallery();
                break;
            case 3:
                openAiTrainer();
                break;
            case 4:
                StatManager.trigger("home_clickSkillCenter");
                WebLauncher.openUrl(this, WebLauncher.buildUrl("/v1/app/doc.html"));
                break;
            case 5:
                StatManager.trigger("home_clickChildConfig");
                functionAdapter.deselectItem(5);
                // Clearing this flag stops showFirstUseTips from selecting tile 5 again.
                PrefUtils.putBoolean3(this, "sp_key_distance_protect_first_use", false);
                mainViewModel.requestCurrentDeviceInfo();
                FlutterNavigator.startChildProtect(this);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case 6:
                WebLauncher.openUrl(this, WebLauncher.buildUrl("/dingdangsmartHome"));
                break;
            case 7:
                StatManager.trigger("home_clickDeviceSetting");
                FlutterNavigator.startSettingHome(this, 1);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            default:
                break;
        }
    }

    private void startVideoCall(HomeGridItemView v) {
        handleVideoCallStatus(v);
    }

    /**
     * Decision chain: a relation whose productId lacks the expected key gets the non-admin toast,
     * a missing monitor permission gets the request toast, a missing or unsupported business extra
     * gets the upgrade toast, and only the remaining case reaches startHomeMonitor. The relation
     * is read from the RelationsManager singleton, not from the parameter.
     */
    private void checkMonitorPermission(RelationsManager relationMgr) {
        DeviceInfo2 currentRelation = RelationsManager.getInstance().getCurrentRelationInfo();
        boolean isManager =
                currentRelation != null && !TextUtils.isEmpty(
                        currentRelation.productId) && currentRelation.productId.contains(
                        "YOUR_TVS_PRODUCT_KEY");
        if (isManager) {
            if (!relationMgr.hasHomeMonitorPermission()) {
                ToastHelper.make(this, R.string.devrelation_permission_request).show();
            } else {
                BusinessExtra businessExtra = HomeConfig.getInstance().getExtra();

                if (businessExtra != null &&
                    businessExtra.isSupported()) {
                    startHomeMonitor();
                } else {
                    ToastHelper.make(this, R.string.devrelation_permission_version_upgrade).show();
                }
            }
        } else {
            ToastHelper.make(this, "非管理员暂不支持使用此功能").show();
        }
    }

    /**
     * Returns true only when HomeConfig holds a business extra that reports itself supported; on
     * false it shows the upgrade toast and asks the view model for current device info.
     */
    private boolean checkTrtcSupport() {
        BusinessExtra businessExtra = HomeConfig.getInstance().getExtra();
        /* 检查当前设备是否支持 TRTC */
        boolean valid = true;
        if (businessExtra == null) {
            TvsLog.warn("ScreenMainActivity", "checkSupportTRTCAndNotify businessExtra is null");
            valid = false;
        } else if (!businessExtra.isSupported()) {
            TvsLog.warn("ScreenMainActivity", "checkSupportTRTCAndNotify isSupportTrtc ：false");
            valid = false;
        }
        if (!valid) {
            ToastHelper.make(this, R.string.devrelation_permission_version_upgrade).show();
            mainViewModel.requestCurrentDeviceInfo();
        }
        return valid;
    }

    /**
     * STATUS_OPEN hides the tile's red dot, LOADING and NO_LIST show toasts, LOGOUT shows a toast
     * and logs out, and NO_SIG and any other value, null included, do nothing.
     */
    private void handleVideoCallStatus(HomeGridItemView view) {
        MainViewModel.ViewStatus status = mainViewModel.getCallStatus(MainViewModel.CallType.TYPE_CALL);
        if (status == MainViewModel.ViewStatus.STATUS_OPEN) {
            view.hidePoint();
        } else if (status == MainViewModel.ViewStatus.STATUS_LOADING) {
            showToast("正在加载联系人列表，请稍后再试");
        } else if (status == MainViewModel.ViewStatus.STATUS_LOGOUT) {
            showToast("登录状态已过期，请重新登录");
            TvsLog.info("ScreenMainActivity", "ScreenMainAct_videoCall_logout");
            logOut();
        } else if (status == MainViewModel.ViewStatus.STATUS_NO_SIG) {
            // 忽略
        } else if (status == MainViewModel.ViewStatus.STATUS_NO_LIST) {
            showToast("拉取好友为空");
        }
    }

    /**
     * Same status handling as handleVideoCallStatus, except that STATUS_OPEN only writes a debug
     * log here.
     */
    private void startHomeMonitor() {
        MainViewModel.ViewStatus viewStatus = mainViewModel.getCallStatus(MainViewModel.CallType.TYPE_LOOK);
        if (viewStatus == MainViewModel.ViewStatus.STATUS_OPEN) {
            TvsLog.debug("ScreenMainActivity", "startHomeMonitor STATUS_OPEN");
        } else if (viewStatus == MainViewModel.ViewStatus.STATUS_LOADING) {
            showToast("回家瞧瞧模块正在加载中");
        } else if (viewStatus == MainViewModel.ViewStatus.STATUS_LOGOUT) {
            showToast("登录状态已过期，请重新登录");
            TvsLog.info("ScreenMainActivity", "ScreenMainAct_homeMonitor_logout");
            logOut();
        } else if (viewStatus == MainViewModel.ViewStatus.STATUS_NO_SIG) {
            // 忽略
        } else if (viewStatus == MainViewModel.ViewStatus.STATUS_NO_LIST) {
            showToast("拉取好友为空");
        }
    }

    /**
     * Clears both the tile highlight and the preference that showFirstUseTips reads for tile 2, so
     * the wallpaper hint never comes back.
     */
    private void openFamilyGallery() {
        TvsLog.info("ScreenMainActivity", "startFamilyGallery");
        StatManager.trigger("home_clickFamilyGallery");
        functionAdapter.clearHighlight(2);
        PrefUtils.putBoolean3(this, "sp_key_custom_wallpaper_first_use", false);
        startActivity(new Intent(this, CustomWallpaperActivity.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * The highlight and first-use flag are cleared before the owner check, so non-owners also lose
     * the hint even though they only get a permission toast.
     */
    private void openAiTrainer() {
        functionAdapter.clearHighlight(3);

        PrefUtils.putBoolean3(this, "sp_key_ai_trainer_first_use", false);

        /* 仅管理员可以访问 */
        if (RelationsManager.getInstance().isCurrentUserOwner()) {
            StatManager.trigger("home_clickAITrainer");
            WebLauncher.openUrl(this, WebLauncher.buildUrl("/ugc"));
        } else {
            showToast(getString(R.string.devrelation_permission_limit));
        }
    }

    ///--------------------------- 设备列表 Start ----------------------------///

    private void initDevListPopup() {
        // Modal, so taps outside close the popup; the width must be set here because
        // showDevListPopup uses getWidth to center it under titleLayout.
        devicePopup = new ListPopupWindow(this);
        devicePopup.setModal(true);
        int width = getResources().getDimensionPixelOffset(R.dimen.devlist_popupwin_width);
        devicePopup.setWidth(width);
        devicePopup.setAnchorView(titleLayout);
        Drawable bg = getResources().getDrawable(R.drawable.multipanel_bg);
        devicePopup.setBackgroundDrawable(bg);
        ListView listView = devicePopup.getListView();
        if (listView != null) {
            listView.setDividerHeight(1);
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.panel_divider_color)));
        }

        devListAdapter = new DevListAdapter(this);
        devicePopup.setAdapter(devListAdapter);
    }

    /* 更新pop中的列表 */
    private void updateDevListPopup(List<DeviceRelationItem> relationItems, String curDsn) {
        TvsLog.debug("ScreenMainActivity", "updateDevListPopup items=" + relationItems + ", " +
                                        "focusDSN = " + curDsn);
        if (relationItems.size() > 1) {
            indicatorImage.setVisibility(View.VISIBLE);

            List<DevItemInfo> devItemInfos = buildDevItems(relationItems);
            markDevItemStates(devItemInfos, curDsn);
            devListAdapter.setItems(devItemInfos);

            // Starting at -1 instead of the current device's position means even a first pick of
            // the already-current device goes through setCurrentRelation.
            selectedIndex = -1;
            devicePopup.setOnItemClickListener((parent, view, position, id) -> {
                if (selectedIndex == position) { // 重复选择了同一项
                    devicePopup.dismiss();
                    return;
                }
                selectedIndex = position;
                // relationItems is the list captured at the last rebuild, and popup positions map
                // straight onto it because buildDevItems keeps the same order.
                DeviceRelationItem relation = relationItems.get(position);
                mainViewModel.setCurrentRelation(relation);
                if (relation != null && relation.device != null) {
                    markDevItemStates(devItemInfos, relation.device.dsn);
                    devListAdapter.setItems(devItemInfos);
                }
                // Tile 0's missed-call mark is cleared after a pick; updateIncomingCallState and
                // switchDevice select it again when the new device has a missed call.
                functionAdapter.deselectItem(0);
                devicePopup.dismiss();
            });
            // On dismiss the arrow goes back to pointing down, in the color of the current tab.
            devicePopup.setOnDismissListener(this::updatePopupArrow);
        } else { // 设备数目是1个时，不显示设备列表
            indicatorImage.setVisibility(View.GONE);
        }
    }

    private void updatePopupArrow() {
        indicatorImage.setImageResource(mediaTabSelected ? R.drawable.arrow_down_black : R.drawable.arrow_down);
    }

    /**
     * Changes the header before showing: the missed-call bell is hidden and the arrow points up.
     */
    private void showDevListPopup() {
        // 设备列表已经显示出来了，不需要再显示
        if (devicePopup.isShowing()) {
            return;
        }

        // 显示设备列表时，对设备未来电不响应
        notificationImage.setVisibility(View.GONE);

        indicatorImage.setImageResource(mediaTabSelected ? R.drawable.arrow_up_black : R.drawable.arrow_up);
        // 居中显示，需要先获取PopupWindow宽度才能计算此值
        int xOffset = (titleLayout.getWidth() - devicePopup.getWidth()) / 2;
        int yOffset = getResources().getDimensionPixelOffset(R.dimen.devlist_popupwin_yoffset);
        devicePopup.setHorizontalOffset(xOffset);
        devicePopup.setVerticalOffset(yOffset);
        devicePopup.show();
    }

    /**
     * One item per relation, in list order, with the dsn stored as nameSuffix; markDevItemStates
     * matches on that suffix and each relation must have a non-null device.
     */
    private List<DevItemInfo> buildDevItems(List<DeviceRelationItem> relations) {
        List<DevItemInfo> devItems = new ArrayList<>();
        for (int i = 0; i < relations.size(); ++i) {
            DevItemInfo info = new DevItemInfo();
            info.oem = "ScreenSpeaker";
            info.name = relations.get(i).device.deviceNickName;
            /* name suffix is a dsn */
            info.nameSuffix = relations.get(i).device.dsn;
            devItems.add(info);
        }
        return devItems;
    }

    /**
     * Indicator 3 marks the current device, 4 another device with a missed call, and 1 any other
     * device. For example, with items A, B, C, curDsn B and missed calls [C], the result is A=1,
     * B=3, C=4. An empty curDsn falls back to the first item.
     */
    private void markDevItemStates(List<DevItemInfo> infos, String curDsn) {
        if (infos == null || infos.size() <= 0) {
            return;
        }

        List<String> missedDsns = MissedCallMgr.getInstance().getMissedCalls();
        boolean haveMissed = missedDsns != null && missedDsns.size() > 0;
        // Every item's nameSuffix must be non-null, since equals is called on it below.
        curDsn = TextUtils.isEmpty(curDsn) ? infos.get(0).nameSuffix : curDsn;

        for (DevItemInfo item : infos) {
            if (item.nameSuffix.equals(curDsn)) {
                item.indicator = 3;
            } else {
                item.indicator = 1;
                if (haveMissed) {
                    for (String missedDsn : missedDsns) {
                        if (item.nameSuffix.equals(missedDsn)) {
                            item.indicator = 4;
                            break;
                        }
                    }
                }
            }
        }
    }
    ///-------------------------------- 设备列表 End -------------------------------///

    private void showFirstUseTips() {
        // Each flag defaults to true, so on a first run all three hints show; the tap handlers set
        // the flags to false to retire them.
        if (PrefUtils.getBoolean3(this, "sp_key_custom_wallpaper_first_use", true)) {
            functionAdapter.highlightItem(2, getString(R.string.wallpaper_first_guide));
        }

        if (PrefUtils.getBoolean3(this, "sp_key_distance_protect_first_use", true)) {
            functionAdapter.selectItem(5);
        }

        boolean firstUseAiTrainer = PrefUtils.getBoolean3(this, "sp_key_ai_trainer_first_use", true);
        // The AI trainer hint appears only for the owner, matching the owner-only access in
        // openAiTrainer.
        if (RelationsManager.getInstance().isCurrentUserOwner() && firstUseAiTrainer) {
            functionAdapter.highlightItem(3, getString(R.string.ai_trainer_tips));
        }
    }

    /**
     * Both callbacks wrap the manager's data in a ChildStatus with the matching enabled flag,
     * store it in lockInfo and apply it at once.
     */
    private void registerChildLockListener() {
        ChildLockManager.getInstance().setLockListener(new ChildLockManager.OnChildLockListener() {
            @Override
            public void onLocked(ChildLockManager.LockInfo lockInfo, String text) {
                TvsLog.debug("ScreenMainActivity", "onLock");
                ScreenMainActivity.this.lockInfo = new ChildStatus(true, lockInfo, text);
                applyLockInfo(ScreenMainActivity.this.lockInfo);
            }

            @Override
            public void onUnlocked(ChildLockManager.LockInfo lockInfo, String text) {
                TvsLog.debug("ScreenMainActivity", "onUnlock");
                ScreenMainActivity.this.lockInfo = new ChildStatus(false, lockInfo, text);
                applyLockInfo(ScreenMainActivity.this.lockInfo);
            }
        });
    }

    /**
     * The lock icon always follows isEnabled. When locked without child info, only the icon
     * changes. When locked with child info, the tip shows at once. When unlocked without child
     * info or text, any existing tip is dismissed; otherwise the text is shown after a delay.
     */
    private void applyLockInfo(ChildStatus lockInfo) {
        if (lockInfo == null) {
            return;
        }

        final boolean isLocked = lockInfo.isEnabled();
        uiHandler.post(() -> setLockIconVisible(isLocked));

        String text = lockInfo.getText();
        if (isLocked) {
            if (lockInfo.getChildInfo() == null) {
                TvsLog.debug("ScreenMainActivity", "lockInfo is null .");
                return;
            }

            ensureLockTipsView();
            lockTipsView.showTip(text);
        } else {
            if (lockInfo.getChildInfo() == null || TextUtils.isEmpty(text)) {
                if (lockTipsView != null) {
                    lockTipsView.dismissTip();
                }
            } else {
                ensureLockTipsView();
                lockTipsView.showTipDelayed(text);
            }
        }
    }

    private void setLockIconVisible(boolean visible) {
        avatarLockImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The tips view is created lazily on first need and attached to tipsLayout once; later calls
     * reuse it.
     */
    private void ensureLockTipsView() {
        if (lockTipsView != null) {
            return;
        }

        lockTipsView = new LockTipsView(this);
        lockTipsView.setRootView(tipsLayout);
    }

    private void initViewModel() {
        // Any failure reading the extra leaves startFrom at -1, and only a value of 0 makes
        // initialize run with update set to true.
        int startFrom = -1;
        try {
            startFrom = getIntent().getIntExtra("startFrom", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean update = (startFrom == 0);
        // ViewModelProviders ties the model to this activity, so the same instance survives
        // configuration changes while the observers below are re-registered on each onCreate.
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        mainViewModel.initialize(update);
        mainViewModel.getTokenValid().observe(this, this::showNotiIcon);
        mainViewModel.getRelationState().observe(this, this::onDeviceListChanged);
        mainViewModel.getCurrentRelation().observe(this, this::showCurDevRelation);
        mainViewModel.getSwitchedRelation().observe(this, this::onCurrentRelationSwitched);
        mainViewModel.getDeviceInfo().observe(this, this::onDeviceInfoChanged);
        mainViewModel.getCallerId().observe(this, this::updateIncomingCallState);
        mainViewModel.getTokenVerifyState().observe(this, this::onTokenVerifyFailed);

        // The first device load is started only after every observer is attached.
        mainViewModel.loadDevRelations(true);
    }

    private void showNotiIcon(Boolean isValid) {
        notiLeftImage.setVisibility(View.VISIBLE);
    }

    /**
     * A missing state, list or current relation is logged and treated as a login problem;
     * otherwise the popup is rebuilt with the current device's dsn marked.
     */
    private void onDeviceListChanged(MainViewModel.RelationState state) {
        if (state == null || state.relations == null || state.currentRelation == null) {
            TvsLog.error("ScreenMainActivity", "getSelectableRelationList: list = null");
            tvsRequestCheckLogin(this);
            return;
        }

        // Assumes the current relation always has a device, since its dsn is read without a check.
        updateDevListPopup(state.relations, state.currentRelation.device.dsn);
    }

    private void showCurDevRelation(DeviceRelationItem relation) {
        TvsLog.info("ScreenMainActivity", "getCurDevRelationItem relation = " + relation);
        if (relation == null) {
            TvsLog.warn("ScreenMainActivity", "getCurDevRelationItem: relation == null!");
            return;
        }

        // The header title always shows the nickname of the relation the view model reports as
        // current.
        titleText.setText(relation.device.deviceNickName);
    }

    /**
     * Null switch events are logged and ignored, so switchDevice may assume a non-null relation.
     */
    private void onCurrentRelationSwitched(DeviceRelationItem relation) {
        TvsLog.info("ScreenMainActivity", "listenCurrentRelationSwitched: relation = " + relation);
        if (relation == null) {
            TvsLog.warn("ScreenMainActivity", "switch device: relation == null!");
            return;
        }
        switchDevice(relation);
    }

    private void onDeviceInfoChanged(com.tencent.ai.tvs.core.binding.DeviceInfo2 deviceInfo) {
        // Device info without the device's token is ignored completely, including the icon.
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.deviceOemToken)) {
            // The child-protect manager is told first; HomeConfig then takes the device before
            // getIconUrls runs, so the avatar comes from the new device's icon URLs.
            ChildProtectManager.getInstance().onDeviceExtraChanged(deviceInfo.productId, deviceInfo.dsn,
                    deviceInfo.deviceBusinessExtra);
            HomeConfig homeConfig = HomeConfig.getInstance();
            homeConfig.setDevice(deviceInfo);
            IconUrls iconUrls = homeConfig.getIconUrls();
            if (iconUrls != null) {
                String iconUrl = iconUrls.getOnlineIconUrl();
                // 显示设备头像
                ImageFetcher.getInstance().displayImage(iconUrl, deviceIcon);
            }
        }
    }

    /**
     * Ignores a null caller or no current device. A caller equal to the current device's dsn
     * selects tile 0 and hides the header bell; a call for any other device clears tile 0 and
     * shows the bell instead.
     */
    private void updateIncomingCallState(String callerId) {
        if (callerId == null) {
            return;
        }

        DeviceInfo2 deviceInfo = mainViewModel.getCurrentRelationInfo();
        if (deviceInfo == null) {
            return; // 若当前选中设备为空则忽略
        }

        if (callerId.equals(deviceInfo.dsn)) {
            TvsLog.debug("ScreenMainActivity", "当前设备收到未接来电");
            functionAdapter.selectItem(0);
            notificationImage.setVisibility(View.GONE);
        } else {
            TvsLog.debug("ScreenMainActivity", "其他设备收到未接来电");
            functionAdapter.deselectItem(0);
            notificationImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The emitted value is not read: any emission shows the failure toast and logs out.
     */
    private void onTokenVerifyFailed(Boolean aBoolean) {
        showToast(getString(R.string.dingdang_token_verify_failed));
        logOut();
    }

    /**
     * Re-applies first-use hints, reloads the media page if its tab is open, points
     * MediaController at the new device's productId and dsn, and then sets the missed-call marks.
     */
    private void switchDevice(DeviceRelationItem relation) {
        // 切换设备后重置页面提示
        showFirstUseTips();
        // 切换设备后重新加载远程遥控
        if (mediaTabSelected) {
            loadMusicWebPage();
        }
        /* 更新MediaController中变量 */
        MediaController mediaController = MediaController.getInstance();
        if (relation.device != null) {
            mediaController.onDeviceChanged(relation.device.productId, relation.device.dsn);
            mediaController.syncSpeakerInfo();
        } else {
            TvsLog.error("ScreenMainActivity", "getCurDevRelationItem，device = null");
        }
        MissedCallMgr mgr = MissedCallMgr.getInstance();
        // With missed calls pending, the new device's own missed call marks tile 0 and hides the
        // bell, while a missed call on another device clears tile 0 and shows the bell; with none,
        // both are cleared.
        if (mgr.hasMissedCalls()) {
            if (relation.device != null && mgr.containsMissedCall(relation.device.dsn)) {
                /* 当前切换到的设备存在未接来电 */
                TvsLog.debug("ScreenMainActivity", "当前设备有未接来电 dsn=" + relation.device.dsn);
                functionAdapter.selectItem(0);
                notificationImage.setVisibility(View.GONE);
            } else {
                TvsLog.debug("ScreenMainActivity", "其他设备有未接来电");
                functionAdapter.deselectItem(0);
                notificationImage.setVisibility(View.VISIBLE);
            }
        } else {
            TvsLog.debug("ScreenMainActivity", "无未接来电");
            notificationImage.setVisibility(View.GONE);
            functionAdapter.deselectItem(0);
        }
    }

    private void observeHomeMonitor() {
        // Registered after initViewModel in onCreate, because mainViewModel must already exist.
        mainViewModel.getMonitorPermission().observe(this, this::onPermissionDetail);
    }

    /**
     * A detail with source 1 re-arms both monitor first-use flags, so refreshMonitorTabs may show
     * a hint again; other sources leave the flags unchanged.
     */
    private void onPermissionDetail(final PermissionDetail detail) {
        if (detail == null) {
            return;
        }

        if (detail.getSource() == 1) {
            PrefUtils.putBoolean3(this, "SP_KEY_HOME_MONITOR_PERMISSION_ON_FIRST", true);
            PrefUtils.putBoolean3(this, "SP_KEY_HOME_MONITOR_PERMISSION_OFF_FIRST", true);
        }

        refreshMonitorTabs(detail.getGranted());
    }

    /**
     * Both tile 1 marks are always cleared first; when hasDevRelations() is true it returns there.
     * Otherwise a granted permission highlights the tile with a usable label and a denied one
     * selects it, each only while its first-use flag is still true.
     */
    private void refreshMonitorTabs(boolean enable) {
        functionAdapter.clearHighlight(1);
        functionAdapter.deselectItem(1);
        if (mainViewModel.hasDevRelations()) {
            return;
        }

        if (enable) { // 显示为开启状态 ("可使用"类型的按钮)
            boolean first = PrefUtils.getBoolean3(this, "SP_KEY_HOME_MONITOR_PERMISSION_ON_FIRST", true);
            if (first) {
                functionAdapter.highlightItem(1, "可使用");
            }
        } else {      // 显示为关闭状态
            boolean first = PrefUtils.getBoolean3(this, "SP_KEY_HOME_MONITOR_PERMISSION_OFF_FIRST", true);
            if (first) {
                functionAdapter.selectItem(1);
            }
        }
    }

    private void loadMusicWebPage() {
        // Reset here, so a reload started by switchDevice counts as not loaded until onPageFinished
        // fires for the new page.
        musicPageLoaded = false;
        // Without a controller the page cannot be loaded and musicPageLoaded stays false, so the
        // next refreshDeviceControl tries again.
        TVSWebController webController = musicWebView.getController();
        if (webController == null) {
            TvsLog.error("ScreenMainActivity", "loadMusicWebPage webController = null");
            return;
        }

        /* 设置当前选中设备的deviceInfo */
        DeviceInfo2 deviceInfo = mainViewModel.getCurrentRelationInfo();
        if (deviceInfo != null) {
            // The web controller takes the binding-package DeviceInfo2, a different class from the
            // relation DeviceInfo2, so productId and dsn are copied across with blank names and
            // the speaker client type.
            com.tencent.ai.tvs.core.binding.DeviceInfo2 info = new com.tencent.ai.tvs.core.binding.DeviceInfo2();
            info.clientType = ClientType.TVS_SPEAKER;
            info.productName = "";
            info.deviceName = "";
            info.productId = deviceInfo.productId;
            info.dsn = deviceInfo.dsn;
            webController.setDevice(info);
        }

        // Links the page tries to open go to WebLauncher only if ClickThrottle.allow() passes.
        webController.setPageListener(new WebViewCallback(musicWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                if (ClickThrottle.allow()) {
                    WebLauncher.openUrl(ScreenMainActivity.this, url);
                }
                // Returning true in every case keeps the control page itself from navigating away.
                return true;
            }

            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
                musicPageLoaded = true;
            }
        });
        // A logout event from the page runs the adapter's own handling and then logs the app out.
        webController.setPageListener(new BusinessEventAdapter(this, webController) {
            @Override
            public void onLogout() {
                super.onLogout();
                logOut();
            }
        });
        // The page is loaded last, after the device and listeners are in place on the controller.
        webController.loadPage(WebLauncher.buildUrl("/v2m/generalControl"));
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }
}
