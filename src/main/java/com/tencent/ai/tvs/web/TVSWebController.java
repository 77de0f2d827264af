/*
 * Connects a web view that hosts portal pages to the native account and device-binding services.
 * Requests from the page arrive through the overridden handler methods. They start a WX or QQOpen
 * login or token refresh through the shared LoginProvider. Results go back to the page by running
 * its named JavaScript callback, and to the host through ControllerCallback. Each load, and each
 * successful login or refresh, rewrites the web view's cookies from the current account and
 * device, so setDevice must run before pages open if the real device values are to be sent. After
 * a login or a finished page, the controller checks which account the device is bound to and may
 * ask the user whether to replace that binding.
 */
package com.tencent.ai.tvs.web;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.ai.tvs.core.account.AccountSummary;
import com.tencent.ai.tvs.core.account.LoginProvider;
import com.tencent.ai.tvs.core.account.TvsAccountInfo;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.env.LoginType;
import com.tencent.ai.tvs.env.WebPage;
import com.tencent.ai.tvs.thirdparty.ThirdPartyAuthUtil;
import com.tencent.ai.tvs.ui.TVSDialog;
import com.tencent.ai.tvs.web.util.DeviceInfoUtils;
import com.tencent.ai.tvs.web.tms.TMSWebView;
import com.tencent.tvs.scan.resource.ScanResources;

import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.wup.base.RunEnv;

/**
 * Holds one account provider for its whole lifetime, plus a device and a listener that can change.
 * The device and listener stay null until their setters run, and each use below checks for null
 * first.
 */
public class TVSWebController extends WebController {

    private final LoginProvider accountManager;
    /**
     * The device's IDs feed the cookies, the account JSON and the binding requests. While it is
     * null, binding requests are skipped and the cookies get fixed literal values.
     */
    private DeviceInfo2 device;
    private ControllerCallback callback;

    public TVSWebController(TMSWebView webView) {
        super(webView);

        // Taken once from the session holder; later account changes are seen only through this
        // same provider.
        this.accountManager = SessionHolder.getAccount();
    }

    public void setDevice(DeviceInfo2 device) {
        this.device = device;
    }

    /**
     * Appends a page-specific path to the environment base chosen by getBaseUrl. For example, in
     * the TEST environment with no server override, FEEDBACK gives the test host followed by
     * /feedback.html. A page with no case here gets the bare base.
     */
    private String buildPageUrl(WebPage pageType) {
        String baseUrl = getBaseUrl(pageType);
        switch (pageType) {
            case HOMEPAGE:
                baseUrl += "";
                break;
            case CPOPERATION:
                baseUrl += "/diamond_get.html";
                break;
            case INFOSETTING:
                baseUrl += "/dingdang_info.html";
                break;
            case AGREEMENT:
                baseUrl += "/doc/dingdang_agreement.html";
                break;
            case PRIVACY:
                baseUrl += "/doc/privacy.html";
                break;
            case FEEDBACK:
                baseUrl += "/feedback.html";
                break;
            case RECHARGE:
                baseUrl += "/recharge.html";
                break;
            case AGREEMENT_V1:
                baseUrl += "/doc/dingdang_agreement_v1.html";
                break;
            case AUTH:
                baseUrl += "/v2p/login.html";
                break;
            case QQ_MUSIC:
                baseUrl += "/v2m/music";
                break;
            case IOT:
                baseUrl += "/smartHome";
                break;
            case TSKAUTHMGR:
                baseUrl += "/v2m/cooperation/skillAuthManager";
                break;
            case QQMUSIC_QRLOGIN:
                baseUrl += "/v2/opt/music/login";
                break;
            case MUSIC_CTRL:
                baseUrl += "/v2m/musicControl";
                break;
            case MUSIC_CTRL_MUSICACCTEXPIRE:
                baseUrl += "/v2m/musicControl/musicAccountExpire";
                break;
        }
        return baseUrl;
    }


    public void openPage(WebPage pageType) {
        loadPage(buildPageUrl(pageType));
    }

