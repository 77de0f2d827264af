package com.tencent.qrom.tms;

import android.app.Activity;

import com.tencent.dingdang.speakermgr.SpeakerAppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the TCM demo with the stand-in servers and prints what its screen shows; a screenshot
 * goes to target/tcm-demo.png. Run it with
 * {@code mvn -q test -Dtest=StartTcmDemo -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTcmDemo {

    @Test
    public void start() throws Exception {
        TcmDemoHost host = new TcmDemoHost();
        Activity screen = host.launch().get();
        host.waitFor(() -> host.push.requests() > 0);
        host.passUntil(() -> host.push.heartbeats() > 0, 60_000);
        System.out.println("TCM demo screen:");
        for (String text : SpeakerAppHost.visibleTexts(screen)) {
            System.out.println("  " + text.replace("\n", "\n  "));
        }
        SpeakerAppHost.screenshot(screen.getWindow().getDecorView(), new File("target/tcm-demo.png"));
    }
}
