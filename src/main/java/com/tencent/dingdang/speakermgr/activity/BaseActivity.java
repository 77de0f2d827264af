/*
 * Base screen for the app's activities: each subclass supplies a layout id and view setup, and
 * onCreate runs them in that order, then styles the status bar and registers a receiver for two
 * in-app broadcasts. On the exit action the receiver finishes its screen. Every screen that
 * registered receives the broadcast, so one send closes them all, and logOut and
 * tvsRequestCheckLogin rely on that. On the device-unbind action it may post a notification,
 * updates missed calls for that device and shows a dialog that cannot be cancelled. The dialog's
 * button either restarts the process through CheckLoginActivity or sends the exit broadcast and
 * opens CheckLoginActivity.
 */
package com.tencent.dingdang.speakermgr.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.relation.DeviceRelationItem;
import com.tencent.ai.tvs.ui.TVSDialog;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.devicemessage.DeviceMessageHandler;
import com.tencent.dingdang.speakermgr.devicemessage.NotificationHelper;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.thirdpush.ThirdPushManager;
import com.tencent.dingdang.speakermgr.util.PrefUtils;
import com.tencent.dingdang.speakermgr.util.bar.StatusBarHelper;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.flutter.FlutterNavigator;
import com.tencent.rtccall.api.RtcEngine;
import com.tencent.videocall.MissedCallMgr;
import com.tencent.videocall.activity.VideoCallActivity;

import java.util.List;

