/*
 * Loads a URL into the inherited web view after writing device and app cookies for the portal host
 * that the URL points at. load calls syncCookies with deviceParams and only then calls navigate,
 * so the first request already carries the cookies. syncCookies clears session cookies, picks the
 * cookie host, then sets one name=value cookie per key. The protected constructor passes null to
 * the superclass.
 */
package com.tencent.ai.tvs.web;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tencent.ai.tvs.web.model.DeviceParams;
import com.tencent.ai.tvs.web.util.DeviceInfoUtils;

import org.json.JSONObject;

/**
 * WebPage Controller
 */

public class DeviceWebController extends WebController {

    /**
     * Supplies the device cookie values; when it is null, syncCookies writes fixed placeholders
     * instead, for example productid=productid and devtype=SPEAKER.
     */
    private DeviceParams deviceParams;

    protected DeviceWebController() {
        super(null);
    }

    @Override
    protected void unbindAccount() {

    }

    @Override
    protected void onPageFinished() {

    }

    @Override
    protected void refreshTvsToken() {

    }

    @Override
    protected void getAccountInfo(JSONObject params) {

    }

    @Override
    protected void requestRecordPermission() {

    }

    @Override
    protected void handleWxRefresh(JSONObject params) {

    }

    @Override
    protected void handleWxLogin(JSONObject params) {

    }

    @Override
    protected void handleQqLogin(JSONObject params) {

    }

    @Override
    protected void handleQqVerify(JSONObject params) {

    }

    @Override
    protected void setPhone(JSONObject params) {

    }

    @Override
    protected void requestCloudDDAuth() {

    }

    /**
     * Builds the cookie jar for one URL, and must run before navigation. Device fields come from
     * params, while the token and extra data cookies come from the inherited url and title fields.
     */
    private void syncCookies(String url, DeviceParams params) {
        final Context context = webView.getContext();
        final CookieManager cookieManager = CookieManager.getInstance();
        // Below Lollipop, clearing needs CookieSyncManager and an explicit sync; from Lollipop on,
        // removeSessionCookies with a null callback plus flush does the same job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookie();
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        }
        String cookieUrl = "";

        if (url.contains("https://portal.example")) {
            cookieUrl = "https://portal.example";
        } else if (url.contains("https://portal-staging.example")) {
            cookieUrl = "https://portal-staging.example";
        } else if (url.contains("https://portal-test.example")) {
            cookieUrl = "https://portal-test.example";
        }

        String cookiesStr;

        // Cookie acceptance is turned on before any setCookie call, so the writes below are
        // stored.
        cookieManager.setAcceptCookie(true);
        // Each setCookie call carries exactly one name=value pair for the chosen host.
        cookiesStr = "productid=" + (params == null ?  "productid" : params.productId);
        cookieManager.setCookie(cookieUrl, cookiesStr);

        cookiesStr = "devid=" + (params == null ? "dsn" : params.devId);
        cookieManager.setCookie(cookieUrl, cookiesStr);

        cookiesStr = "devguid=" + (params == null ?  "guid" : params.devGuid);
        cookieManager.setCookie(cookieUrl,cookiesStr);

        cookiesStr = "devoem=" + (params == null ?  "SAMPLEOEM" : params.devOem);
        cookieManager.setCookie(cookieUrl, cookiesStr);

        cookiesStr = "devtype=" + (params == null ?  "SPEAKER" : params.devType);
        cookieManager.setCookie(cookieUrl,cookiesStr);

        cookiesStr = "dmversioninfo=" + DeviceInfoUtils.getDmVersion();
        cookieManager.setCookie(cookieUrl, cookiesStr);

        //tvs token
        if (this.url != null){
            // This cookie is written only when the inherited url field is set, and it holds the
            // url value unless params is null.
            cookiesStr = "tvstoken=" + (params == null ?  "tvstoken" : this.url);
            cookieManager.setCookie(cookieUrl, cookiesStr);
        }

        //自定义拓展信息
        if (this.title != null){
            cookiesStr = "appextradata=" + (params == null ?  "appExtraInfo" : this.title);
            cookieManager.setCookie(cookieUrl, cookiesStr);
        }

        // Every cookie from here on depends on the context, so none of them is written when the
        // web view has no context.
        if (context != null) {
            // One of three listed package names yields from=dingdang; any other package yields
            // from=dm.
            cookiesStr = "from=" + (("com.tencent.dingdang.speakermgr".equals(context.getPackageName()) ||
                    "com.tencent.ai.dobbydemo".equals(context.getPackageName()) ||
                    "com.tencent.ai.dobby".equals(context.getPackageName()))? "dingdang":"dm");
            cookieManager.setCookie(cookieUrl,cookiesStr);

            cookiesStr = "packageName=" +  context.getPackageName();
            cookieManager.setCookie(cookieUrl, cookiesStr);

            cookiesStr = "appversion=" + DeviceInfoUtils.getAppVersion(context);
            cookieManager.setCookie(cookieUrl,cookiesStr);

            // Brand and model are joined with one space, so brand "A" and model "B" give
            // phonemodel=A B.
            cookiesStr = "phonemodel=" +  (DeviceInfoUtils.getDeviceBrand() + " " + DeviceInfoUtils.getDeviceModel());
            cookieManager.setCookie(cookieUrl, cookiesStr);

            cookiesStr = "sysversion=" +  DeviceInfoUtils.getSystemVersion();
            cookieManager.setCookie(cookieUrl,cookiesStr);

            cookiesStr = "platform=" +  DeviceInfoUtils.getPlatform();
            cookieManager.setCookie(cookieUrl, cookiesStr);
        }
    }

    @Override
    public void load(String url, boolean withTVSToken) {
        Log.v("DeviceWebController", "loadURL: url = "+url+", withTVSToken = " + withTVSToken);

        // withTVSToken only appears in the log; the cookies are synced before navigate either way.
        syncCookies(url, deviceParams);
        webView.navigate(url);
    }
}