    /**
     * Keeps the listener here for login, bind and finish events, and also hands it to the parent
     * as its host listener, so one object receives both kinds of event.
     */
    public void setPageListener(ControllerCallback callback) {
        this.callback = callback;
        setHostListener(callback);
    }

    /**
     * Code 0 means success; any other value is the error code passed on from the account provider
     * or from refreshTvsToken.
     */
    public interface ControllerCallback extends HostListener {

        void onLoginResult(LoginType type, int code);

        void onBindResult(LoginType type, int code);

    }

    /**
     * Starts a WX or QQOpen login; callback and id name the page's JavaScript function and
     * request, so the result can be sent back to them. Any other type does nothing.
     */
    private void loginAndBind(final LoginType type, final String callback, final String id) {

        VoidCallback listener = new VoidCallback() {
            @Override
            public void onSuccess() {
                // Cookies are rewritten first, so the page sees the new account's values before
                // its callback runs.
                setCookies(device);
                if (type == LoginType.WX) {
                    Toast.makeText(webView.getContext(), ScanResources.StringRes.tvs_login_success,
                        Toast.LENGTH_SHORT).show();
                    // Sends the full account JSON back to the page, not just a status string.
                    execCallbackFunction(callback, getAccountInfo().toString(), id);
                    if (TVSWebController.this.callback != null) {
                        TVSWebController.this.callback.onLoginResult(type, 0);
                        // The binding check runs only when a host listener is set, because it sits
                        // inside the null check.
                        requestBindingOp(BindType.QUERY_BIND_ACCOUNT_TYPE);
                    }
                } else if (type == LoginType.QQOpen) {
                    execCallbackFunction(callback, getAccountInfo().toString(), id);
                    Toast.makeText(webView.getContext(), ScanResources.StringRes.tvs_login_success,
                        Toast.LENGTH_SHORT).show();
                    if (TVSWebController.this.callback != null) {
                        TVSWebController.this.callback.onLoginResult(type, 0);
                        requestBindingOp(BindType.QUERY_BIND_ACCOUNT_TYPE);
                    }
                }
            }

            @Override
            public void onError(int code) {
                // This one code skips the toast and the listener; the login state is reset and the
                // failure is only logged.
                if (code == -233003) {
                    Logger.publishInfo("TVSWebController", "Login fail: code = " + code);
                    resetLoginState();
                    return;
                }

                if (type == LoginType.WX) {
                    Toast.makeText(webView.getContext(), ScanResources.StringRes.tvs_login_error,
                        Toast.LENGTH_SHORT)
                        .show();
                    // For WX, the login state is reset before the host is told of the failure.
                    resetLoginState();
                    if (TVSWebController.this.callback != null) {
                        TVSWebController.this.callback.onLoginResult(type, code);
                    }
                } else if (type == LoginType.QQOpen) {
                    Toast.makeText(webView.getContext(), ScanResources.StringRes.tvs_login_error,
                        Toast.LENGTH_SHORT)
                        .show();
                    if (TVSWebController.this.callback != null) {
                        TVSWebController.this.callback.onLoginResult(type, code);
                    }
                }
            }
        };
        if (type == LoginType.WX) {
            accountManager.loginWx(listener);
        } else if (type == LoginType.QQOpen) {
            accountManager.loginQqOpen(listener);
        }
    }

    /**
     * Refreshes the existing WX login and answers the page with the plain string success or error
     * instead of the account JSON.
     */
    private void bindWx(final String callback, final String id) {
        accountManager.refreshWxLogin(new VoidCallback() {

            @Override
            public void onSuccess() {
                setCookies(device);
                execCallbackFunction(callback, "success", id);
                if (TVSWebController.this.callback != null) {
                    TVSWebController.this.callback.onBindResult(LoginType.WX, 0);
                }
            }

            @Override
            public void onError(int code) {
                execCallbackFunction(callback, "error", id);
                if (TVSWebController.this.callback != null) {
                    TVSWebController.this.callback.onBindResult(LoginType.WX, code);
                    // If a session is still logged in after a failed refresh, the host is asked to
                    // close its activity; with no listener set, nothing is closed.
                    if (SessionHolder.getInstance().isLoggedIn()) {
                        TVSWebController.this.callback.onFinishActivity();
                    }
                }
            }
        });
    }

