/*
 * Singleton facade for account login and device binding on two platforms, WX and QQOpen.
 * initWithAccountCallback must run once first: it registers result callbacks with both SDK
 * proxies, loads the stored account and user info, and sets up the environment manager. A login
 * parks its callback in pendingCallback. The platform SDK's result then flows through the
 * registered callback into accountRequester, the returned tokens go to AccountInfoMgr and
 * UserInfoManager, and completeCallback or failCallback fires and clears the parked callback.
 * Token refresh, logout and environment changes act on whichever platform AccountInfoMgr holds,
 * and the device methods pass straight through to dataRequester.
 */
package com.tencent.ai.tvs;

import SmartService.KeyValue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.account.AccountSummary;
import com.tencent.ai.tvs.core.account.DefaultLoginProvider;
import com.tencent.ai.tvs.core.account.LoginProvider;
import com.tencent.ai.tvs.core.account.QqSdkProxy;
import com.tencent.ai.tvs.core.account.QqSdkProxy.QqLoginCallback;
import com.tencent.ai.tvs.core.account.QqSdkProxy.QqLoginResult;
import com.tencent.ai.tvs.core.account.TvsAccountInfo;
import com.tencent.ai.tvs.core.account.UserInfoManager;
import com.tencent.ai.tvs.core.account.WxSdkProxy;
import com.tencent.ai.tvs.core.account.WxSdkProxy.WxLoginCallback;
import com.tencent.ai.tvs.core.account.auth.AccountAuthService;
import com.tencent.ai.tvs.core.account.auth.AccountAuthServiceImpl;
import com.tencent.ai.tvs.core.common.LoginResult;
import com.tencent.ai.tvs.core.binding.device.DeviceBindingService;
import com.tencent.ai.tvs.core.binding.device.DeviceBindingServiceImpl;
import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.NullSafeResultCallback;
import com.tencent.ai.tvs.core.binding.NullSafeVoidCallback;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.core.wup.WupService;
import com.tencent.ai.tvs.core.wup.WupServiceImpl;
import com.tencent.ai.tvs.env.EnvManager;
import com.tencent.ai.tvs.env.EnvType;
import com.tencent.ai.tvs.env.LoginType;

import java.util.ArrayList;

import qrom.component.config.PackageNameHolder;

import static com.tencent.ai.tvs.env.LoginType.QQOpen;
import static com.tencent.ai.tvs.env.LoginType.WX;

public class TvsSdk {

  /**
   * Application context from init, so this long-lived singleton holds no Activity.
   */
  private Context appContext;

  /**
   * Set at the very end of init; a second init call throws.
   */
  private boolean initialized;

  private EnvManager envManager;

  private WxSdkProxy wxAuthManager;

  private QqSdkProxy qqAuthManager;

  /**
   * Callback of the login in progress. A new login overwrites it, and the earlier callback is then
   * never called.
   */
  private VoidCallback pendingCallback;

  /**
   * Sends login, token refresh and user-info requests for both platforms.
   */
  private AccountAuthService accountRequester;

  private DeviceBindingService dataRequester;

  private WupService apiClient;

  /**
   * Created in init; its constructor records the package name and starts the WUP component.
   */
  private LoginWupManager wupManager;

  /**
   * Provider passed to init and returned by getAccountCallback.
   */
  private LoginProvider accountCallback;

  /**
   * Told of every token refresh's outcome, after the refresh's own callback.
   */
  private VoidCallback tokenVerifyCallback;

  /**
   * While true, each login first logs out of any existing session.
   */
  private boolean refreshOnLogin = true;

  /**
   * Each method builds a new implementation; the constructor calls each one once.
   */
  private static class ModuleFactory {
    private static AccountAuthService createAccountRequester() {
      return new AccountAuthServiceImpl();
    }

    private static DeviceBindingService createDataRequester() {
      return new DeviceBindingServiceImpl();
    }

    private static WupService createApiClient() {
      return new WupServiceImpl();
    }
  }

  private TvsSdk() {
    accountRequester = ModuleFactory.createAccountRequester();
    dataRequester = ModuleFactory.createDataRequester();
    apiClient = ModuleFactory.createApiClient();
  }

  /**
   * Holder idiom: the instance is built on the first getInstance call, and JVM class
   * initialization makes that thread-safe. The lint warning is suppressed because the instance
   * keeps only the application context.
   */
  @SuppressLint("StaticFieldLeak")
  private static class InstanceHolder {

    private static TvsSdk instance = new TvsSdk();
  }

  public static TvsSdk getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * Static, so it can be called before init.
   */
  public static void setDebugMode(boolean enable) {
    TvsConfig.debugMode = enable;
  }

