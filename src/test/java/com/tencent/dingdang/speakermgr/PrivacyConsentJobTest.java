package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.widget.TextView;

import com.tencent.ai.tvs.TvsSdk;

import qrom.component.push.core.TCMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The privacy notice at the first start, the second notice, consent and the SDK launch. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentJobTest {

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.confirm_dialog_title)).getText().toString();
    }

    @Test
    public void consentIsAskedUntilGivenThenTheSdksLaunchAndTheNoticeIsSkipped() throws Exception {
        AppFlows flows = new AppFlows();
        Application app = RuntimeEnvironment.getApplication();

        // Disagreeing shows the second notice; leaving there closes the screen.
        Activity first = flows.host.launch();
        Dialog agree = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_agree_title), title(agree));
        AppFlows.tap(agree, R.id.confirm_dialog_negative_button);
        Dialog disagree = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_disagree_title), title(disagree));
        AppFlows.tap(disagree, R.id.confirm_dialog_positive_button);
        assertTrue(first.isFinishing());

        // Nothing was stored, so the next start asks again. Back from the second notice shows the
        // first; agreeing launches the SDKs, TCM push included.
        flows.host.launch();
        Dialog again = ShadowDialog.getLatestDialog();
        AppFlows.tap(again, R.id.confirm_dialog_negative_button);
        AppFlows.tap(ShadowDialog.getLatestDialog(), R.id.confirm_dialog_negative_button);
        assertTrue(again.isShowing());
        AppFlows.tap(again, R.id.confirm_dialog_positive_button);
        assertSame(app, TvsSdk.getInstance().getContext());
        assertTrue(flows.host.waitFor(() -> flows.host.services.containsKey(new ComponentName(app, TCMService.class))));

        // The consent is kept: the next start shows no notice.
        Dialog last = ShadowDialog.getLatestDialog();
        flows.host.launch();
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
