/*
 * Base activity that runs runtime permission checks through PermissionRequester and shows a topic
 * and description banner supplied by the subclass while a request is pending. checkPermissions
 * builds a requester with the granted and denied callbacks and keeps it in one field;
 * onRequestPermissionsResult hides the banner and forwards the result to that requester.
 * requestCameraThen chains a camera check and a record-audio check before running the given task.
 */
package com.tencent.dingdang.speakermgr.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import app.log.Logger;
import com.tencent.common.PermissionRequester;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.widget.PermissionTipsView;

import java.util.Arrays;
import java.util.List;

public abstract class PermissionTipsActivity extends BaseActivity {

    private PermissionTipsView permissionTipsView;
    /**
     * Holds only the requester from the latest checkPermissions call; every result is forwarded to
     * it regardless of request code.
     */
    private PermissionRequester permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; if the subclass returns null, no banner is shown or hidden anywhere in
        // this class.
        permissionTipsView = getPermissionTipsView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //去掉权限响应提示
        if (permissionTipsView != null) {
            // The banner is hidden on any result, whether granted or denied.
            permissionTipsView.setVisibility(View.GONE);
        }
        // 回调
        if (permissionCallback != null) {
            permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected abstract PermissionTipsView getPermissionTipsView();

    /**
     * 检测权限
     *
     * @param permissions 权限列表
     * @param onGranted   已授权回调
     * @param onDenied    未授权回调
     */
    protected void checkPermissions(String[] permissions, Runnable onGranted, Runnable onDenied) {
        Logger.info("PermissionTipsActivity", "checkPermissions:" + Arrays.toString(permissions));
        permissionCallback = new PermissionRequester(this, permissions, onGranted, onDenied);
        // A false return from checkAndRequest is treated as needing a request, and only then is
        // the banner shown.
        boolean needRequest = !permissionCallback.checkAndRequest();
        Logger.info("PermissionTipsActivity", "checkPermissions needRequest:" + needRequest);
        if (needRequest && permissionTipsView != null) {
            showPermissionTips(permissions);
        }
    }

    private void showPermissionTips(String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            List<String> permissionList = Arrays.asList(permissions);
            // Checked in a fixed order, so a list holding both storage and camera gets the storage
            // text; an unknown permission is logged, yet the banner is still shown with whatever
            // text it already had.
            if (permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionTipsView.setTopicAndDesc(R.string.permission_storage_topic, R.string.permission_storage_desc);
            } else if (permissionList.contains(Manifest.permission.CAMERA)) {
                permissionTipsView.setTopicAndDesc(R.string.permission_camera_topic, R.string.permission_camera_desc);
            } else if (permissionList.contains(Manifest.permission.RECORD_AUDIO)) {
                permissionTipsView.setTopicAndDesc(R.string.permission_audio_topic, R.string.permission_audio_desc);
            } else {
                Logger.error("PermissionTipsActivity","" +
                        "setPermissionTips, 需要补充新权限适配");
            }
            permissionTipsView.setVisibility(View.VISIBLE);
        }
    }

    protected void requestCameraThen(Runnable next) {
        // Camera is checked first, then record audio on grant, then next; next is passed only as a
        // grant callback and both denial callbacks are null.
        checkPermissions(new String[]{Manifest.permission.CAMERA},
                () -> requestRecordAudioThen(next), null);
    }

    private void requestRecordAudioThen(Runnable next) {
        checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                next, null);
    }
}
