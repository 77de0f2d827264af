/*
 * Drives RtcEngine's call flow against a call relay and back end. Each test initialises the
 * engine, obtains a user sig from the back end through TskmWupManager, logs the phone into IM with
 * it, and plays one or more ScriptedSpeaker peers over the relay. Engine callbacks are recorded as
 * short strings in events, so checks match text such as "ended 11 30001". Teardown stops any call,
 * logs out and closes every speaker made through speaker().
 */
package com.tencent.rtccall.impl;

import static com.tencent.rtccall.ScriptedSpeaker.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.dingdang.speakermgr.DingDangWup.TskmWupManager;
import com.tencent.rtccall.ScriptedSpeaker;
import com.tencent.rtccall.api.CallSignaling;
import com.tencent.rtccall.api.RtcEngine;
import com.tencent.rtccall.api.RtcEventListener;
import com.tencent.rtccall.model.CallMessage;
import com.tencent.rtccall.model.CallOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qrom.component.wup.base.ContextHolder;
import stubserver.BackendServer;
import stubserver.CallRelay;

/**
 * The call engine as the app joins it (RtcEngine.init, IM login through CallSignaling), calling
 * and called by a scripted speaker over the call relay.
 */
@RunWith(RobolectricTestRunner.class)
public class CallManagerImplTest {
    /**
     * The phone's own user id: speakers send their messages to it, and it is the sponsor of calls
     * the engine places.
     */
    private static final String PHONE = "phone-1";
    /**
     * The relay, back end and sig reply are static, so all tests in this class share the servers
     * made by the first setUp.
     */
    private static CallRelay relay;
    private static BackendServer backend;
    /**
     * Read by waitFor's polling loop on the test thread; volatile makes a write from the observer
     * callback visible to that loop.
     */
    private static volatile String sigReply;

    private final List<String> events = new ArrayList<>();
    private final List<ScriptedSpeaker> speakers = new ArrayList<>();
    private RtcEngine engine;

    @Before
    public void setUp() throws Exception {
        // Only the first test makes the servers and registers the sig observer. The relay is given
        // 0 and its actual port is read back with getPort below.
        if (relay == null) {
            relay = new CallRelay(0);
            backend = BackendServer.start();
            TskmWupManager.getInstance().registerObserver(new TskmWupManager.TskmListener() {
                public void onSigGen(String json) {
                    sigReply = json;
                }

                public void onFriendInfo(String json) {
                }
            });
        }
        // Both properties are set again before every test, since another test may have changed
        // them; they point the engine and WUP code at this class's servers.
        System.setProperty(CallRelay.PORT_PROPERTY, String.valueOf(relay.getPort()));
        System.setProperty("qrom.server", backend.address());
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setApplicationContext(app);
        engine = RtcEngine.getInstance();
        engine.init(app, null);
        // Each callback becomes one event string; onCallEnded appends desc only when it is
        // non-null, so code 30002 with desc "休息模式" on call 5 gives "ended 5 30002 休息模式".
        engine.setEventListener(new RtcEventListener() {
            public void onIncomingCall(int callId, String user, int callType, boolean autoAccept) {
                events.add("incoming " + callId + " " + user);
            }

            public void onCallAccepted(String user, int callId) {
                events.add("established " + callId + " " + user);
            }

            public void onCallEnded(int callId, int code, String desc) {
                events.add("ended " + callId + " " + code + (desc == null ? "" : " " + desc));
            }

            public void onError(int code, String msg, int callId) {
                events.add("error " + callId + " " + code);
            }

            public void onCallSent(String user, int callId) {
                events.add("sent " + callId + " " + user);
            }

            public void onCallResponse(int callId, int callType, String sender) {
                events.add("response " + callId + " " + callType);
            }

            public void onMessageReceived(int callId, String user, String data) {
                events.add("message " + callId + " " + data);
            }
        });
        // The user sig comes from the back end, as VideoCallProxy asks for it.
        sigReply = null;
        // sigReply was cleared just before, so the wait below takes this request's answer and not
        // one left by an earlier test.
        TskmWupManager.getInstance().requestSigGen(PHONE);
        waitFor(() -> sigReply != null);
        // The reply is JSON whose "sig" field is the user sig; the wait that follows makes every
        // test start with the phone logged in.
        CallSignaling.getInstance().initSdk(app, PHONE, new JSONObject(sigReply).getString("sig"));
        waitFor(() -> CallSignaling.getInstance().isInitialized());
    }

