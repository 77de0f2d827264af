/*
 * Launches the demo, waits for the push connection's first request, then lets device time pass
 * until the live log shows a one-byte TCP send. Only then are the status, SDK mode, heartbeat
 * interval, push module state and start time fields compared with fixed texts and a pattern.
 */
package com.tencent.qrom.tms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tencent.qrom.tms.tcm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The demo starts and its console shows the push service's state and live log. */
@RunWith(RobolectricTestRunner.class)
public class TcmStartTest {

    @Test
    public void consoleShowsTheRunningService() throws Exception {
        TcmDemoHost host = new TcmDemoHost();
        Activity screen = host.launch().get();
        assertTrue(host.waitFor(() -> host.push.requests() > 0));
        // Device time is advanced in one-second steps, up to 60 seconds, because real-time waiting
        // alone does not move the device clock the app schedules against.
        assertTrue(host.passUntil(() -> text(screen, R.id.log_output).contains("Tcp send 1 bytes"), 60_000));

        assertEquals(screen.getString(R.string.status_running), text(screen, R.id.tcm_status));
        assertEquals("StandAlone", text(screen, R.id.sdkmode));
        assertEquals("4.5", text(screen, R.id.heartbeat_interval));
        assertEquals("iplist完成，连接中...", text(screen, R.id.pushmodule_status));
        // The start time must be two-digit month and day each followed by its Chinese marker, one
        // or more spaces, then hh:mm:ss, e.g. "03月07日 14:05:09".
        assertTrue(text(screen, R.id.start_time).matches("\\d\\d月\\d\\d日 +\\d\\d:\\d\\d:\\d\\d"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
