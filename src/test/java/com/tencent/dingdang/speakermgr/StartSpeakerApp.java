package com.tencent.dingdang.speakermgr;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the speaker app with the stand-in servers and prints what its screen shows; a screenshot
 * goes to target/speaker-app.png. Run it with
 * {@code mvn -q test -Dtest=StartSpeakerApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSpeakerApp {

    @Test
    public void start() throws Exception {
        SpeakerAppHost host = new SpeakerAppHost();
        host.launch();
        Activity screen = host.follow();
        System.out.println("Speaker app screen (" + screen.getClass().getSimpleName() + "):");
        for (String text : SpeakerAppHost.visibleTexts(screen)) {
            System.out.println("  " + text.replace("\n", "\n  "));
        }
        SpeakerAppHost.screenshot(screen.getWindow().getDecorView(), new File("target/speaker-app.png"));
    }
}