    /**
     * Same flow as bindWx, but it refreshes the QQ login and reports LoginType.QQOpen to the host.
     */
    private void bindQq(final String callback, final String id) {
        accountManager.refreshQqLogin(new VoidCallback() {

            @Override
            public void onSuccess() {
                setCookies(device);
                execCallbackFunction(callback, "success", id);
                if (TVSWebController.this.callback != null) {
                    TVSWebController.this.callback.onBindResult(LoginType.QQOpen, 0);
                }
            }

            @Override
            public void onError(int code) {
                execCallbackFunction(callback, "error", id);
                if (TVSWebController.this.callback != null) {
                    TVSWebController.this.callback.onBindResult(LoginType.QQOpen, code);
                    if (SessionHolder.getInstance().isLoggedIn()) {
                        TVSWebController.this.callback.onFinishActivity();
                    }
                }
            }
        });
    }

    /**
     * Runs one device-binding request. It returns silently when no account platform is set, no
     * device is known or the session holder is not initialized, so callers need not check these
     * first.
     */
    private void requestBindingOp(final BindType bindType) {
        Logger.verbose("TVSWebController", "requestBindingOp: type = " + bindType);
        if (accountManager.getAccountInfo().getPlatform() == null) {
            return;
        }

        if (device == null) {
            return;
        }

        if (!SessionHolder.getInstance().isInitialized()) {
            return;
        }

        // Binds the device to the current account; both the success and the error results are
        // ignored.
        if (BindType.BIND_TYPE == bindType) {
            TvsSdk.getInstance().requestData(device, new VoidCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int errorCode) {
                }
            });
        } else if (BindType.UNBIND_TYPE == bindType) {
            // Unbinds the device; only on success is the local account logged out and the host
            // asked to finish.
            TvsSdk.getInstance().requestDataAsync(device, new VoidCallback() {

                @Override
                public void onSuccess() {
                    accountManager.logout();
                    if (callback != null) {
                        callback.onFinishActivity();
                    }
                }

                @Override
                public void onError(int errorCode) {
                }
            });
        } else if (BindType.QUERY_BIND_ACCOUNT_TYPE == bindType) {
            // Asks which account the device is currently bound to, so that its open ID can be
            // compared with the local account's.
            TvsSdk.getInstance().requestAccountInfo(device, new ResultCallback() {

                @Override
                public void onSuccess(Object obj) {
                    final TvsAccountInfo account = (TvsAccountInfo) obj;
                    String refreshToken = account.getOpenId();
                    String refreshToken2 = accountManager.getAccountInfo().getOpenId();
                    // A missing bound ID, or one equal to the local account's, leaves nothing to
                    // decide; only a different ID leads to the dialog.
                    if (refreshToken == null || refreshToken.equals(refreshToken2)) {
                        return;
                    }

                    // The positive button keeps the existing binding and closes the host activity;
                    // the negative button rebinds the device to the local account through
                    // BIND_TYPE.
                    AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
                    builder.setTitle(ScanResources.StringRes.tvs_alertdialog_title);
                    builder.setMessage(ScanResources.StringRes.tvs_alertdialog_msg);
                    builder.setPositiveButton(ScanResources.StringRes.tvs_alertdialog_btn_keep,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 放弃同步
                                if (callback != null) {
                                    callback.onFinishActivity();
                                }
                            }
                        });

                    builder.setNegativeButton(ScanResources.StringRes.tvs_alertdialog_btn_replace,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 用最新绑定账号覆盖之前账号
                                requestBindingOp(BindType.BIND_TYPE);
                            }
                        });

                    // The back key and taps outside are both blocked, so the user has to pick one
                    // of the two buttons.
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                // Any failure of the query, whatever its code, leads straight to a bind request.
                @Override
                public void onError(int errorCode) {
                    // 自动绑定账号
                    requestBindingOp(BindType.BIND_TYPE);
                }
            });
        }

    }

    /**
     * Writes the account, device and app details as cookies for the portal hosts so pages can read
     * them. Session cookies already stored are removed before the new values are written.
     */
    private void setCookies(DeviceInfo2 device) {
        Context context = webView.getContext();
        TvsAccountInfo account = accountManager.getAccountInfo();

        CookieManager cookieManager = CookieManager.getInstance();

        // Before Lollipop, session cookies are cleared through the older call, and
        // CookieSyncManager has to be created before it can sync. From Lollipop on, the removal
        // and the flush are done on CookieManager itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookie();
            CookieSyncManager.createInstance(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                CookieSyncManager.getInstance().sync();
            }
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        }

        cookieManager.setAcceptCookie(true);
        // getBaseUrl(null) and getBaseUrl(HOMEPAGE) differ only in the EX environment with no
        // override. There, null is not in the list of home pages, so it gives the preview host,
        // while HOMEPAGE gives the formal host. In every other case both give the same base, and
        // the cookies are written twice to it.
        for (String domain : new String[] {getBaseUrl(null), getBaseUrl(WebPage.HOMEPAGE)}) {
            // fromModelType is -1 for any platform other than QQOpen or WX, including a null
            // platform; for those two it is the platform's ordinal in LoginType.
            cookieManager.setCookie(domain, "fromModelType=" +
                (account.getPlatform() != LoginType.QQOpen && account.getPlatform() != LoginType.WX ? -1
                    : account.getPlatform().ordinal()));
            cookieManager.setCookie(domain, "openid=" + account.getOpenId());
            cookieManager.setCookie(domain, "accesstoken=" + account.getAccessToken());
            cookieManager.setCookie(domain, "appid=" + account.getAppId());
            cookieManager.setCookie(domain, "qbid=" + account.getQbId());
            // With no device, each device cookie gets a fixed literal in place of the device
            // field.
            cookieManager.setCookie(domain, "productid=" + (device == null ? "productid" : device.productId));
            cookieManager.setCookie(domain, "devid=" + (device == null ? "dsn" : device.deviceId));
            cookieManager.setCookie(domain, "devguid=" + (device == null ? "guid" : device.guid));
            cookieManager.setCookie(domain, "devoem=" + (device == null ? "GGMM" : device.deviceOem));
            cookieManager.setCookie(domain, "devtype=" + (device == null ? "SPEAKER" : device.deviceType));
            cookieManager.setCookie(domain, "dmversioninfo=" + DeviceInfoUtils.getDmVersion());

            // url and title are parent fields. Each of these cookies is written only when its
            // field is non-null, and with no device the literal name is written instead of the
            // field.
            if (url != null) {
                cookieManager.setCookie(domain, "tvstoken=" + (device == null ? "tvstoken" : url));
            }

            if (title != null) {
                cookieManager.setCookie(domain, "appextradata=" + (device == null ? "appExtraInfo" : title));
            }

            // The app and phone cookies need a context. from takes one value for the three package
            // names listed and the other value for any other package.
            if (context != null) {
                cookieManager.setCookie(domain, "from=" +
                    ("com.tencent.dingdang.speakermgr".equals(context.getPackageName())
                        || "com.tencent.ai.dobbydemo".equals(context.getPackageName())
                        || "com.tencent.ai.dobby".equals(context.getPackageName()) ? "dingdang" : "dm"));
                cookieManager.setCookie(domain, "packageName=" + context.getPackageName());
                cookieManager.setCookie(domain, "appversion=" + DeviceInfoUtils.getAppVersion(context));
                cookieManager.setCookie(domain, "phonemodel=" + DeviceInfoUtils.getDeviceBrand() + " " + DeviceInfoUtils
                    .getDeviceModel());
                cookieManager.setCookie(domain, "sysversion=" + DeviceInfoUtils.getSystemVersion());
                cookieManager.setCookie(domain, "platform=" + DeviceInfoUtils.getPlatform());
            }
        }
    }

    /**
     * A server override from RunEnv wins over the environment and always gets a plain http prefix.
     * Otherwise the SDK environment picks the host. In EX, HOMEPAGE, CPOPERATION, INFOSETTING,
     * AGREEMENT, AGREEMENT_V1, PRIVACY and FEEDBACK stay on the formal host, while any other page,
     * or null, goes to the preview host. For example, EX with AUTH gives the preview host, and
     * buildPageUrl then adds /v2p/login.html.
     */
    private static String getBaseUrl(WebPage pageType) {
        String override = RunEnv.getServerOverride();
        if (override != null) {
            return "http://" + override;
        }
        switch (TvsSdk.getInstance().getEnvironment()) {
            case FORMAL:
                return "https://portal.example";
            case TEST:
            case INNER_DEV:
                return "https://portal-test.example";
            case EX:
                if (pageType == WebPage.HOMEPAGE || pageType == WebPage.CPOPERATION || pageType ==
                    WebPage.INFOSETTING ||
                    pageType == WebPage.AGREEMENT || pageType == WebPage.AGREEMENT_V1 || pageType == WebPage.PRIVACY
                    || pageType == WebPage.FEEDBACK) {
                    return "https://portal.example";
                }
                return "https://portal-preview.example";
            default:
                return "https://portal.example";
        }
    }

    /**
     * Each handler reads the page's callback name and request id from the message and passes them
     * on, so the answer reaches the right JavaScript call.
     */
    @Override
    public void handleWxLogin(JSONObject data) {
        loginAndBind(LoginType.WX, data.optString("callback"), data.optString("id"));
    }

    @Override
    public void handleWxRefresh(JSONObject data) {
        bindWx(data.optString("callback"), data.optString("id"));
    }

    @Override
    public void handleQqLogin(JSONObject data) {
        loginAndBind(LoginType.QQOpen, data.optString("callback"), data.optString("id"));
    }

    @Override
    protected void handleQqVerify(JSONObject data) {
        bindQq(data.optString("callback"), data.optString("id"));
    }

    @Override
    public void getAccountInfo(JSONObject data) {
        execCallbackFunction(data.optString("callback"), getAccountInfo().toString(), data.optString("id"));
    }

    /**
     * The message's data field is stored as the union ID on the account provider.
     */
    @Override
    public void setPhone(JSONObject data) {
        accountManager.setUnionId(data.optString("data"));
    }

    /**
     * If the session holder is not initialized, the account is logged out locally and the host is
     * finished at once. requestBindingOp then returns at its own initialization check, so in that
     * case no server unbind is sent. Otherwise the logout waits for the server's unbind answer.
     */
    @Override
    public void unbindAccount() {
        if (!SessionHolder.getInstance().isInitialized()) {
            accountManager.logout();
            if (callback != null) {
                callback.onFinishActivity();
            }
        }

        requestBindingOp(BindType.UNBIND_TYPE);
    }

    /**
     * Third-party auth needs a device; without one the request is dropped with no reply to the
     * page.
     */
    @Override
    public void requestCloudDDAuth() {
        if (device != null) {
            ThirdPartyAuthUtil.startThirdPartyAuth(
                TvsSdk.getInstance().getContext().getApplicationContext(), device, getTopActivityName(), homeUrl);
        }
    }

    /**
     * After each finished page, if any platform is logged in, the device binding is checked again,
     * which can show the keep-or-replace dialog.
     */
    @Override
    protected void onPageFinished() {
        if (TvsSdk.getInstance().isAnyPlatformLoggedIn()) {
            requestBindingOp(BindType.QUERY_BIND_ACCOUNT_TYPE);
        }
    }

    /**
     * Cookies are set before navigating, so the first request to the page already carries them;
     * withTvsToken is only logged.
     */
    @Override
    public void load(String url, boolean withTvsToken) {
        Logger.verbose("TVSWebController", "loadURL: url = " + url + ", withTVSToken = " + withTvsToken);
        setCookies(this.device);
        // isEnabled picks between the web view's navigate and loadDirect paths; releaseRecord runs
        // after either one.
        if (isEnabled()) {
            webView.navigate(url);
        } else {
            webView.loadDirect(url);
        }
        releaseRecord();
    }

    /**
     * Builds the JSON handed to pages. The open ID, token, app ID and QB ID are included only for
     * WX, with fromModelType "0", or QQOpen, with "1". The nickname, avatar, device and app fields
     * are added for any platform.
     */
    public JSONObject getAccountInfo() {
        TvsAccountInfo account = accountManager.getAccountInfo();
        AccountSummary userInfo = accountManager.getUserInfo();
        JSONObject data = new JSONObject();
        try {
            if (LoginType.WX == account.getPlatform()) {
                data.put("fromModelType", String.valueOf(0));
                data.put("openid", account.getOpenId());
                data.put("accesstoken", account.getAccessToken());
                data.put("appid", account.getAppId());
                data.put("qbid", account.getQbId());
            } else if (LoginType.QQOpen == account.getPlatform()) {
                data.put("fromModelType", String.valueOf(1));
                data.put("openid", account.getOpenId());
                data.put("accesstoken", account.getAccessToken());
                data.put("appid", account.getAppId());
                data.put("qbid", account.getQbId());
            }
            data.put("avatarUrl", userInfo.getHeadImgUrl());
            data.put("nickname", userInfo.getNickname());
            // With no device these fields are empty strings, unlike setCookies, which writes fixed
            // literal names.
            data.put("productid", device != null ? device.productId : "");
            data.put("devid", device != null ? device.deviceId : "");
            data.put("devguid", device != null ? device.guid : "");
            data.put("devoem", device != null ? device.deviceOem : "");
            data.put("devtype", device != null ? device.deviceType : "");
            // tvstoken and appextradata come from the parent's url and title fields, as they do in
            // setCookies.
            data.put("tvstoken", url);
            data.put("appextradata", title);
            data.put("from", "com.tencent.dingdang.speakermgr".equals(webView.getContext().getPackageName())
                || "com.tencent.ai.dobbydemo".equals(webView.getContext().getPackageName())
                || "com.tencent.ai.dobby".equals(webView.getContext().getPackageName()) ? "dingdang" : "dm");
            data.put("dmversioninfo", DeviceInfoUtils.getDmVersion());
            data.put("packageName", webView.getContext().getPackageName());
            data.put("appversion", DeviceInfoUtils.getAppVersion(webView.getContext()));
            data.put("phonemodel", DeviceInfoUtils.getDeviceBrand() + " " + DeviceInfoUtils.getDeviceModel());
            data.put("sysversion", DeviceInfoUtils.getSystemVersion());
            data.put("platform", DeviceInfoUtils.getPlatform());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Token refresh is left to the host, which receives onBindResult with a null type and the code
     * -233000.
     */
    @Override
    protected void refreshTvsToken() {
        if (callback != null) {
            callback.onBindResult(null, -233000);
        }
    }

    /**
     * Once loaded is set, later calls return at once, so the dialog appears at most once while the
     * flag stays set. Taps outside do not close it, and its button only dismisses it.
     */
    @Override
    public void requestRecordPermission() {
        if (loaded) {
            return;
        }

        loaded = true;

        Context context = webView.getContext();
        final TVSDialog dialog = new TVSDialog(context);
        dialog.setTitleText(context.getString(ScanResources.StringRes.no_record_permission_title));
        dialog.setTipsText(context.getString(ScanResources.StringRes.no_record_permission_text));
        dialog.setButtonText(context.getString(ScanResources.StringRes.no_record_permission_btn));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setClickCallback(new TVSDialog.ClickCallback() {

            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