  public void init(Context context, String wxAppId, String qqAppId) {
    initWithAccountCallback(context, wxAppId, qqAppId, new DefaultLoginProvider());
  }

  /**
   * Throws on a second call. initialized is set only after every step, so if a step throws the SDK
   * stays uninitialized. login, logout, refreshToken, setEnvironment and onActivityResult use the
   * managers set here and need this first.
   */
  public void initWithAccountCallback(Context context, String wxAppId, String qqAppId,
      LoginProvider callback) {
    if (initialized) {
      throw new RuntimeException("DM Core SDK already initialized!");
    }
    appContext = context.getApplicationContext();

    Logger.init(appContext);
    PackageNameHolder.setPackageName(context.getPackageName());

    // Both proxies are registered before any login can start; their callbacks route results to
    // loginWithWxCode, handleQqLogin or failCallback.
    initWxAuth(appContext, wxAppId);
    initQqAuth(appContext, qqAppId);
    AccountInfoMgr.getInstance().load(appContext, wxAppId, qqAppId);
    UserInfoManager.getInstance().load(appContext);

    // Its constructor sets AppConfig.packageName and starts the WUP component.
    wupManager = new LoginWupManager(appContext);

    envManager = EnvManager.getInstance();
    envManager.init(appContext);

    accountCallback = callback;

    initialized = true;
  }

  public LoginProvider getAccountCallback() {
    return accountCallback;
  }

  public boolean isAnyPlatformLoggedIn() {
    return isLoggedInWith(LoginType.WX) || isLoggedInWith(LoginType.QQOpen);
  }

  /**
   * AccountInfoMgr stores one platform, so at most one platform passes. A login needs the access
   * token or the refresh token to differ from the empty string; a null token also differs, so it
   * counts as present.
   */
  public boolean isLoggedInWith(LoginType platform) {
    AccountInfoMgr accountInfoMgr = AccountInfoMgr.getInstance();
    return platform != null
        && platform == accountInfoMgr.getPlatform()
        && (!"".equals(accountInfoMgr.getAccessToken())
        || !"".equals(accountInfoMgr.getRefreshToken()));
  }

  /**
   * A null platform, or QQOpen without an activity, is logged and answered with
   * callback.onError(-233006) directly, and pendingCallback is left as it was. WX needs no
   * activity. Otherwise the callback waits in pendingCallback for the platform's asynchronous
   * result.
   */
  public void login(LoginType platform, Activity activity, VoidCallback callback) {
    if (platform == null || platform == QQOpen && activity == null) {
      Logger.newBuilder("LoginProxy")
          .error(-233006, "tvsLogin: platform = " + platform + ", activity = " + activity)
          .publish();
      callback.onError(-233006);
      return;
    }

    pendingCallback = callback;

    if (WX == platform) {
      loginWithWx();
    }
    else if (QQOpen == platform) {
      loginWithQq(activity);
    }
  }

  /**
   * Returns the proxy's isWxAppInstalled answer; no token is checked.
   */
  public boolean isWxTokenValid() {
    return wxAuthManager.isWxAppInstalled();
  }

  public Context getContext() {
    return appContext;
  }

  /**
   * The wrapper passes each outcome to both callbacks, each wrapped null-safe. A WX account goes
   * to refreshWxToken and a QQOpen one to refreshSavedAccount. With neither, both callbacks get
   * -233004.
   */
  public void refreshToken(final VoidCallback refreshCallback) {
    VoidCallback callback = new VoidCallback() {
      @Override
      public void onSuccess() {
        new NullSafeVoidCallback(refreshCallback).onSuccess();
        new NullSafeVoidCallback(tokenVerifyCallback).onSuccess();
      }

      @Override
      public void onError(int code) {
        new NullSafeVoidCallback(refreshCallback).onError(code);
        new NullSafeVoidCallback(tokenVerifyCallback).onError(code);
      }
    };
    if (isLoggedInWith(WX)) {
      refreshWxToken(callback);
    }
    else if (isLoggedInWith(QQOpen)) {
      refreshSavedAccount(callback);
    }
    else {
      callback.onError(-233004);
    }
  }

  public void setTokenVerifyCallback(VoidCallback callback) {
    tokenVerifyCallback = callback;
  }

  /**
   * Each platform is logged out only if the stored account is on it, so nothing happens when no
   * one is logged in.
   */
  public void logout() {
    if (isLoggedInWith(WX)) {
      logoutWx();
    }
    if (isLoggedInWith(QQOpen)) {
      logoutQq(appContext);
    }
  }

