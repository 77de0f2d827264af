/*
 * Debug settings screen that shows app and speaker identifiers, lets the user switch the backend
 * environment, and opens a log-export dialog after storage permission. Environment codes 0 to 3
 * map to the formal, test, experience and inner-dev radio buttons. A selection is saved to
 * preferences and to the SettingsManager singleton before the user is logged out. A flag swallows
 * the first radio change, which comes from restoring the saved choice at creation. Device details
 * load once from the SDK using the current relation, replacing the placeholder text.
 */
package com.tencent.dingdang.speakermgr.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.relation.DeviceRelationItem;
import com.tencent.common.PermissionRequester;
import com.tencent.dingdang.speakermgr.DingDangWup.QubeWupManager;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.core.SettingsManager;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.util.DebugToolDialog;
import com.tencent.dingdang.speakermgr.util.PrefUtils;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import java.util.ArrayList;

public class SpeakerSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {
    private TextView infoText;
    private TextView envText;
    private RadioGroup envGroup;
    private RadioButton formalRadio;
    private RadioButton testRadio;
    private RadioButton exRadio;
    private RadioButton innerDevRadio;
    /**
     * True until the first group change has been handled, so the programmatic check made by
     * restoreEnvironmentSelection does not log the user out.
     */
    private boolean ignoreNextCheck = true;
    /**
     * Wraps the storage permission request; the first callback shows the debug dialog and the
     * second dismisses it.
     */
    PermissionRequester permissionHelper;
    private DebugToolDialog debugDialog;

