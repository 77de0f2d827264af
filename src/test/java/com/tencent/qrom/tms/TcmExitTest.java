/*
 * Checks that the console's exit button releases the one service binding the app holds and kills
 * the current process, both read back from Robolectric's records of the application and of
 * Process.
 */
package com.tencent.qrom.tms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;

import com.tencent.qrom.tms.tcm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Exit unbinds the console from the service and ends the demo's process. */
@RunWith(RobolectricTestRunner.class)
public class TcmExitTest {

    @Test
    public void exitUnbindsAndEndsTheProcess() throws Exception {
        TcmDemoHost host = new TcmDemoHost();
        Activity screen = host.launch().get();
        // Waits until exactly one service connection is bound, so the click below has a binding to
        // release; without the wait the unbound count could stay at zero because nothing had been
        // bound yet.
        assertTrue(host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size() == 1));

        screen.findViewById(R.id.button_exit).performClick();

        // The click is followed by no looper pumping, so both checks pass only if the unbinding
        // and the kill happen within the click itself.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