  /**
   * Sets the device's bind state to bindFlag; the callback is wrapped null-safe.
   */
  public void requestDataWithFlag(DeviceInfo2 deviceInfo, boolean bindFlag, VoidCallback callback) {
    dataRequester.setDeviceBindState(deviceInfo, bindFlag, new NullSafeVoidCallback(callback));
  }

  /**
   * Binds the device through dataRequester.
   */
  public void requestData(DeviceInfo2 deviceInfo, VoidCallback callback) {
    dataRequester.bindDevice(deviceInfo, new NullSafeVoidCallback(callback));
  }

  /**
   * Calls unbindDevice for the device.
   */
  public void requestDataAsync(DeviceInfo2 deviceInfo, VoidCallback callback) {
    dataRequester.unbindDevice(deviceInfo, new NullSafeVoidCallback(callback));
  }

  /**
   * Updates device info with params and sequence; this callback is passed as given, not wrapped.
   */
  public void requestDataWithParams(DeviceInfo2 deviceInfo,
      ArrayList<KeyValue> params, int sequence, VoidCallback callback) {
    dataRequester.updateDeviceInfo(deviceInfo, params, sequence, callback);
  }

  /**
   * Fetches the device list for the client; the list arrives through the wrapped callback.
   */
  public void requestListData(ClientType clientType, String clientId, String token,
      ResultCallback<ArrayList<DeviceInfo2>> callback) {
    dataRequester.getDeviceList(clientType, clientId, token, new NullSafeResultCallback<>(callback));
  }

  /**
   * Looks up the account bound to the device.
   */
  public void requestAccountInfo(DeviceInfo2 deviceInfo,
      ResultCallback<TvsAccountInfo> callback) {
    dataRequester.getBoundAccount(deviceInfo, new NullSafeResultCallback<>(callback));
  }

  /**
   * Setting the current environment does nothing. A real change logs out any session on either
   * platform. Needs init first, because envManager is set there.
   */
  public void setEnvironment(EnvType env) {
    if (envManager.getEnv() == env) {
      return;
    }
    envManager.setEnv(env);
    if (isAnyPlatformLoggedIn()) {
      logout();
    }
  }

  public EnvType getEnvironment() {
    return envManager.getEnv();
  }

  public boolean isSupported() {
    return true;
  }

  /**
   * A returned code starts the server login; an error fails the pending login.
   */
  private void initWxAuth(Context context, String wxAppId) {
    wxAuthManager = WxSdkProxy.getInstance();
    wxAuthManager.register(context, wxAppId, new WxLoginCallback() {

      @Override
      public void onCode(String code) {
        loginWithWxCode(code);
      }

      @Override
      public void onError(int errCode) {
        failCallback(errCode);
      }
    });
  }

  /**
   * A successful QQ SDK login goes on to handleQqLogin; an error fails the pending login.
   */
  private void initQqAuth(Context context, String qqAppId) {
    qqAuthManager = QqSdkProxy.getInstance();
    qqAuthManager.register(context, qqAppId, new QqLoginCallback() {
      @Override
      public void onSuccess(QqLoginResult loginResult) {
        handleQqLogin(loginResult);
      }

      @Override
      public void onError(int code) {
        failCallback(code);
      }
    });
  }

  /**
   * The auth result comes back asynchronously through the callback registered in initWxAuth.
   */
  private void loginWithWx() {
    if (refreshOnLogin) {
      logout();
    }

    wxAuthManager.sendAuthRequest();
  }

  private void loginWithQq(Activity activity) {
    if (refreshOnLogin) {
      logout();
    }

    qqAuthManager.login(activity);
  }

  /**
   * Clearing after the call makes each login report at most once; any later result finds null and
   * is dropped.
   */
  private void completeCallback() {
    if (pendingCallback != null) {
      pendingCallback.onSuccess();
      pendingCallback = null;
    }
  }

  /**
   * Same one-shot rule as completeCallback, for failures.
   */
  private void failCallback(int reason) {
    if (pendingCallback != null) {
      pendingCallback.onError(reason);
      pendingCallback = null;
    }
  }

  /**
   * unregister always runs; the stores are cleared only if they hold a WX account.
   */
  private void logoutWx() {
    wxAuthManager.unregister();
    if (AccountInfoMgr.getInstance().getPlatform() == WX) {
      AccountInfoMgr.getInstance().clear();
      UserInfoManager.getInstance().clear();
    }
  }

  /**
   * token_info_file is cleared whatever the platform; the account and user stores only when they
   * hold QQOpen.
   */
  private void logoutQq(Context context) {
    qqAuthManager.logout(context);
    clearTokenPrefs(context);
    if (AccountInfoMgr.getInstance().getPlatform() == QQOpen) {
      AccountInfoMgr.getInstance().clear();
      UserInfoManager.getInstance().clear();
    }
  }

