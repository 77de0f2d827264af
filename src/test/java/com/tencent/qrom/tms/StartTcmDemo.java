package com.tencent.qrom.tms;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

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
        for (String text : TcmDemoHost.visibleTexts(screen)) {
            System.out.println("  " + text.replace("\n", "\n  "));
        }
        screenshot(screen.getWindow().getDecorView(), new File("target/tcm-demo.png"));
    }

    private static void screenshot(View view, File file) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        } catch (Throwable e) {
            System.out.println("No screenshot (" + e + ")");
        }
    }
}
