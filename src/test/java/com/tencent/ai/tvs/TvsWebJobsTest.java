/*
 * Tests the web layer: a TVSWebView is built on a started activity. Its controller gets a speaker
 * device, and its first child, a TMSWebView, is shadowed so that loaded URLs and evaluated scripts
 * can be read. The "DDApi" JavaScript interface is taken from that shadow and called with JSON
 * naming a callback and an id. After the main looper runs, the answer appears as the last
 * evaluated script. Covers page URLs and cookies, account info, unbind, WX login and the
 * third-party auth intent.
 */
package com.tencent.ai.tvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;

import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.env.WebPage;
import com.tencent.ai.tvs.web.TVSWebController;
import com.tencent.ai.tvs.web.TVSWebView;
import com.tencent.ai.tvs.web.tms.TMSWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.UUID;

import stubserver.AccountServant;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TvsWebJobsTest {
    private BackendServer server;
    private TVSWebController controller;
    private ShadowWebView web;
    private TMSWebView.JsApi ddApi;
    private DeviceInfo2 device;

    @Before
    public void setUp() throws Exception {
        server = TvsTestEnv.setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVSWebView view = new TVSWebView(activity);
        controller = view.getController();
        // The child at index 0 is cast to TMSWebView, so the view must place it first.
        TMSWebView tms = (TMSWebView) view.getChildAt(0);
        web = shadowOf(tms);
        ddApi = (TMSWebView.JsApi) web.getJavascriptInterface("DDApi");
        device = new DeviceInfo2();
        device.productId = "appkey:token";
        device.dsn = UUID.randomUUID().toString();
        device.guid = "guid-" + device.dsn;
        device.clientType = ClientType.TVS_SPEAKER;
        // The device is set before any test, so DDApi calls that need a device use this one.
        controller.setDevice(device);
    }

    /**
     * Calls func with {"callback":"onDone","id":"7"} and returns the script evaluated after the
     * looper idles, for example javascript:onDone({...}, "7").
     */
    private String callDDApi(String func) throws Exception {
        ddApi.invoke(func, new JSONObject().put("callback", "onDone").put("id", "7").toString());
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastEvaluatedJavascript();
    }

    @After
    public void tearDown() {
        TvsTestEnv.tearDown();
    }

    @Test
    public void pagesLoadWithTheAccountCookiesAndDDApiAnswersThroughCb() throws Exception {
        AccountServant.Account me = TvsTestEnv.loginWx();
        String base = "http://" + server.address();

        controller.openPage(WebPage.HOMEPAGE);
        // HOMEPAGE loads the server base itself, while the other pages add a path to it.
        assertEquals(base, web.getLastLoadedUrl());
        // The cookies for the base URL must carry the logged-in openid and accesstoken.
        String cookies = CookieManager.getInstance().getCookie(base);
        assertTrue(cookies, cookies.contains("openid=" + me.openId));
        assertTrue(cookies, cookies.contains("accesstoken=" + me.accessToken));
        controller.openPage(WebPage.FEEDBACK);
        assertEquals(base + "/feedback.html", web.getLastLoadedUrl());
        controller.openPage(WebPage.MUSIC_CTRL_MUSICACCTEXPIRE);
        assertEquals(base + "/v2m/musicControl/musicAccountExpire", web.getLastLoadedUrl());

        String script = callDDApi("getAccountInfo");
        assertTrue(script, script.startsWith("javascript:onDone({") && script.endsWith(", \"7\")"));
        // The JSON is cut from after "javascript:onDone(" up to the final `, "7")`.
        JSONObject info = new JSONObject(script.substring("javascript:onDone(".length(), script.lastIndexOf(", \"7\")")));
        assertEquals(me.openId, info.getString("openid"));
        assertEquals(me.nickName, info.getString("nickname"));
    }

    @Test
    public void ddApiUnbindRemovesTheBindingAndLogsOut() throws Exception {
        TvsTestEnv.loginWx();
        TvsTestEnv.Done bind = new TvsTestEnv.Done();
        TvsSdk.getInstance().requestData(device, bind);
        assertTrue("code " + bind.await().code, bind.ok);

        callDDApi("unbind");
        // unbind through DDApi also logs out, so the test waits for that before checking that the
        // listing is empty.
        TvsTestEnv.await(() -> !TvsSdk.getInstance().isAnyPlatformLoggedIn());

        TvsTestEnv.Got<ArrayList<DeviceInfo2>> list = new TvsTestEnv.Got<>();
        TvsSdk.getInstance().requestListData(ClientType.TVS_SPEAKER, device.productId, device.dsn, list);
        assertTrue(list.await().value.isEmpty());
    }

    @Test
    public void ddApiWxLoginLogsInAndAnswersWithTheAccount() throws Exception {
        ddApi.invoke("wxlogin", new JSONObject().put("callback", "onLogin").put("id", "1").toString());
        // Idling lets the SDK start the WeChat intent, which is then handed to WXEntryActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toWeChatEntry = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, toWeChatEntry).create();

        // String.valueOf guards the null that is returned before any script has been evaluated.
        TvsTestEnv.await(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith("javascript:onLogin("));
        assertTrue(TvsSdk.getInstance().isAnyPlatformLoggedIn());
    }

    @Test
    public void thirdPartyAuthBuildsItsIntent() throws Exception {
        AccountServant.Account me = TvsTestEnv.loginWx();

        callDDApi("reqCloudDDAuth");

        Intent auth = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri uri = auth.getData();
        // The auth intent uses the dingdang scheme, with JSON in the acct and devinfo query
        // parameters.
        assertEquals("dingdang", uri.getScheme());
        assertEquals(me.openId, new JSONObject(uri.getQueryParameter("acct")).getString("acctopenid"));
        assertEquals(device.guid, new JSONObject(uri.getQueryParameter("devinfo")).getString("devguid"));
    }

    @Test
    public void thirdPartyAuthWithoutDeviceGuidStartsNothing() throws Exception {
        TvsTestEnv.loginWx();
        // Without a guid, reqCloudDDAuth must start no activity.
        device.guid = null;

        callDDApi("reqCloudDDAuth");

        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
