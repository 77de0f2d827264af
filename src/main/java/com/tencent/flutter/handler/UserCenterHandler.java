/*
 * Answers the user-center, about and privacy-settings calls from the Flutter UI using the attached
 * activity. The three load calls reply with maps: stored nickname and avatar, a fixed version
 * string, or permission states as 1 or 0. The remaining calls open a web page, the app's system
 * settings, a toast or the logout flow and send nothing back through result.
 */
package com.tencent.flutter.handler;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.tencent.common.PermissionUtils;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.PrefUtils;
import com.tencent.dingdang.speakermgr.webview.WebLauncher;
import com.tencent.dingdang.speakermgr.webview.WebUrls;
import com.tencent.flutter.core.FlutterRouteActivity;
import com.tencent.ai.tvs.env.WebPage;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class UserCenterHandler extends CommonHandler {
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        super.onMethodCall(methodCall, result);
        // Method names not listed here fall through the switch with no reply.
        switch (methodCall.method) {
            case "method_user_center_load":
                HashMap<String, Object> userInfo = new HashMap<>();
                // Nickname and avatar come from values kept in preferences, not from a network
                // request.
                userInfo.put("nickName", PrefUtils.getString2(getActivity(), "user_nickname"));
                userInfo.put("avatar", PrefUtils.getString2(getActivity(), "user_header"));
                result.success(userInfo);
                break;
            case "method_user_center_update":
                ToastHelper.makeText(getActivity(), R.string.have_update, Toast.LENGTH_SHORT).show();
                break;
            case "method_user_center_logout":
                ((FlutterRouteActivity) getActivity()).logOut();
                break;
            case "method_privacy_settings_system":
                PermissionUtils.openAppSettings(getActivity());
                break;
            case "method_user_center_person_info":
                WebLauncher.openUrl(getActivity(), WebUrls.getDataCollectionUrl());
                break;
            case "method_user_center_third_party_sdk":
                WebLauncher.openUrl(getActivity(), WebUrls.getThirdPartySharingUrl());
                break;
            case "method_about_load":
                HashMap<String, String> version = new HashMap<>();
                // The version is a fixed string here rather than read from the installed package.
                version.put("version", "2.4.2");
                result.success(version);
                break;
            case "method_about_user_agreement":
                WebLauncher.openUrl(getActivity(), WebUrls.getAgreementUrl());
                break;
            case "method_about_policy_summary":
                WebLauncher.openUrl(getActivity(), WebUrls.getPrivacySummaryUrl());
                break;
            case "method_about_privacy_agreement":
                WebLauncher.openUrl(getActivity(), WebUrls.getPrivacyPolicyUrl());
                break;
            case "method_about_child_privacy_agreement":
                WebLauncher.openUrl(getActivity(), WebUrls.getChildrenPrivacyUrl());
                break;
            case "method_about_feedback":
                WebLauncher.openTypedPage(getActivity(), WebPage.FEEDBACK);
                break;
            case "method_privacy_settings_sync":
                // Each entry is 1 when granted and 0 otherwise, as computed by hasPermissions.
                HashMap<String, Integer> permissionStatus = new HashMap<>();
                permissionStatus.put("camera", hasPermissions(Manifest.permission.CAMERA));
                permissionStatus.put("record", hasPermissions(Manifest.permission.RECORD_AUDIO));
                permissionStatus.put("phone_state", hasPermissions(Manifest.permission.READ_PHONE_STATE));
                // Storage counts as granted only when both read and write are granted; for
                // example, read granted with write denied gives 0.
                permissionStatus.put("external_storage", hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE));
                result.success(permissionStatus);
                break;
            case "method_user_center_delete_account":
                WebLauncher.openUrl(getActivity(), WebUrls.getCancellationAgreementUrl());
                break;
        }
    }

    /**
     * Returns 1 when every listed permission is granted and 0 at the first one that is not; a null
     * or empty list counts as granted.
     */
    private int hasPermissions(String... permissions) {
        if (permissions == null || permissions.length <= 0) {
            return 1;
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
        }

        return 1;
    }
}