    /** The process's WUP IP list keeps the server it found; it must not stay up for later tests. */
    @AfterClass
    public static void stopBackEnd() {
        backend.stop();
    }

    @After
    public void tearDown() {
        // Each test leaves the engine with no call, the phone logged out and every speaker's relay
        // links closed.
        engine.stopCall();
        CallSignaling.getInstance().logout();
        for (ScriptedSpeaker speaker : speakers) {
            speaker.close();
        }
    }

    @Test
    public void outgoingCallIsAcceptedThenHungUp() throws Exception {
        ScriptedSpeaker speaker = speaker("speaker-1");
        int callId = engine.startCall(speaker.id, videoCall(), null);

        // Type 1 is the invite, the same type ScriptedSpeaker.invite sends, and its room id is the
        // call id startCall returned.
        CallMessage invite = speaker.next(1);
        assertEquals(callId, invite.roomId);
        assertEquals(PHONE, invite.sponsorId);
        assertTrue(events.contains("sent " + callId + " " + speaker.id));

        // The speaker enters the room and then answers with type 2; the engine then reports the
        // call established and makes a cloud video layout for the speaker.
        speaker.enter(callId);
        speaker.answer(PHONE, 2, invite);
        waitFor(() -> events.contains("established " + callId + " " + speaker.id));
        waitFor(() -> engine.getLayoutManager().findCloudVideoLayout(speaker.id) != null);

        // The custom message reaches the speaker as a type 6 message carrying the invite's uuid.
        engine.sendCustomMessage(callId, speaker.id, "{\"msgType\":6}");
        assertEquals(invite.uuid, speaker.next(6).uuid);

        // Hanging up returns 0, sends type 4 with the same uuid, ends with code 30003 and desc
        // "hangUp hangUpCall", and the room sees the phone leave.
        assertEquals(0, engine.hangUp(callId, "hangUpCall"));
        assertEquals(invite.uuid, speaker.next(4).uuid);
        assertTrue(events.contains("ended " + callId + " 30003 hangUp hangUpCall"));
        waitFor(() -> speaker.roomEvents.contains("leave " + PHONE));
    }

    @Test
    public void incomingCallIsAcceptedThenPeerLeaves() throws Exception {
        ScriptedSpeaker speaker = speaker("speaker-1");
        int callId = 4242;
        // The speaker is in room 4242 before inviting; accepting answers with type 2 under the
        // invite's uuid and makes the phone join the room.
        speaker.enter(callId);
        CallMessage invite = speaker.invite(PHONE, callId);
        waitFor(() -> events.contains("incoming " + callId + " " + speaker.id));

        assertEquals(0, engine.acceptCall(callId));
        assertEquals(invite.uuid, speaker.next(2).uuid);
        waitFor(() -> events.contains("established " + callId + " " + speaker.id));
        waitFor(() -> speaker.roomEvents.contains("join " + PHONE));

        // The speaker leaving the room ends the call with 30004, and getCallType then reports -1.
        speaker.leaveRoom();
        waitFor(() -> events.contains("ended " + callId + " 30004"));
        assertEquals(-1, engine.getCallType());
    }

    @Test
    public void aCallPlacedOfflineLeavesTheEngineFreeForTheNext() throws Exception {
        ScriptedSpeaker speaker = speaker("speaker-1");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, startCall returns -1 and raises error 20008; the call id in that
        // event is not known here, so it is matched by prefix and suffix.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(-1, engine.startCall(speaker.id, videoCall(), null));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("error ") && e.endsWith(" 20008")));

        // Restoring the saved network lets the next startCall send an invite, so the failed
        // attempt left no call in progress.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        int callId = engine.startCall(speaker.id, videoCall(), null);
        assertEquals(callId, speaker.next(1).roomId);
    }

