/*
 * Serves the settings screens of a Flutter UI over a method channel: onResume pushes the home
 * settings map to Dart, and onMethodCall answers load, rename, unbind and notification calls,
 * forwarding permission calls to a PermissionSettingsHandler attached to the same activity. Owner
 * status, the current relation and the device name are read once from RelationsManager in the
 * constructor and reused by later calls. Unbinding runs as a chain of asynchronous callbacks:
 * delete the relation, for an owner also the push mapping, then reload the relation list and route
 * the user to a login screen depending on whether any device is left.
 */
package com.tencent.flutter.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.SpeakerInfo;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.relation.DeviceInfo2;
import com.tencent.ai.tvs.relation.DeviceRelationItem;
import com.tencent.ai.tvs.relation.RelationAccount;
import com.tencent.ai.tvs.relation.RelationApi;
import com.tencent.ai.tvs.relation.RelationDeleteType;
import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.ai.tvs.speaker.SpeakerBinder;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.activity.CheckLoginActivity;
import com.tencent.dingdang.speakermgr.activity.NotificationPermissionGuideActivity;
import com.tencent.dingdang.speakermgr.devicemessage.DeviceMessageHandler;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.home.b.HomeConfig;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.PrefUtils;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.flutter.FlutterNavigator;
import com.tencent.videocall.MissedCallMgr;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;

import qrom.component.wup.base.ContextHolder;

public class SettingsHandler extends CommonHandler {
    private Context context;
    /**
     * Captured once in the constructor; it decides both the home isAdmin flag and whether
     * unbinding removes the relation for everyone or only for this user.
     */
    private boolean isAdmin;
    private String deviceName;
    /**
     * Relation passed to the delete request and later used for the unbound device's dsn; unbind
     * only proceeds when it is non-null and has an owner.
     */
    private RelationTarget devRelation;

    private PermissionSettingsHandler permissionHandler;

    public SettingsHandler() {
        context = VoiceApplication.getInstance();

        RelationsManager relationsManager = RelationsManager.getInstance();
        isAdmin = relationsManager.isCurrentUserOwner();
        devRelation = relationsManager.getCurrentRelation();
        deviceName = relationsManager.getCurrentDsn();

        // Usable only after attach hands it the activity; permission load and commit calls are
        // forwarded to it unchanged.
        permissionHandler = new PermissionSettingsHandler();
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        // Keeps the delegate on the same activity as this handler so forwarded permission calls
        // can reach the screen.
        permissionHandler.attach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the notification flag is read again from the system each
        // time the screen comes back.
        invokeMethod("method_setting_home_load", buildHomeSettings());
    }

