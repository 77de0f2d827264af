/*
 * Follows one push message from the server to the screen. It waits for the long connection's first
 * request, queues a payload for the app's package, and waits until the server holds feedback
 * carrying the returned message id. It then finds the delivered broadcast and its receiver, and
 * reads the console history after a button click.
 */
package com.tencent.qrom.tms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.qrom.tms.tcm.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A message queued on the push server reaches the demo's MessageReceiver, shows in the
 * console's history, and its feedback goes back to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TcmMessageTest {

    @Test
    public void queuedMessageIsDeliveredListedAndAcknowledged() throws Exception {
        TcmDemoHost host = new TcmDemoHost();
        Activity screen = host.launch().get();
        // Waits for the connection's first request so a connection is open to carry the message
        // queued below.
        assertTrue(host.waitFor(() -> host.push.requests() == 1));
        String pkg = screen.getPackageName();
        byte[] data = "hello".getBytes(StandardCharsets.UTF_8);

        int msgId = host.push.queue(pkg, 5, data);
        assertTrue(host.waitFor(() -> !host.push.feedback().isEmpty()));
        assertEquals(msgId, host.push.feedback().get(0).iMsgid);

        Intent delivered = null;
        // When several broadcasts have this action, the last one is kept.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("qrom.compoent.tcm.action.msg".equals(intent.getAction())) {
                delivered = intent;
            }
        }
        assertArrayEquals(data, delivered.getBundleExtra("Key_Bundle").getByteArray("message"));
        // The first receiver Robolectric finds for the delivered intent must be the demo's
        // MessageReceiver.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(delivered).get(0) instanceof MessageReceiver);

        screen.findViewById(R.id.button_historyMsg).performClick();
        // An always-true condition still runs one round of main-thread work and started services,
        // so the history click's text update lands before the check.
        host.waitFor(() -> true);
        // The history entry puts the package name directly before the id: for id 7 the text must
        // contain pkg + "7 recvtime=".
        assertTrue(((TextView) screen.findViewById(R.id.log_output)).getText().toString().contains(pkg + msgId + " recvtime="));
    }
}