  /**
   * The host activity forwards its results here so the QQ proxy can take its login result; the
   * proxy's answer is returned.
   */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return qqAuthManager.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * clear empties every key in the file, and apply writes it asynchronously.
   */
  private void clearTokenPrefs(Context context) {
    SharedPreferences pref = context
        .getSharedPreferences("token_info_file", Context.MODE_PRIVATE);
    if (pref != null) {
      pref.edit().clear().apply();
    }
  }

  /**
   * Exchanges the WX code for tokens. On success the WX account and the user profile are both
   * overwritten from the response before the pending login succeeds.
   */
  private void loginWithWxCode(String code) {
    accountRequester.login(WX, code, null, null,
        new ResultCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult data) {
            AccountInfoMgr.getInstance().writeWxInfo(data.tvsId, data.openId,
                data.accessToken, data.refreshToken, data.expireTime, data.unionId);

            UserInfoManager.getInstance().writeInfo(data.headImgUrl,
                data.nickName, data.sex, data.unionId);

            completeCallback();
          }

          @Override
          public void onError(int code) {
            failCallback(code);
          }
        });
  }

  /**
   * Writes the same fields as a WX login, but reports to the given callback instead of
   * pendingCallback.
   */
  private void refreshWxToken(VoidCallback callback) {
    accountRequester.refresh(new ResultCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult data) {
        AccountInfoMgr.getInstance().writeWxInfo(data.tvsId, data.openId,
            data.accessToken, data.refreshToken, data.expireTime, data.unionId);

        UserInfoManager.getInstance().writeInfo(data.headImgUrl,
            data.nickName, data.sex, data.unionId);

        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void onError(int code) {
        if (callback != null) {
          callback.onError(code);
        }
      }
    });
  }

  /**
   * Two steps: the QQ nickname and head image go to setUserInfo first, and only on success does
   * refreshQqToken log in to the server. A failure at either step fails the pending login.
   */
  private void handleQqLogin(final QqLoginResult result) {
    AccountSummary accountSummary = new AccountSummary();
    accountSummary.setPlatform(1);
    accountSummary.setNickname(result.nickname);
    accountSummary.setHeadImgUrl(result.headImgUrl);

    verifyPlatformToken(result.openId, accountSummary, new VoidCallback() {
      @Override
      public void onSuccess() {
        refreshQqToken(result);
      }

      @Override
      public void onError(int code) {
        failCallback(code);
      }
    });
  }

  /**
   * Only wraps the callback null-safe and calls setUserInfo; nothing is checked locally.
   */
  private void verifyPlatformToken(String openId,
      AccountSummary accountSummary,
      VoidCallback callback) {
    accountRequester.setUserInfo(openId, accountSummary, new NullSafeVoidCallback(callback));
  }

  /**
   * Logs in to the server with the QQ openId and access token. The server's tvsId and unionId are
   * stored alongside the QQ SDK's openId, access token, expiry and profile fields.
   */
  private void refreshQqToken(final QqLoginResult loginResult) {
    accountRequester.login(QQOpen, null, loginResult.openId, loginResult.accessToken,
        new ResultCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult loginData) {
            AccountInfoMgr.getInstance().writeQqOpenInfo(
                loginData.tvsId,
                loginResult.openId,
                loginResult.accessToken,
                "refreshToken",
                loginResult.expireTime
            );

            UserInfoManager.getInstance().writeInfo(
                loginResult.headImgUrl,
                loginResult.nickname,
                loginResult.gender,
                loginData.unionId
            );

            completeCallback();
          }

          @Override
          public void onError(int code) {
            failCallback(code);
          }
        });
  }

  /**
   * Only tvsId and unionId come from the response. Every other field is read from the stores and
   * written back, so those values stay as they were.
   */
  private void refreshSavedAccount(final VoidCallback callback) {
    accountRequester.refresh(new ResultCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult data) {
        AccountInfoMgr accountInfoMgr = AccountInfoMgr.getInstance();
        accountInfoMgr.writeQqOpenInfo(
            data.tvsId,
            accountInfoMgr.getOpenId(),
            accountInfoMgr.getAccessToken(),
            accountInfoMgr.getRefreshToken(),
            accountInfoMgr.getExpireTime()
        );

        UserInfoManager userInfoMgr = UserInfoManager.getInstance();
        userInfoMgr.writeInfo(
            userInfoMgr.getHeadImgUrl(),
            userInfoMgr.getNickname(),
            userInfoMgr.getLoginType(),
            data.unionId
        );
        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void onError(int code) {
        if (callback != null) {
          callback.onError(code);
        }
      }
    });
  }
}
