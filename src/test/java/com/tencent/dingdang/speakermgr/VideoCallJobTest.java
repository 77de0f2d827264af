package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.rtccall.ScriptedSpeaker;
import com.tencent.rtccall.api.CallSignaling;
import com.tencent.rtccall.model.CallMessage;
import com.tencent.videocall.VideoCallProxy;
import com.tencent.videocall.activity.VideoCallActivity;
import com.tencent.videocall.model.FriendsManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Video calls between the app and its speaker: the home screen signs in to IM with the back end's
 * sig and loads the speaker as a friend; a call out, a call in, and a stranger's call.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<VideoCallActivity> callScreen;
    private boolean intentCame;

    @Test
    public void callsWithTheSpeaker() throws Exception {
        AppFlows flows = new AppFlows();
        SpeakerAppHost host = flows.host;
        flows.homeWithSpeaker();
        assertTrue(host.waitFor(() -> CallSignaling.getInstance().isInitialized()
                && FriendsManager.getInstance().findByUniqueId("dsn-1") != null));
        String me = CallSignaling.getInstance().getLoginUserId();
        assertEquals(AccountInfoMgr.getInstance().getOpenId(), me);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ScriptedSpeaker speaker = new ScriptedSpeaker("dsn-1");
        // The media framework's part: it plays whatever sound file it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        // Out: the speaker answers; the phone hangs up.
        VideoCallProxy.getInstance(app).startCall("dsn-1");
        VideoCallActivity call = deliver();
        CallMessage invite = speaker.next(1);
        speaker.enter(invite.roomId);
        speaker.answer(me, 2, invite);
        ScriptedSpeaker.waitFor(() -> settled(() -> isConnected(call)));
        assertEquals(invite.uuid, speaker.next(6).uuid);
        // The ringback played, then the connected sound (a sound that fails logs its exception).
        assertEquals(Arrays.asList("playSound, soundKey : 1002", "playSound, soundKey : 1004"),
                ShadowLog.getLogsForTag("tvs_app_k").stream().map(log -> log.msg)
                        .filter(msg -> msg.startsWith("playSound")).collect(Collectors.toList()));
        // The speaker sends an emoji: the call screen loads its frames from the assets.
        invite.emojiId = "kiss";
        speaker.answer(me, 8, invite);
        ScriptedSpeaker.waitFor(() -> deliver() != null);
        ScriptedSpeaker.waitFor(() -> ShadowLog.getLogsForTag("@_@").stream()
                .anyMatch(log -> log.msg.startsWith("Decode PNG kiss/")));
        host.pass(1000);
        call.findViewById(R.id.btn_hangup).performClick();
        assertEquals(invite.uuid, speaker.next(4).uuid);
        deliver();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("通话结束"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(call.isFinishing());
        callScreen.pause().stop().destroy();

        // In: the screen rings, asks the speaker for its state, and the user answers.
        CallMessage ring = speaker.invite(me, 4242);
        ScriptedSpeaker.waitFor(() -> deliver() != null);
        VideoCallActivity incoming = callScreen.get();
        speaker.next(9);
        assertEquals(View.VISIBLE, incoming.findViewById(R.id.btn_accept).getVisibility());
        speaker.enter(4242);
        host.pass(1000);
        incoming.findViewById(R.id.btn_accept).performClick();
        assertEquals(ring.uuid, speaker.next(2).uuid);
        ScriptedSpeaker.waitFor(() -> settled(() -> isConnected(incoming)));
        speaker.answer(me, 4, ring);
        ScriptedSpeaker.waitFor(() -> settled(() -> !VideoCallActivity.isActive));

        // A caller that is none of the user's speakers is turned away without a screen.
        ScriptedSpeaker stranger = new ScriptedSpeaker("dsn-9");
        stranger.invite(me, 99);
        assertEquals("caller is not my device !!!", stranger.next(3).customMessage);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static boolean isConnected(VideoCallActivity call) {
        TextView hangup = call.findViewById(R.id.btn_hangup);
        return hangup.getVisibility() == View.VISIBLE && "挂断".contentEquals(hangup.getText())
                && call.findViewById(R.id.btn_accept).getVisibility() == View.GONE;
    }

    /**
     * Delivers the screen's intents as they come: true once one has come since the last true and the
     * screen shows the state, which may settle after its intent.
     */
    private boolean settled(java.util.function.BooleanSupplier state) {
        intentCame |= deliver() != null;
        if (!intentCame || !state.getAsBoolean()) {
            return false;
        }
        intentCame = false;
        return true;
    }

    /**
     * The system's part for the singleTask call screen: an intent for it reaches the live screen's
     * onNewIntent, or starts a new one. Returns the screen, or null when no intent came.
     */
    private VideoCallActivity deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(VideoCallActivity.class.getName(), next.getComponent().getClassName());
        if (callScreen != null && !callScreen.get().isDestroyed()) {
            callScreen.newIntent(next);
        } else {
            callScreen = Robolectric.buildActivity(VideoCallActivity.class, next).setup();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(callScreen.get().isDestroyed());
        return callScreen.get();
    }
}
