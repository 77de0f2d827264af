/*
 * Native side of the login route. A WX or QQ click, gated by ClickThrottle.allowAfter(1000L) and
 * for WX also by isWxTokenValid, starts a TvsSdk login with a LoginCallback. On success the
 * callback caches the profile, fires a stat and registers for push. Only after that does it query
 * device relations to choose between the bind guide and ScreenMainActivity. A login error, a push
 * registration error, a cancelled 11101 result and each onResume all send method_login_result to
 * the page with no arguments. The other methods open agreement and policy pages.
 */
package com.tencent.flutter.handler;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.account.UserInfoManager;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.env.WebPage;
import com.tencent.ai.tvs.env.LoginType;
import com.tencent.ai.tvs.relation.DeviceRelationItem;
import com.tencent.dingdang.speakermgr.DingDangWup.QubeWupManager;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.home.ScreenMainActivity;
import com.tencent.dingdang.speakermgr.core.DevicePushRegister;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.ClickThrottle;
import com.tencent.dingdang.speakermgr.util.PrefUtils;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.webview.WebLauncher;
import com.tencent.dingdang.speakermgr.webview.WebUrls;
import com.tencent.flutter.FlutterNavigator;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

/**
 * 登录
 * ---------------
 */
public class LoginHandler extends CommonHandler {
  private static final String METHOD_LOGIN_CLICK_WX       = "method_login_click_wx";
  private static final String METHOD_LOGIN_CLICK_QQ       = "method_login_click_qq";
  private static final String METHOD_LOGIN_RESULT          = "method_login_result";
  private static final String METHOD_LOGIN_CLICK_USER_AGREEMENT = "method_login_click_agreement_user";
  private static final String METHOD_LOGIN_CLICK_PRIVACY_AGREEMENT = "method_login_click_agreement_privacy";
  private static final String METHOD_LOGIN_CLICK_POLICY_SUMMARY = "method_login_click_policy_summary";
  private static final String METHOD_ABOUT_PRIVACY_AGREEMENT = "method_about_child_privacy_agreement";
  private static final String METHOD_USER_CENTER_THIRD_PARTY_SDK = "method_user_center_third_party_sdk";

  /**
   * Set only in onResume; onMethodCall and onActivityResult dereference it, so onResume must have
   * run before either of them.
   */
  private TvsSdk tvsClient;

  @Override
  public void onResume() {
    if (tvsClient == null) {
      tvsClient = TvsSdk.getInstance();
    }
    notifyLoginResult();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // login request code
    if (requestCode == 11101) {
      if (resultCode == Activity.RESULT_OK) {
        tvsClient.onActivityResult(requestCode, resultCode, data);
      } else if (resultCode == Activity.RESULT_CANCELED){
        notifyLoginResult();
      }
    }
  }