    private static final String TAG = "SpeakerSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QubeWupManager.getInstance().setActivity(SpeakerSettingActivity.this);
        // Runs after super.onCreate, which relies on initViews having already found the radios and
        // envText and attached the group listener; the resulting callback is the one
        // ignoreNextCheck absorbs.
        restoreEnvironmentSelection();
        debugDialog = new DebugToolDialog(SpeakerSettingActivity.this);
        permissionHelper = new PermissionRequester(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE

        }, this::showDebugDialog, this::hideDebugDialog);
    }

    private void showDebugDialog() {
        debugDialog.show();
    }

    private void hideDebugDialog() {
        debugDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result so the permission requester can choose between its show and
        // hide callbacks.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //调试使用代码
    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        TextView headerTitle = findViewById(R.id.header_title);
        headerTitle.setText(getString(R.string.setting_debug));

        envGroup = (RadioGroup) findViewById(R.id.groupEnvir);
        envGroup.setOnCheckedChangeListener(this);
        formalRadio = (RadioButton) findViewById(R.id.radioEnvirFormal);
        testRadio = (RadioButton) findViewById(R.id.radioEnvirTest);
        exRadio = (RadioButton) findViewById(R.id.radioEnvirEx);
        innerDevRadio = (RadioButton) findViewById(R.id.radioEnvirInnerDev);

        RelativeLayout layoutExportLog = (RelativeLayout) findViewById(R.id.exportLog);
        layoutExportLog.setOnClickListener(this);

        infoText = (TextView) findViewById(R.id.guidText);
        //设置默认值
        infoText.setTextIsSelectable(true);
        // Fills the text with app-side values and empty speaker fields until loadDeviceInfo
        // returns real data.
        showDeviceInfo((DeviceInfo2) null);

        TextView buinfoText = (TextView) findViewById(R.id.build_info_text);
        // The version shown here is a fixed string, not read from the package.
        buinfoText.setText(getString(R.string.build_info_detail, "2.4.2.54"));

        envText = (TextView) findViewById(R.id.envText);

        loadDeviceInfo();
    }

    private void loadDeviceInfo() {
        // With no current relation or no device, the speaker fields stay empty.
        DeviceRelationItem device = RelationsManager.getInstance().getCurrentRelationLiveData().getValue();
        if (device != null && device.device != null) {
            // The relation device's productId and dsn are what identify the speaker in the list
            // request.
            String accountToken = device.device.productId;
            String dsn = device.device.dsn;
            TvsSdk.getInstance().requestListData(ClientType.TVS_SPEAKER, accountToken, dsn, new ResultCallback<ArrayList<DeviceInfo2>>() {
                @Override
                public void onSuccess(ArrayList<DeviceInfo2> deviceInfoList) {
                    // Only the first returned entry is shown; an empty list or an error leaves the
                    // placeholder text unchanged.
                    if (deviceInfoList.isEmpty()) {
                        return;
                    }
                    showDeviceInfo(deviceInfoList.get(0));
                }

                @Override
                public void onError(int error) {
                }
            });
        }
    }

    private void showDeviceInfo(DeviceInfo2 deviceInfo) {
        // Builds seven label and value blocks separated by blank lines; each null value, including
        // a null deviceInfo, becomes an empty string, so the labels always appear.
        StringBuilder strGuidInfo = new StringBuilder();
        strGuidInfo.append("AppQua:\n" + (QubeWupManager.getInstance().getQUA() != null ? QubeWupManager.getInstance().getQUA() : "")
                + "\n\n");
        strGuidInfo.append("AppGuid:\n" + (QubeWupManager.getInstance().getGUIDStr() != null ? QubeWupManager.getInstance().getGUIDStr() : "")
                + "\n\n");
        strGuidInfo.append("AppOpenId:\n" + (AccountInfoMgr.getInstance().getOpenId() != null ? AccountInfoMgr.getInstance().getOpenId()
                : "") + "\n\n");
        strGuidInfo.append("SpeakerVersion:\n" + (deviceInfo == null || deviceInfo.version == null ? "" : deviceInfo.version)
                + "\n\n");
        strGuidInfo.append("SpeakerProductId:\n" + (deviceInfo == null || deviceInfo.productId == null ? "" : deviceInfo.productId)
                + "\n\n");
        strGuidInfo.append("SpeakerDsn:\n" + (deviceInfo == null || deviceInfo.dsn == null ? "" : deviceInfo.dsn) + "\n\n");
        strGuidInfo.append("SpeakerGuid:\n" + (deviceInfo == null || deviceInfo.guid == null ? "" : deviceInfo.guid));
        infoText.setText(strGuidInfo.toString());
    }

    private void restoreEnvironmentSelection() {
        int environment = SettingsManager.getInstance().getEnvironment();
        // Checks the radio for the saved code, for example 2 checks the experience radio and shows
        // its label; a code outside 0 to 3 checks nothing, leaving ignoreNextCheck set for the
        // next change.
        switch (environment) {
            case 0: {
                formalRadio.setChecked(true);
                envText.setText("env:正式");
            }
            break;
            case 1: {
                testRadio.setChecked(true);
                envText.setText("env:测试");
            }
            break;
            case 3: {
                innerDevRadio.setChecked(true);
                envText.setText("env:开发");
            }
            break;
            case 2: {
                exRadio.setChecked(true);
                envText.setText("env:体验");
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.speak_activity_setting;
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }

    //调试使用代码
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Only changes from the environment group are handled; other groups fall through
        // untouched.
        switch (radioGroup.getId()) {
            case R.id.groupEnvir: {
                switch (i) {
                    case R.id.radioEnvirFormal: {
                        // The write is skipped when the code already matches, so restoring the
                        // saved selection at creation does not rewrite preferences.
                        if (SettingsManager.getInstance().getEnvironment() != 0) {
                            TvsLog.info(TAG, "更新Environment值，ENVIRONMENT_FORMAL");
                            // The preference store and the in-memory setting are both updated so
                            // the choice survives a restart and applies at once.
                            PrefUtils.putInt3(this, SettingsManager.KEY_ENVIRONMENT, 0);
                            SettingsManager.getInstance().setEnvironment(0);
                        }
                    }
                    break;
                    case R.id.radioEnvirTest: {
                        if (SettingsManager.getInstance().getEnvironment() != 1) {
                            TvsLog.info(TAG, "更新Environment值，ENVIRONMENT_TEST");
                            PrefUtils.putInt3(this, SettingsManager.KEY_ENVIRONMENT, 1);
                            SettingsManager.getInstance().setEnvironment(1);
                        }
                    }
                    break;
                    case R.id.radioEnvirInnerDev: {
                        if (SettingsManager.getInstance().getEnvironment() != 3) {
                            TvsLog.info(TAG, "更新Environment值，ENVIRONMENT_INNER_DEV");
                            PrefUtils.putInt3(this, SettingsManager.KEY_ENVIRONMENT, 3);
                            SettingsManager.getInstance().setEnvironment(3);
                        }
                    }
                    break;
                    case R.id.radioEnvirEx: {
                        if (SettingsManager.getInstance().getEnvironment() != 2) {
                            TvsLog.info(TAG, "更新Environment值，ENVIRONMENT_EX");
                            PrefUtils.putInt3(this, SettingsManager.KEY_ENVIRONMENT, 2);
                            SettingsManager.getInstance().setEnvironment(2);
                        }
                    }
                    break;
                    default:
                        break;
                }

                // The first change comes from restoring the saved selection and must not log out
                if (ignoreNextCheck) {
                    ignoreNextCheck = false;
                    return;
                }

                // Any user change in this group logs out, even picking the environment already in
                // use, since this is reached after the switch whatever the value.
                logOut();
            }
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backBtn) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if (view.getId() == R.id.exportLog) {
            // The permission requester decides whether to open the export dialog directly or ask
            // for storage access first.
            permissionHelper.checkAndRequest();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike the scanner screen, the slide animation is set after finish here.
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