    @Test
    public void secondCallerGetsLineBusyWhileACallRuns() throws Exception {
        ScriptedSpeaker first = speaker("speaker-1");
        ScriptedSpeaker second = speaker("speaker-2");
        int callId = engine.startCall(first.id, videoCall(), null);
        CallMessage invite = first.next(1);

        // While the first call is still unanswered, the second speaker's invite for 777 is
        // answered with type 5 under its uuid and ends with 30005, and no incoming event is
        // raised.
        CallMessage secondInvite = second.invite(PHONE, 777);
        CallMessage busy = second.next(5);
        assertEquals(secondInvite.uuid, busy.uuid);
        assertTrue(events.contains("ended 777 30005"));
        assertFalse(events.contains("incoming 777 " + second.id));

        // Starting another call during the running one returns -1 with error 20003, reported under
        // call id 0.
        assertEquals(-1, engine.startCall(second.id, videoCall(), null));
        assertTrue(events.contains("error 0 20003"));

        first.answer(PHONE, 2, invite);
        waitFor(() -> events.contains("established " + callId + " " + first.id));
    }

    @Test
    public void answerWithAnotherUuidIsIgnoredAndRejectEndsTheCall() throws Exception {
        ScriptedSpeaker speaker = speaker("speaker-1");
        int callId = engine.startCall(speaker.id, videoCall(), null);
        CallMessage invite = speaker.next(1);

        // The JSON round trip copies the invite, and only the uuid is changed, so the type 2
        // answer below differs from a valid one only in its uuid.
        CallMessage stale = CallMessage.fromJson(invite.toJson());
        stale.uuid = "1_" + speaker.id + "_0";
        speaker.answer(PHONE, 2, stale);
        // The type 6 message sent after the stale answer gives a point to wait for before checking
        // that no established event came.
        speaker.answer(PHONE, 6, invite);
        waitFor(() -> events.contains("message " + callId + " {\"msgType\":6}"));
        assertFalse(events.contains("established " + callId + " " + speaker.id));

        invite.customMessage = "休息模式";
        // A type 3 answer carrying a custom message ends the call with 30002 and that text;
        // hanging up afterwards returns 20004.
        speaker.answer(PHONE, 3, invite);
        waitFor(() -> events.contains("ended " + callId + " 30002 休息模式"));
        assertEquals(20004, engine.hangUp(callId, "late"));
    }

    @Test
    public void pendingIncomingCallIsRejectedOrCancelled() throws Exception {
        ScriptedSpeaker speaker = speaker("speaker-1");
        CallMessage invite = speaker.invite(PHONE, 11);
        waitFor(() -> events.contains("incoming 11 " + speaker.id));
        // Rejecting answers with type 3, the reason as its custom message and the invite's uuid,
        // ends the call with 30001, and a later accept returns 20004.
        assertEquals(0, engine.rejectCall(11, "rejectCall"));
        CallMessage reject = speaker.next(3);
        assertEquals(invite.uuid, reject.uuid);
        assertEquals("rejectCall", reject.customMessage);
        assertTrue(events.contains("ended 11 30001"));
        assertEquals(20004, engine.acceptCall(11));

        CallMessage cancelled = speaker.invite(PHONE, 12);
        waitFor(() -> events.contains("incoming 12 " + speaker.id));
        // Type 4 from the caller cancels the pending call 12 with end code 30004.
        speaker.answer(PHONE, 4, cancelled);
        waitFor(() -> events.contains("ended 12 30004"));
        assertEquals(20004, engine.acceptCall(12));
    }

    /**
     * Every speaker made here is recorded so tearDown closes its links.
     */
    private ScriptedSpeaker speaker(String id) throws Exception {
        ScriptedSpeaker speaker = new ScriptedSpeaker(id);
        speakers.add(speaker);
        return speaker;
    }

    /**
     * Call type 2, the same value ScriptedSpeaker.invite uses.
     */
    private static CallOption videoCall() {
        CallOption option = new CallOption();
        option.setCallType(2);
        return option;
    }
}