/**
 * Subclasses should set toolbar inside initViews if it is to be styled, because initStatusBar
 * reads it right after.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Public so any screen can send it; each live BaseActivity whose receiver is registered
     * finishes on it.
     */
    public static final String EXIT_APP_ACTION = "exit_app";
    /**
     * Used only by the registration path for API levels below 33.
     */
    private static final String APP_BROADCAST_PERMISSION = "com.tencent.dingdang.speakermgr.permission.APP_BROADCAST";
    protected StatusBarHelper statusBarHelper;
    /**
     * Created at most once per instance; the null check stops a second registration, and onDestroy
     * unregisters it only when it was created.
     */
    private ActionReceiver actionReceiver;
    /**
     * Holds the last toast so that a new one cancels it instead of queueing behind it.
     */
    private ToastHelper tvsToast;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored from saved state: relaunch the app from its launcher entry
        if(savedInstanceState != null){
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

        // setContentView must come before initViews, because subclasses look up views there;
        // initViews must run before initStatusBar, which reads toolbar. These steps still run
        // after finish() above, and onDestroy later tears them down.
        setContentView(getLayoutId());

        initViews();

        initStatusBar();

        registerExitReceiver();
    }

    private void registerExitReceiver() {
        if (actionReceiver == null) {
            actionReceiver = new ActionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(EXIT_APP_ACTION);
            // Unbind notice; its data arrives in a Bundle extra named "bundle".
            filter.addAction("dismiss_dr");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                // Context.RECEIVER_NOT_EXPORTED: deliver only broadcasts sent by this app
                registerReceiver(actionReceiver, filter, 0x4);
            } else {
                // Before API 33 that flag isn't honoured: only senders holding this app's
                // signature permission, which is the app itself, are delivered.
                registerReceiver(actionReceiver, filter, APP_BROADCAST_PERMISSION, null);
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * isSupported() returns an object that may be null, and null counts as unsupported. When
     * unsupported, a set toolbar is hidden. Otherwise the bar is made transparent, gets dark text
     * only if the subclass asks and the device allows it, and has toolbar attached when
     * isStatusBarView() is true.
     */
    protected void initStatusBar() {
        if (StatusBarHelper.isSupported() != null && StatusBarHelper.isSupported()) {
            statusBarHelper = StatusBarHelper.create(this);
            if (isStatusBarDarkFont() && StatusBarHelper.isDarkFontSupported()) {
                statusBarHelper.setDarkFont(true);
            }
            statusBarHelper.setTransparent(true);
            if (isStatusBarView() && toolbar != null) {
                statusBarHelper.attachToolbar(toolbar);
            }
            statusBarHelper.apply();
        } else if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Hook: the default is light text; CheckLoginActivity overrides it to true.
     */
    public boolean isStatusBarDarkFont() {
        return false;
    }

    /**
     * Hook: returning false keeps toolbar from being attached to the status bar helper.
     */
    public boolean isStatusBarView() {
        return true;
    }

    protected void showToast(String strTxt) {
        if (null != tvsToast) {
            tvsToast.cancel();
        }
        tvsToast = ToastHelper.makeText(this, strTxt, Toast.LENGTH_SHORT);
        tvsToast.show();
    }

    /**
     * Undoes both registrations made in onCreate; the null checks cover screens where the helper
     * was never created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusBarHelper != null)
            statusBarHelper.release();
        if (actionReceiver != null)
            unregisterReceiver(actionReceiver);
    }

    /**
     * Inner (non-static) class, so finish() and showPushDialog act on the enclosing activity that
     * registered it.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EXIT_APP_ACTION)) {
                // The instance is checked first, so the exit path never creates an engine just to
                // log it out.
                if (RtcEngine.hasInstance()) {
                    RtcEngine.getInstance().logout();
                }
                finish();
            } else if (intent.getAction().equals("dismiss_dr") ) {
                Bundle bundle = intent.getBundleExtra("bundle");
                if (bundle != null) {
                    String dis_push_type = bundle.getString("dismiss_dr_type");
                    final String dis_push_devnickname = bundle.getString("dismiss_dr_devnickname");
                    String dis_push_Dsn = bundle.getString("dismiss_dr_dsn");

                    // Package-scoped broadcast carrying the device dsn, the nickname as
                    // notification tag and the fixed notification id; it becomes the
                    // notification's click action.
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.tencent.dingdang.speakermgr.action.NOTIFICATION_RECEIVER");
                    mIntent.setPackage(VoiceApplication.getInstance().getPackageName());
                    mIntent.putExtra("extra_device_dsn",dis_push_Dsn);
                    mIntent.putExtra("extra_notification_tag", dis_push_devnickname);
                    mIntent.putExtra("extra_notification_id", NotificationHelper.exitNotificationId);
                    PendingIntent pendingIntent = null;
                    // No notification while the video call screen is active. Request code 10 with
                    // FLAG_UPDATE_CURRENT means later unbinds reuse the same PendingIntent with
                    // the newest extras.
                    if (!VideoCallActivity.isActive) {
                        pendingIntent = PendingIntent.getBroadcast(VoiceApplication.getInstance(),
                                10, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                      NotificationHelper.getInstance().notify(dis_push_devnickname, NotificationHelper.exitNotificationId, "音箱已解绑", pendingIntent);
                    }
                    // This runs whether or not a notification was posted.
                    MissedCallMgr.getInstance().updateMissedCall(false, dis_push_Dsn);

                    // Each registered screen runs this receiver, so each live screen shows its own
                    // dialog.
                    showPushDialog(dis_push_type, dis_push_devnickname);
                }
            }
        }
    }

    /**
     * The message depends on the type: normalByAdminType gives the kick text, adminType gives the
     * dismiss text, and any other type leaves the tips text unset. Because it cannot be cancelled
     * or closed by an outside touch, only the button closes it.
     */
    private void showPushDialog(String disType, String disDevnickname) {
        final TVSDialog dialog = new TVSDialog(this);
        dialog.setTitleText(getResources().getString(R.string.dmpush_dialog_title));
        if (disType.equals(DeviceMessageHandler.normalByAdminType)) {
            dialog.setTipsText(String.format(getString(R.string.dmpush_dialog_kick_msg), disDevnickname));
        } else if (disType.equals(DeviceMessageHandler.adminType)) {
            dialog.setTipsText(String.format(getString(R.string.dmpush_dialog_dismiss_msg), disDevnickname));
        }
        dialog.setButtonText(getResources().getString(R.string.dmpush_dialog_button));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setClickCallback(new TVSDialog.ClickCallback() {
            @Override
            public void onClick() {
                dialog.dismiss();
                List<DeviceRelationItem> devRelationItems = RelationsManager.getInstance().getRelations();

                TvsLog.info(TAG, "devReleationItems Size = " + devRelationItems.size());
                // Example: 3 relations restarts the process; 2 or fewer sends the exit broadcast
                // and reopens login checking instead.
                if (devRelationItems.size() > 2) {
                    restartApp();
                } else {
                    tvsRequestCheckLogin(VoiceApplication.getInstance());
                }
            }
        });
        dialog.show();
    }

    /**
     * Saves the current openId under "user_prevOpenId", then sends the exit broadcast, which also
     * finishes this screen. It then starts CheckLoginActivity with NEW_TASK, because context may
     * be the application rather than an activity.
     */
    public void tvsRequestCheckLogin(Context context) {
        PrefUtils.putString2(VoiceApplication.getInstance(), "user_prevOpenId", AccountInfoMgr.getInstance().getOpenId());
        Intent exitIntent = new Intent();
        exitIntent.setAction(EXIT_APP_ACTION);
        context.sendBroadcast(exitIntent);
        Intent intent = new Intent(context, CheckLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts CheckLoginActivity from the application context, which requires NEW_TASK, and then
     * kills this process, so the new screen comes up in a fresh process.
     */
    private void restartApp() {
        Intent startActivity = new Intent(VoiceApplication.getInstance(), CheckLoginActivity.class);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VoiceApplication.getInstance().startActivity(startActivity);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Order matters here: first save the openId, clear missed calls and clear the push token for a
     * matching manufacturer (other makers skip that step). Then log out of the SDK, drop the
     * current relation and open login. The exit broadcast is sent last, after login has been
     * started.
     */
    public void logOut() {
        String openId = AccountInfoMgr.getInstance().getOpenId();
        PrefUtils.putString2(VoiceApplication.getInstance(), "user_prevOpenId", openId);
        MissedCallMgr.getInstance().clearMissedCalls();
        // 退出登录取消注册第三方推送
        if ("HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            ThirdPushManager.getInstance().registerPushToken("HUAWEI", "");
        } else if ("XIAOMI".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            ThirdPushManager.getInstance().registerPushToken("XIAOMI", "");
        } else if ("OPPO".equals(android.os.Build.MANUFACTURER)) {
            ThirdPushManager.getInstance().registerPushToken("OPPO", "");
        } else if ("VIVO".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            ThirdPushManager.getInstance().registerPushToken("VIVO", "");
        }
        TvsLog.info(TAG, "LoginProxy---logout");
        TvsSdk.getInstance().logout();
        RelationsManager.getInstance().setCurrentRelationId(null);
        FlutterNavigator.startLogin(this, false);
        Intent exitIntent = new Intent();
        exitIntent.setAction(EXIT_APP_ACTION);
        sendBroadcast(exitIntent);
    }

}