    HashMap<String, Object> buildHomeSettings() {
        DeviceInfo2 deviceInfo = RelationsManager.getInstance().getCurrentRelationInfo();
        // Null relation info or an empty product id gives false; otherwise the product id must
        // contain the given id as a substring.
        boolean isMiniSpeaker = deviceInfo != null && !TextUtils.isEmpty(deviceInfo.productId)
                && deviceInfo.productId.contains("2b82efec-a77c-46cd-a2c2-8df9bbd1d1c3");

        HashMap<String, Object> settings = new HashMap<>();
        settings.put("deviceName", deviceName);
        // Reported true only for an owner of that product; an owner of any other device gets false
        // here.
        settings.put("isAdmin", isAdmin && isMiniSpeaker);
        settings.put("permissionDot", true);

        // Exact, case-sensitive match on either of two manufacturer strings plus API level 19
        // (KITKAT) or later; every other device gets false.
        settings.put("showNotificationSetting", (Build.MANUFACTURER.equals("OPPO")
                || (Build.MANUFACTURER.equals("vivo"))) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        settings.put("notificationEnabled", NotificationManagerCompat.from(context).areNotificationsEnabled());
        return settings;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, final MethodChannel.Result result) {
        super.onMethodCall(methodCall, result);
        TvsLog.debug("SettingsHandler", "onMethodCall methodCall=" + methodCall.method
                + ", arguments=" + methodCall.arguments);
        switch (methodCall.method) {
            case "method_setting_home_load":
                // Same map that onResume pushes, returned here for loads started from Dart.
                result.success(buildHomeSettings());
                break;
            case "method_setting_home_unbind":
                // Nothing is sent back through result; the outcome shows up only as toasts and
                // navigation from the callback chain.
                unbindDevice();
                break;
            case "method_setting_device_name_load":
                HashMap<String, String> name = new HashMap<>();
                // Read from RelationsManager at call time, unlike the deviceName field, which is
                // fixed when the handler is built.
                name.put("deviceName", RelationsManager.getInstance().getCurrentDsn());
                result.success(name);
                break;
            case "method_setting_device_name_commit":
                String deviceName = (String)methodCall.argument("deviceName");
                // A null or empty name is answered with false before any network request.
                if(TextUtils.isEmpty(deviceName)){
                    TvsLog.error("SettingsHandler", "");
                    result.success(false);
                    return;
                }
                updateDeviceName(deviceName, result);
                break;
            case "method_setting_permission_load":
            case "method_setting_permission_commit":
                permissionHandler.onMethodCall(methodCall, result);
                break;
            case "method_setting_home_click_push":
                // Relies on an attached activity, since getActivity() launches the guide screen.
                getActivity().startActivity(new Intent(context,
                        NotificationPermissionGuideActivity.class));
                break;
        }
    }

    private void unbindDevice() {
        // Device messages are suppressed before the relation is removed. Failure paths that leave
        // the relation standing turn suppression back off.
        DeviceMessageHandler.getInstance().setSuppressed(true);
        leaveDevRelation();
    }

    private void leaveDevRelation() {
        String openid = AccountInfoMgr.getInstance().getOpenId();
        TvsLog.info("SettingsHandler", "TVSBindingListener leaveDevRelation openid = " + openid);
        // Without an openid no account can be built for the delete request, so the user only gets
        // a failure toast.
        if (!TextUtils.isEmpty(openid)) {
            // A missing relation or owner is treated as bad relation data: the user is warned and
            // sent back through exitToLogin.
            if (devRelation != null && devRelation.owner != null) {
                if (isAdmin){
                    deleteRelation(true);
                }else {
                    deleteRelation(false);
                }
            } else {
                ToastHelper toast = ToastHelper.makeText(context, context.getString(R.string.tvs_dataerror_devrelation), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 220);
                toast.show();
                exitToLogin(VoiceApplication.getInstance());
            }
        } else {
            DeviceMessageHandler.getInstance().setSuppressed(false);
            ToastHelper.makeText(context, context.getString(R.string.tvs_devrelation_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Owners remove the relation for all members, other users only quit it; the account is filled
     * from the logged-in platform, app id and openid to identify the caller.
     */
    private void deleteRelation(boolean isAdmin){
        final RelationDeleteType finalDeleteType;
        if (isAdmin) {
            finalDeleteType = RelationDeleteType.ADMIN_REMOVE_ALL;
        } else {
            finalDeleteType = RelationDeleteType.USER_QUIT;
        }
        AccountInfoMgr accountInfo = AccountInfoMgr.getInstance();
        RelationAccount account = new RelationAccount();
        account.acctType = accountInfo.getPlatform();
        account.acctAppId = accountInfo.getAppId();
        account.acctId = accountInfo.getOpenId();

        RelationApi.deleteRelation(finalDeleteType, devRelation, account, new VoidCallback() {
            @Override
            public void onSuccess() {
                TvsLog.info("SettingsHandler", "TVSBindingListener tvsHandleDelPushMapInfo type = "
                        + finalDeleteType);
                // Only the owner path deletes the push mapping before reloading; a user who quit
                // goes straight to reloading relations.
                if (finalDeleteType == RelationDeleteType.ADMIN_REMOVE_ALL){
                    deletePushMapInfo();
                } else {
                    queryDevRelation();
                }
            }

            @Override
            public void onError(int errCode) {
                // Code 1304 takes the login exit with a reloading toast, while any other code
                // shows a network error and keeps the user on this screen.
                if (errCode == 1304) {
                    exitToLogin(VoiceApplication.getInstance());

                    Context context = ContextHolder.getApplicationContext();
                    ToastHelper toast = ToastHelper.makeText(context,
                            context.getResources().getString(R.string.tvs_reloading_devrelation), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 220);
                    toast.show();
                } else {
                    TvsLog.error("SettingsHandler", "deleteRelation onError err = " + errCode);
                    DeviceMessageHandler.getInstance().setSuppressed(false);
                    Context context = ContextHolder.getApplicationContext();
                    ToastHelper.makeText(context, context.getString(R.string.tvs_network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void deletePushMapInfo() {
        TvsLog.info("SettingsHandler", "TVSBindingListener delPushMapInfo");
        // The device from HomeConfig is what requestDataAsync receives; success records the unbind
        // statistic and continues to the relation reload.
        com.tencent.ai.tvs.core.binding.DeviceInfo2 device = HomeConfig.getInstance().getDevice();
        TvsSdk.getInstance().requestDataAsync(device, new VoidCallback() {
            @Override
            public void onSuccess() {
                TvsLog.info("SettingsHandler", "TVSBindingListener tvsHandleDelPushMapInfo");
                StatManager.trigger("deviceSetting_unbindSuccess");
                queryDevRelation();
            }

            @Override
            public void onError(int errCode) {
                TvsLog.error("SettingsHandler",  "delPushMapInfo onError err = " + errCode);
                Context context = ContextHolder.getApplicationContext();
                ToastHelper.makeText(context, context.getString(R.string.tvs_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void queryDevRelation() {
        TvsLog.info("SettingsHandler", "TVSBindingListener queryDevRelation");
        RelationsManager.getInstance().loadRelations(new ResultCallback<List<DeviceRelationItem>>() {
            @Override
            public void onSuccess(List<DeviceRelationItem> deviceRelationItems) {
                // No relations left: save this openid as the previous user, update missed calls
                // for the unbound device, broadcast exit_app and open the Flutter login.
                if (deviceRelationItems.size() == 0) {
                    TvsLog.info("SettingsHandler", "TVSBindingListener tvsRequestScreenBind");
                    PrefUtils.putString2(context, "user_prevOpenId", AccountInfoMgr.getInstance().getOpenId());
                    MissedCallMgr.getInstance().updateMissedCall(false, devRelation.device.dsn);

                    Intent intent = new Intent();
                    intent.setAction("exit_app");
                    context.sendBroadcast(intent);

                    FlutterNavigator.startLogin(getActivity(), true);
                } else {
                    // Other devices remain: the first item in the list becomes the focused device
                    // before exitToLogin restarts the login flow.
                    PrefUtils.putString2(context, "focus_devDSN", deviceRelationItems.get(0).device.dsn);
                    exitToLogin(context);

                    ToastHelper toast = ToastHelper.makeText(context,
                            context.getString(R.string.tvs_reloading_devrelation), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 220);
                    toast.show();
                }
            }

            @Override
            public void onError(int errCode) {
                TvsLog.error("SettingsHandler", "queryDevRelation onError err = " + errCode);
                ToastHelper.makeText(context, context.getString(R.string.tvs_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves the current openid as the previous user, broadcasts exit_app, then starts
     * CheckLoginActivity; callers pass the application context.
     */
    private void exitToLogin(Context context) {
        PrefUtils.putString2(context, "user_prevOpenId", AccountInfoMgr.getInstance().getOpenId());

        Intent intent = new Intent();
        intent.setAction("exit_app");
        context.sendBroadcast(intent);
        Intent login = new Intent(context, CheckLoginActivity.class);
        // NEW_TASK is required by Android when starting an activity from a non-activity context
        // such as the application context.
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(login);
    }

    /**
     * Sends the new nickname through SpeakerBinder for the current device's product id and dsn;
     * result gets exactly one answer on every path: false for missing info or a failed call, true
     * after success.
     */
    private void updateDeviceName(final String deviceName, final MethodChannel.Result result){
        DeviceInfo2 deviceMgr = RelationsManager.getInstance().getCurrentRelationInfo();
        if (deviceMgr == null){
            TvsLog.error("SettingsHandler", "devRelationMgr or device null ");
            result.success(false);
            return;
        }

        SpeakerInfo speakerInfo = new SpeakerInfo();
        speakerInfo.nickname = deviceName;

        SpeakerBinder.create(deviceMgr.productId, deviceMgr.dsn)
                .bindSpeaker(speakerInfo, new VoidCallback() {
            @Override
            public void onSuccess() {
                TvsLog.info("SettingsHandler", "updateDeviceName onSuccess deviceName = " + deviceName);
                // The local relation is renamed only after the remote call succeeds, so a failure
                // leaves the stored name as it was.
                RelationsManager.getInstance().renameCurrentRelation(deviceName);
                result.success(true);
            }

            @Override
            public void onError(int errCode) {
                result.success(false);
            }
        });
    }
}
