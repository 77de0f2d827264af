/*
 * Launch gate that decides where the app goes. It asks for privacy consent until a stored flag
 * says it was given. After consent it starts the SDK, passes any push extras to the push manager,
 * suppresses the device message handler and checks for a login token. With no token it opens
 * login. With a token it registers for push by device GUID and loads device relations: an empty
 * list opens login, a non-empty list opens ScreenMainActivity. Error -5 shows a retry dialog, and
 * any other error logs out and opens login.
 */
package com.tencent.dingdang.speakermgr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.relation.DeviceRelationItem;
import com.tencent.ai.tvs.ui.TVSDialog;
import com.tencent.dingdang.speakermgr.DingDangWup.QubeWupManager;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.core.DevicePushRegister;
import com.tencent.dingdang.speakermgr.devicemessage.DeviceMessageHandler;
import com.tencent.dingdang.speakermgr.dialog.ConfirmDialog;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.home.ScreenMainActivity;
import com.tencent.dingdang.speakermgr.permission.ConfirmDialogBuilder;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.thirdpush.ThirdPushManager;
import com.tencent.dingdang.speakermgr.util.PrefUtils;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.flutter.FlutterNavigator;

import java.util.List;

public class CheckLoginActivity extends BaseActivity {

    private static final String TAG2 = "CheckLoginActivity";
    /**
     * The two dialogs point at each other: the agree dialog's negative button opens this one, this
     * one's negative button returns to the agree dialog, and its positive button finishes the
     * screen.
     */
    private ConfirmDialog agreeDialog;
    private ConfirmDialog disagreeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        int flag = getIntent().getFlags();
        // A launcher start that only brought the running task to the front finishes and returns
        // here, skipping the dialogs and privacy check. The app's own starts (a notification tap,
        // a push, an exit to login) carry no MAIN action and go on.
        flag &= Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
        TvsLog.info(TAG2, "onCreate flag: " + flag);
        if (0 != flag && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            finish();
            return;
        }
        // The positive button records consent and continues the launch; the negative button shows
        // the disagree dialog.
        agreeDialog = ConfirmDialogBuilder.createConfirmDialog(this,
                R.string.dialog_agree_title,
                R.string.dialog_agree_message,
                R.string.dialog_agree_positive,
                R.string.dialog_agree_negative,
                () -> onPrivacyAgreed(),
                () -> showDisagreeDialog(),
                true,
                Gravity.START | Gravity.CENTER_VERTICAL);
        disagreeDialog = ConfirmDialogBuilder.createConfirmDialog(this,
                R.string.dialog_disagree_title,
                R.string.dialog_disagree_message,
                R.string.dialog_disagree_positive,
                R.string.dialog_disagree_negative,
                this::finish,
                () -> showAgreeDialog(),
                false, Gravity.CENTER);
        //检查 "用户隐私协议是否同意？"
        boolean isLaunchPrivacyAgreeDialogClicked = PrefUtils.getBoolean3(
                this, "sp_key_launch_privacy_agree_v1", false);
        // The default false means a first launch shows the dialog. Once consent is saved, later
        // launches go straight to onPrivacyAgreed.
        if (!isLaunchPrivacyAgreeDialogClicked) {
            agreeDialog.show();
        } else {
            onPrivacyAgreed();
        }
    }

    private void showDisagreeDialog() {
        disagreeDialog.show();
    }

    private void showAgreeDialog() {
        agreeDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TvsLog.info(TAG2, "onResume");
    }

    /**
     * The SDK is launched before proceedLaunch, because checkLoginToken queries TvsSdk. The
     * consent flag is saved only after the launch steps have started.
     */
    private void onPrivacyAgreed() {
        ((VoiceApplication)getApplication()).launchSDKIfNeeded();
        proceedLaunch();
        PrefUtils.putBoolean3(this, "sp_key_launch_privacy_agree_v1", true);
    }

    private void proceedLaunch() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // Extras from the starting intent, such as a notification or push tap, are handed
                // on before the login check.
                ThirdPushManager.getInstance().handleBundleMessage(bundle);
            }
        }

        DeviceMessageHandler.getInstance().setSuppressed(true);
        checkLoginToken();
    }

    private void checkLoginToken() {
        TvsLog.info(TAG2, "checkTokenExist()...");
        // Also called again by the timeout dialog's retry, which repeats push registration and the
        // relation load.
        if (TvsSdk.getInstance().isAnyPlatformLoggedIn()) {
            TvsLog.info(TAG2, "Token exist");
            // Fire-and-forget: the result is only logged, and loading relations does not wait for
            // it.
            registerPushSystem();
            loadDevRelations();
        } else {
            TvsLog.info(TAG2, "go to LoginActivity");
            FlutterNavigator.startLogin(this, false);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TvsLog.debug(TAG2, "onStop()...");
    }

    private void loadDevRelations() {
        RelationsManager.getInstance().loadRelations(new ResultCallback<List<DeviceRelationItem>>() {
            @Override
            public void onSuccess(List<DeviceRelationItem> devRelationItems) {
                int count = devRelationItems.size();
                TvsLog.info(TAG2,"devRelationItems size = " + count);
                if (count == 0) {
                    FlutterNavigator.startLogin(CheckLoginActivity.this, false);
                } else {
                    Intent intent = new Intent(CheckLoginActivity.this, ScreenMainActivity.class);
                    startActivity(intent);
                }
                // Both outcomes finish this screen, so it never stays under the next one.
                finish();
            }

            @Override
            public void onError(int code) {
                // -5 is handled as a timeout; the screen stays open behind a retry dialog instead
                // of logging out.
                if (code == -5) {
                    showTimeoutDialog();
                } else {
                    ToastHelper.makeText(CheckLoginActivity.this,
                            "error: " + code,
                            Toast.LENGTH_SHORT).show();
                    TvsLog.info(TAG2, "CheckLoginActivity_logout");
                    TvsSdk.getInstance().logout();
                    FlutterNavigator.startLogin((Context) CheckLoginActivity.this, false);
                    finish();
                }
            }

            private void showTimeoutDialog() {
                final TVSDialog dialog = new TVSDialog(CheckLoginActivity.this);
                dialog.setTitleText(getResources().getString(R.string.dmpush_dialog_title));
                dialog.setTipsText(getResources().getString(R.string.tvs_network_error));
                dialog.setButtonText(getResources().getString(R.string.scanqr_binderr_dialog_btn));
                dialog.setCanceledOnTouchOutside(false);
                // The dialog is not shown on a screen that is already finishing.
                if (!isFinishing()) {
                    TvsLog.info(TAG2,"CheckLoginActivity handleTimeout tipDialog show");
                    dialog.show();
                }
                dialog.setClickCallback(() -> onRetry(dialog));
            }

            // Retrying reruns the whole token check rather than only the relation load.
            private void onRetry(TVSDialog dialog) {
                checkLoginToken();
                dialog.dismiss();
            }
        });

    }

    private void registerPushSystem() {
        String guidStr = QubeWupManager.getInstance().getGUIDStr();
        TvsLog.info(TAG2, "registerAppToPushSystem guid: " + guidStr);
        DevicePushRegister.registerApp("DINGDANG",
                guidStr, new VoidCallback() {
                    @Override
                    public void onSuccess() {
                        TvsLog.info(TAG2, "registerAppToPushSystem onSuccess");
                    }

                    @Override
                    public void onError(int i) {
                        TvsLog.info(TAG2, "registerAppToPushSystem onError: code = " + i);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // BaseActivity inflates this before initViews looks up the toolbar.
        return R.layout.activity_ding_dang_splash;
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }
}
