package com.tencent.dingdang.speakermgr;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
        screenshot(screen.getWindow().getDecorView(), new File("target/speaker-app.png"));
    }

    /** Draws the screen, then each dialog over it, dimmed and centred as the window manager does. */
    private static void screenshot(View view, File file) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    View window = dialog.getWindow().getDecorView();
                    canvas.drawColor(0x99000000);
                    canvas.save();
                    canvas.translate((view.getWidth() - window.getWidth()) / 2f, (view.getHeight() - window.getHeight()) / 2f);
                    window.draw(canvas);
                    canvas.restore();
                }
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        } catch (Throwable e) {
            System.out.println("No screenshot (" + e + ")");
        }
    }
}
