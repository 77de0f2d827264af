/*
 * Covers sign-in, token refresh, logout, environment switching and the TVSDialog against the
 * BackendServer that TvsTestEnv starts for each test, using a freshly built TvsSdk. Sign-in is
 * driven by hand. The intent the SDK started is taken from the Robolectric application shadow, the
 * receiving activity is built from it, and the test then waits on a TvsTestEnv.Done or Got
 * callback. Results are checked in the AccountInfoMgr and UserInfoManager singletons against the
 * account record that AccountServant issued. For QQ, the activity result also has to be handed
 * back to the host activity by hand.
 */
package com.tencent.ai.tvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.account.QQLoginActivity;
import com.tencent.ai.tvs.core.account.UserInfoManager;
import com.tencent.ai.tvs.env.EnvManager;
import com.tencent.ai.tvs.env.EnvType;
import com.tencent.ai.tvs.env.LoginType;
import com.tencent.ai.tvs.ui.TVSDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.AuthActivity;
import com.tencent.tvs.scan.resource.ScanResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import qrom.component.wup.base.RunEnv;
import qrom.component.wup.base.RunEnvType;
import stubserver.AccountServant;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TvsAccountJobsTest {
    /**
     * Kept so tests can look up the account the back end issued by platform, app id and openid.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before any TvsSdk call, because it installs a new SDK instance aimed at this
        // server.
        server = TvsTestEnv.setUp();
    }

    @After
    public void tearDown() {
        TvsTestEnv.tearDown();
    }

    @Test
    public void wxLoginStoresTheIssuedAccountInItsSlots() throws Exception {
        AccountServant.Account issued = TvsTestEnv.loginWx();

        assertNotNull(issued);
        AccountInfoMgr mgr = AccountInfoMgr.getInstance();
        assertEquals(LoginType.WX, mgr.getPlatform());
        // The SDK stores the back end's tvsId under the QbId slot.
        assertEquals(issued.tvsId, mgr.getQbId());
        assertEquals(issued.accessToken, mgr.getAccessToken());
        assertEquals(issued.refreshToken, mgr.getRefreshToken());
        assertEquals(issued.nickName, UserInfoManager.getInstance().getNickname());
        assertEquals(issued.headImgUrl, UserInfoManager.getInstance().getHeadImgUrl());
    }

    @Test
    public void cancelledSignInsReachTheErrorCallback() throws Exception {
        TvsTestEnv.Done done = new TvsTestEnv.Done();
        TvsSdk.getInstance().login(LoginType.WX, null, done);
        // The WX intent is only dequeued here, so the later getNextStartedActivity call picks up
        // the QQ host's intent rather than this one.
        shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A cancelled auth response is serialised into intent extras, so WXEntryActivity, created
        // with them, receives a user cancel.
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle extras = new Bundle();
        cancel.toBundle(extras);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).create();

        // Both cancel paths must give the same code, -233003, and leave no platform logged in.
        assertEquals(-233003, done.await().code);
        assertFalse(TvsSdk.getInstance().isAnyPlatformLoggedIn());

        // Leaving the QQ sign-in screen cancels it.
        TvsTestEnv.Done qq = new TvsTestEnv.Done();
        // loginQqOpen starts QQLoginActivity. That host in turn starts AuthActivity for a result,
        // which the next lines build from the recorded intent.
        TvsSdk.getInstance().getAccountCallback().loginQqOpen(qq);
        Activity host = Robolectric.buildActivity(QQLoginActivity.class,
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().get();
        ShadowActivity.IntentForResult toQq = shadowOf(host).getNextStartedActivityForResult();
        Activity signIn = Robolectric.buildActivity(AuthActivity.class, toQq.intent).create().get();
        signIn.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
        // Activities built separately by Robolectric do not pass results to each other, so the
        // sign-in screen's code and intent are given to the host explicitly.
        shadowOf(host).receiveResult(toQq.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        assertEquals(-233003, qq.await().code);
        assertFalse(TvsSdk.getInstance().isAnyPlatformLoggedIn());
    }

    @Test
    public void qqLoginUploadsTheProfileAndStoresTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TvsTestEnv.Done done = new TvsTestEnv.Done();
        TvsSdk.getInstance().getAccountCallback().loginQqOpen(done);
        Activity host = Robolectric.buildActivity(QQLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        ShadowActivity.IntentForResult toQq = shadowOf(host).getNextStartedActivityForResult();
        Activity qq = Robolectric.buildActivity(AuthActivity.class, toQq.intent).create().get();
        // Clicking button1 is the action that makes this flow succeed, since success is asserted
        // once the result is delivered.
        qq.findViewById(android.R.id.button1).performClick();
        shadowOf(host).receiveResult(toQq.intent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        done.await();

        assertTrue("code " + done.code, done.ok);
        // After passing the result on, the host activity finishes itself.
        assertTrue(host.isFinishing());
        AccountInfoMgr mgr = AccountInfoMgr.getInstance();
        assertEquals(LoginType.QQOpen, mgr.getPlatform());
        // The account is looked up with the openid the SDK stored, so the comparisons fail if the
        // SDK kept a different account than the one issued.
        AccountServant.Account issued = server.get(AccountServant.class)
                .find(2, TvsTestEnv.QQ_APP_ID, mgr.getOpenId());
        assertEquals(issued.tvsId, mgr.getQbId());
        assertEquals(issued.accessToken, mgr.getAccessToken());
        assertEquals(issued.nickName, UserInfoManager.getInstance().getNickname());
        assertEquals(issued.headImgUrl, UserInfoManager.getInstance().getHeadImgUrl());
    }

    @Test
    public void refreshRenewsTheAccessToken() throws Exception {
        AccountServant.Account issued = TvsTestEnv.loginWx();
        // issued is the back end's live record, and refresh replaces its accessToken in place; the
        // old value is kept here to compare.
        String before = issued.accessToken;

        TvsTestEnv.Done done = new TvsTestEnv.Done();
        TvsSdk.getInstance().refreshToken(done);

        assertTrue("code " + done.await().code, done.ok);
        assertNotEquals(before, issued.accessToken);
        assertEquals(issued.accessToken, AccountInfoMgr.getInstance().getAccessToken());
    }

    @Test
    public void refreshFailsWithoutLoginAndWithAStaleRefreshToken() throws Exception {
        TvsTestEnv.Done none = new TvsTestEnv.Done();
        // There is no await: without a login the error must arrive before refreshToken returns,
        // otherwise code would still read 0.
        TvsSdk.getInstance().refreshToken(none);
        assertEquals(-233004, none.code);

        AccountServant.Account issued = TvsTestEnv.loginWx();
        // Changing the record on the back end makes the refresh token held by the SDK stale. That
        // error comes asynchronously, hence the await below.
        issued.refreshToken = "revoked";
        TvsTestEnv.Done stale = new TvsTestEnv.Done();
        TvsSdk.getInstance().refreshToken(stale);
        assertEquals(-233002, stale.await().code);
    }

    @Test
    public void logoutClearsTheAccount() throws Exception {
        TvsTestEnv.loginWx();

        // logout is expected to act before it returns, since the checks follow with no waiting.
        TvsSdk.getInstance().logout();

        AccountInfoMgr mgr = AccountInfoMgr.getInstance();
        // The platform is cleared to null, while token, openid and nickname read back as empty
        // strings.
        assertNull(mgr.getPlatform());
        assertEquals("", mgr.getAccessToken());
        assertEquals("", mgr.getOpenId());
        assertEquals("", UserInfoManager.getInstance().getNickname());
        assertFalse(TvsSdk.getInstance().isAnyPlatformLoggedIn());
    }

    @Test
    public void switchingTheEnvironmentLogsOutAndMovesTheHosts() throws Exception {
        TvsTestEnv.loginWx();

        // Switching to TEST must both log out and move RunEnv to Gamma.
        TvsSdk.getInstance().setEnvironment(EnvType.TEST);

        assertFalse(TvsSdk.getInstance().isAnyPlatformLoggedIn());
        assertEquals(EnvType.TEST, TvsSdk.getInstance().getEnvironment());
        assertEquals(RunEnvType.Gamma, RunEnv.get().getEnvType());
    }

    @Test
    public void anUnknownStoredEnvironmentFallsBackToFormal() {
        Context app = RuntimeEnvironment.getApplication();
        // Starting from TEST means a FORMAL result can only come from init's fallback.
        EnvManager.getInstance().setEnv(EnvType.TEST);
        // commit() writes synchronously, so init reads the value 7, which this test treats as
        // unknown.
        app.getSharedPreferences("netenvdata", Context.MODE_PRIVATE).edit().putInt("loginenv", 7).commit();

        EnvManager.getInstance().init(app);

        assertEquals(EnvType.FORMAL, EnvManager.getInstance().getEnv());
        assertEquals(RunEnvType.IDC, RunEnv.get().getEnvType());
    }

    @Test
    public void tvsDialogShowsItsTitleTextAndButton() {
        // setup() takes the activity through its lifecycle so that a dialog can be shown on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVSDialog dialog = new TVSDialog(activity);
        // An array, so that the lambda can set a flag in an effectively final variable.
        boolean[] clicked = {false};
        dialog.setTitleText("Title");
        dialog.setTipsText("Tips");
        dialog.setButtonText("OK");
        dialog.setClickCallback(() -> clicked[0] = true);
        dialog.show();

        TVSDialog shown = (TVSDialog) ShadowDialog.getLatestDialog();
        // Views are found through the ScanResources id constants.
        assertEquals("Title", ((TextView) shown.findViewById(ScanResources.IdRes.tips_title)).getText().toString());
        assertEquals("Tips", ((TextView) shown.findViewById(ScanResources.IdRes.tvs_tips_text)).getText().toString());
        TextView button = shown.findViewById(ScanResources.IdRes.tvs_tips_btn);
        assertEquals("OK", button.getText().toString());
        button.performClick();
        assertTrue(clicked[0]);
    }
}
