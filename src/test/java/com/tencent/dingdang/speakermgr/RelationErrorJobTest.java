/*
 * After a WeChat login, the back end is stopped and the app relaunched: the start screen must stay
 * open under a showing network-error dialog, and once a new back end is up, its tip button must
 * finish the start and lead to the login route.
 */
package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.tencent.dingdang.speakermgr.activity.CheckLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The error branch of the start: when the relations cannot be loaded the start offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class RelationErrorJobTest {

    @Test
    public void anUnreachableBackEndShowsTheRetryDialogAndRetryingGoesOn() throws Exception {
        AppFlows flows = new AppFlows();
        SpeakerAppHost host = flows.host;
        flows.launchAndAgree();
        flows.loginWithWeChat();

        host.backendDown();
        Activity start = host.launch();
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && SpeakerAppHost.visibleTexts(start).contains(start.getString(R.string.tvs_network_error))));
        assertTrue(start instanceof CheckLoginActivity && !start.isFinishing());

        // The new back end must be up before the tap, since backendUp also points the server
        // property at its address.
        host.backendUp();
        Dialog retry = ShadowDialog.getLatestDialog();
        retry.findViewById(R.id.tvs_tips_btn).performClick();
        assertTrue(host.waitFor(() -> start.isFinishing()));
        assertEquals("route_login", AppFlows.route(host.follow()));
    }
}
