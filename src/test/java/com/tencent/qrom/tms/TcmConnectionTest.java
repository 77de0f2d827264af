package com.tencent.qrom.tms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the demo's start the push service gets its GUID and server lists, opens the long
 * connection with its first request, heartbeats, and reconnects when the server drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class TcmConnectionTest {

    @Test
    public void connectsHeartbeatsAndReconnects() throws Exception {
        TcmDemoHost host = new TcmDemoHost();
        assertTrue(host.waitFor(() -> host.push.requests() == 1));
        assertEquals(1, host.push.acceptedConnections());

        assertTrue(host.passUntil(() -> host.push.heartbeats() == 1, 60_000));

        host.push.dropConnections();
        assertTrue(host.passUntil(() -> host.push.requests() == 2, 60_000));
        assertEquals(2, host.push.acceptedConnections());
    }
}
