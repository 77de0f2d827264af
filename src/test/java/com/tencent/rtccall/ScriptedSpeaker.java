package com.tencent.rtccall;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.rtccall.model.CallMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import stubserver.RelayLink;

/**
 * A speaker on the other end of a call, scripted straight on the call relay's lines: its IM login
 * with the call messages it receives, and its presence in a call's room.
 */
public class ScriptedSpeaker {
    public final String id;
    public final List<CallMessage> received = new ArrayList<>();
    public final List<String> roomEvents = new ArrayList<>();
    private final RelayLink im;
    private RelayLink room;

    public ScriptedSpeaker(String id) throws Exception {
        this.id = id;
        im = new RelayLink(m -> {
            if ("msg".equals(m.optString("t"))) {
                received.add(CallMessage.fromJson(m.optString("data")));
            }
        });
        request(im, new JSONObject().put("t", "login").put("u", id));
    }

    /** Sends a video-call invite for the room callId and returns it. */
    public CallMessage invite(String to, int callId) throws Exception {
        CallMessage msg = new CallMessage();
        msg.callType = 2;
        msg.roomId = callId;
        msg.sponsorId = id;
        msg.uuid = callId + "_" + id + "_" + System.currentTimeMillis();
        answer(to, 1, msg);
        return msg;
    }

    /** Sends msg under the given type, keeping its room and uuid. */
    public void answer(String to, int type, CallMessage msg) throws Exception {
        msg.type = type;
        request(im, new JSONObject().put("t", "c2c").put("to", to).put("data", msg.toJson()));
    }

    /** Waits for the next message of this type and takes it. */
    public CallMessage next(int type) {
        waitFor(() -> received.stream().anyMatch(m -> m.type == type));
        CallMessage msg = received.stream().filter(m -> m.type == type).findFirst().get();
        received.remove(msg);
        return msg;
    }

    public void enter(int callId) throws Exception {
        room = new RelayLink(m -> roomEvents.add(m.optString("t") + " " + m.optString("u")));
        request(room, new JSONObject().put("t", "enter").put("room", callId).put("u", id));
    }

    /** Drops out of the room, as a speaker that goes away does. */
    public void leaveRoom() {
        room.close();
        room = null;
    }

    public void close() {
        im.close();
        if (room != null) {
            room.close();
        }
    }

    /** Pumps the main looper, where the stand-ins deliver, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void request(RelayLink link, JSONObject request) {
        boolean[] acked = new boolean[2];
        link.send(request, ok -> {
            acked[0] = true;
            acked[1] = ok;
        });
        waitFor(() -> acked[0]);
        assertTrue("relay refused " + request, acked[1]);
    }
}
