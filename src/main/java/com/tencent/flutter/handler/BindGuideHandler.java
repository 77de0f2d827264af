/*
 * Native side of the bind-guide route: it answers the Flutter page's method calls and reacts to
 * the scan result. Creating it installs a token-verify callback on the TvsSdk singleton. On
 * success that callback caches the nickname and avatar URL in prefs. On error it logs out, opens
 * login, finishes the current activity and broadcasts exit_app. The bind click checks camera
 * permission, then starts the bind-waiting route for a result under request code 101. A RESULT_OK
 * for that code moves on to ScreenMainActivity, and switching account saves the current open id,
 * clears missed calls, logs out and reopens login.
 */
package com.tencent.flutter.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.account.UserInfoManager;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.home.ScreenMainActivity;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.PrefUtils;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.flutter.FlutterNavigator;
import com.tencent.flutter.core.FlutterRouteActivity;
import com.tencent.videocall.MissedCallMgr;
import com.tencent.videocall.VideoCallProxy;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * 绑定引导页面
 * ---------------
 */
public class BindGuideHandler extends CommonHandler {
  private static final String METHOD_BIND_GUIDE_CLICK_BIND_DEVICE        = "method_bind_guide_click_bind_device";

  /**
   * Shared by openScanBind, which starts the scan page with it, and onActivityResult, which
   * matches it, so both sides must keep the same value.
   */
  private static final int REQUEST_CODE_SCAN_QRCODE = 101;

  private TvsSdk tvsClient = TvsSdk.getInstance();

  public BindGuideHandler() {
    // onError calls getActivity() when the callback fires, so the handler must still have its
    // hosting activity at that point.
    tvsClient.setTokenVerifyCallback(new VoidCallback() {
      @Override
      public void onSuccess() {
        PrefUtils.putString2(VoiceApplication.getInstance(), "user_nickname",
            UserInfoManager.getInstance().getNickname());
        PrefUtils.putString2(VoiceApplication.getInstance(), "user_header",
            UserInfoManager.getInstance().getHeadImgUrl());
      }

      @Override
      public void onError(int code) {
        ToastHelper.makeText(VoiceApplication.getInstance(), VoiceApplication.getInstance().getString(R.string.dingdang_token_verify_failed),
            0).show();
        tvsClient.logout();
        FlutterNavigator.startLogin((Context) getActivity(), false);
        getActivity().finish();
        // Broadcast with the exit_app action after this screen has already been finished.
        Intent intent = new Intent();
        intent.setAction("exit_app");
        getActivity().sendBroadcast(intent);
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The request code and RESULT_OK must both match; any other combination goes to CommonHandler.
    if (requestCode == REQUEST_CODE_SCAN_QRCODE && resultCode == Activity.RESULT_OK) {
      Intent intent = new Intent(getActivity(), ScreenMainActivity.class);
      // 绑定成功，跳转到设备页面
      VideoCallProxy.getInstance(VoiceApplication.getInstance()).startLoad();
      getActivity().startActivity(intent);
      getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
      // Finishing after the transition override keeps the bind guide out of the back stack.
      getActivity().finish();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private static final String METHOD_BIND_GUIDE_CLICK_SWITCH_ACCOUNT    = "method_bind_guide_click_switch_account";

  private static final String METHOD_BIND_GUIDE_LOAD       = "method_bind_guide_load";

  @Override
  public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
    // CommonHandler sees every call first; a method not matched below gets no reply from this
    // override.
    super.onMethodCall(methodCall, result);
    TvsLog.debug("BindGuideHandler", "onMethodCall methodCall=" + methodCall.method + ", arguments=" + methodCall.arguments);

    switch (methodCall.method) {
      case METHOD_BIND_GUIDE_LOAD:
        HashMap<String, Object> data = new HashMap<>();
        data.put("nickName", UserInfoManager.getInstance().getNickname());
        result.success(data);
        break;
      case METHOD_BIND_GUIDE_CLICK_BIND_DEVICE:
        ((FlutterRouteActivity) getActivity()).checkPermissions(new String[]{Manifest.permission.CAMERA}, () -> openScanBind(), null);
        break;
      case METHOD_BIND_GUIDE_CLICK_SWITCH_ACCOUNT:
        String openId = AccountInfoMgr.getInstance().getOpenId();
        // The open id is read and stored under user_prevOpenId before logout runs.
        PrefUtils.putString2(VoiceApplication.getInstance(), "user_prevOpenId", openId);
        MissedCallMgr.getInstance().clearMissedCalls();
        tvsClient.logout();
        FlutterNavigator.startLogin((Context) getActivity(), false);
        Intent intent = new Intent();
        intent.setAction("exit_app");
        // Unlike the token-error path, this path does not call finish on the activity itself.
        getActivity().sendBroadcast(intent);
        break;
    }
  }

  private void openScanBind() {
    // start scan page
    FlutterNavigator.startBindWaiting(getActivity(), REQUEST_CODE_SCAN_QRCODE);
    StatManager.trigger("scanBind_clickBind");
  }
}