  @Override
  public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
    super.onMethodCall(methodCall, result);
    switch (methodCall.method) {
      case METHOD_LOGIN_CLICK_WX:
        // A rejected click returns without calling result, so the Flutter call is never answered.
        if (!ClickThrottle.allowAfter(1000L)) {
          return;
        }
        // wx install check
        if (!tvsClient.isWxTokenValid()) {
          ToastHelper.makeText(VoiceApplication.getInstance(),
              VoiceApplication.getInstance().getString(R.string.wx_app_not_installed),
              0).show();
          return;
        }

        // verify account
        tvsClient.login(LoginType.WX, getActivity(), new LoginCallback(LoginType.WX));

        break;
      case METHOD_LOGIN_CLICK_QQ:
        if (!ClickThrottle.allowAfter(1000L)) {
          return;
        }

        // verify account
        tvsClient.login(LoginType.QQOpen, getActivity(), new LoginCallback(LoginType.QQOpen));

        break;
      // The five cases below only open web pages and never answer result.
      case METHOD_LOGIN_CLICK_USER_AGREEMENT:
        WebLauncher.openTypedPage(getActivity(), WebPage.AGREEMENT_V1);
        break;
      case METHOD_LOGIN_CLICK_PRIVACY_AGREEMENT:
        WebLauncher.openUrl(getActivity(), WebUrls.getPrivacyPolicyUrl());
        break;
      case METHOD_LOGIN_CLICK_POLICY_SUMMARY:
        WebLauncher.openUrl(getActivity(), WebUrls.getPrivacySummaryUrl());
        break;
      case METHOD_ABOUT_PRIVACY_AGREEMENT:
        WebLauncher.openUrl(getActivity(), WebUrls.getChildrenPrivacyUrl());
        break;
      case METHOD_USER_CENTER_THIRD_PARTY_SDK:
        WebLauncher.openUrl(getActivity(), WebUrls.getThirdPartySharingUrl());
        break;
    }
  }

  /**
   * An empty list opens the bind guide and any other list opens ScreenMainActivity with startFrom
   * 0; both paths finish the login screen. A query error is only logged, so the page stays as it
   * is with no method_login_result.
   */
  private void queryDeviceRelation() {
    RelationsManager.getInstance().loadRelations(new ResultCallback<List<DeviceRelationItem>>() {
      @Override
      public void onSuccess(List<DeviceRelationItem> devRelationItems) {
        TvsLog.debug("LoginHandler", "MultiDevice----mDevRelationItem size = " + devRelationItems.size());
        if (devRelationItems.size() == 0) {
          FlutterNavigator.startBindGuide(getActivity(), false);
        } else {
          Intent intent = new Intent(getActivity(), ScreenMainActivity.class);
          intent.putExtra("startFrom", 0);
          getActivity().startActivity(intent);
        }
        getActivity().finish();
      }

      @Override
      public void onError(int code) {
        TvsLog.info("LoginHandler", "BindingListener.QUERY_DEV_RELATION_TYPE error code = "
            + code);
      }
    });
  }

  /**
   * Runs only after a successful login; the relation query starts from this success callback. On
   * error the session is logged out, so the user has to log in again.
   */
  private void registerPush() {
    DevicePushRegister.registerApp("DINGDANG", QubeWupManager.getInstance().getGUIDStr(),
        new VoidCallback() {
          @Override
          public void onSuccess() {
            TvsLog.info("LoginHandler", "registerAppToPushSystem onSuccess");
            queryDeviceRelation();
          }

          @Override
          public void onError(int code) {
            TvsLog.info("LoginHandler", "registerAppToPushSystem onError: code = " + code);
            tvsClient.logout();
            ToastHelper.makeText(VoiceApplication.getInstance(),
                VoiceApplication.getInstance().getString(R.string.account_login_onfast_longin_fail),
                0).show();
            notifyLoginResult();
          }
        });
  }

  /**
   * Keeps the platform only for logging and to choose the stat event.
   */
  private class LoginCallback implements VoidCallback {
    private final LoginType platform;
    private LoginCallback(LoginType platform) {
      this.platform = platform;
    }

    @Override
    public void onSuccess() {
      TvsLog.info("LoginHandler", "LoginCallback onSuccess, platform = " + platform);
      UserInfoManager info = UserInfoManager.getInstance();
      PrefUtils.putString2(VoiceApplication.getInstance(), "user_nickname",
          info.getNickname());
      PrefUtils.putString2(VoiceApplication.getInstance(), "user_header",
          info.getHeadImgUrl());

      // Any platform other than WX is counted as a QQ login.
      if (platform == LoginType.WX) {
        StatManager.trigger("login_wxLogined");
      } else {
        StatManager.trigger("login_qqLogined");
      }
        // 在登录成功回调中，注册推送通道，再查询绑定设备
        registerPush();
    }

    @Override
    public void onError(int code) {
      TvsLog.error("LoginHandler", "LoginCallback onError: code = " + code);
      ToastHelper.makeText(VoiceApplication.getInstance(),
          VoiceApplication.getInstance().getString(R.string.account_login_onfast_longin_fail),
          0).show();
      notifyLoginResult();
    }
  }

  /**
   * Sent with no arguments; the page gets the same signal whether it comes from onResume or from a
   * failure.
   */
  private void notifyLoginResult() {
    invokeMethod(METHOD_LOGIN_RESULT, null);
  }
}
