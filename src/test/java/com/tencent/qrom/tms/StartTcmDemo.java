package com.tencent.qrom.tms;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the TCM demo with the stand-in servers and prints what its screen shows. Run it with
 * {@code mvn -q test -Dtest=StartTcmDemo -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTcmDemo {

    @Test
    public void start() throws Exception {
        TcmDemoHost host = new TcmDemoHost();
        Activity screen = host.launch().get();
        host.waitFor(() -> host.push.requests() > 0);
        host.passUntil(() -> host.push.heartbeats() > 0, 60_000);
        System.out.println("TCM demo screen:");
        for (String text : TcmDemoHost.visibleTexts(screen)) {
            System.out.println("  " + text.replace("\n", "\n  "));
        }
    }
}
