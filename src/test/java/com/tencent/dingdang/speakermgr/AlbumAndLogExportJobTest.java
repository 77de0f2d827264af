/*
 * Runs one end-to-end Robolectric flow through AppFlows and its SpeakerAppHost. It puts a picture
 * on the phone, grants storage permissions and reaches the home screen with a bound speaker. It
 * then adds the picture to the speaker's album through the picker and exports the logs from the
 * debug screen. Each screen that a tap opens is picked up with host.follow, and host.waitFor polls
 * until work that runs asynchronously shows its result.
 */
package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.tencent.dingdang.speakermgr.activity.CustomWallpaperActivity;
import com.tencent.dingdang.speakermgr.activity.SpeakerSettingActivity;
import com.tencent.dingdang.speakermgr.wallpaper.album.AlbumActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The family album lists the phone's pictures to add and then the speaker's;
 * the debug screen's log export zips the logs and shares the zip.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumAndLogExportJobTest {

    @Test
    public void familyAlbumListsPicturesAndTheLogExportSharesItsZip() throws Exception {
        AppFlows flows = new AppFlows();
        SpeakerAppHost host = flows.host;
        Application app = RuntimeEnvironment.getApplication();
        // The picture is taken before the app starts, and it is the only one, which is why the
        // picker and the speaker album are both expected to list exactly one item.
        host.takePicture("IMG_0001.jpg", 640, 480, Color.RED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        flows.homeWithSpeaker();
        Activity home = host.top();

        // The home grid's album, then its add button: the picker lists the phone's picture.
        host.pass(1000);
        ((RecyclerView) home.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The third grid item on the home screen is expected to open CustomWallpaperActivity, the
        // speaker's album.
        Activity album = host.follow();
        assertTrue(album instanceof CustomWallpaperActivity);
        GridView wallpapers = album.findViewById(R.id.gridView);
        host.pass(1000);
        album.findViewById(R.id.btn_add).performClick();
        Activity picker = host.follow();
        assertTrue(picker instanceof AlbumActivity);
        GridView pictures = picker.findViewById(R.id.gridView);
        // The picker fills its grid asynchronously, so the test waits until it lists the phone's
        // single picture.
        assertTrue(host.waitFor(() -> pictures.getAdapter().getCount() == 1));

        // Picking it uploads it to the speaker, whose album then lists it.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.checkbox).performClick();
        picker.findViewById(R.id.btn_ensure).performClick();
        // Confirming the selection finishes the picker, with its result set for the album screen.
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver activity results by itself, so the picker's result code and
        // intent are handed to the album screen here.
        shadowOf(album).receiveResult(picker.getIntent(),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The speaker's album is refreshed once the upload is done, so the test waits for its grid
        // to list one wallpaper.
        assertTrue(host.waitFor(() -> wallpapers.getAdapter().getCount() == 1));

        // The debug screen (from any page): its log export zips the logs and shares the zip.
        host.pass(1000);
        // The header's left button opens the user center's route.
        home.findViewById(R.id.screen_head_bar_left).performClick();
        assertEquals("route_user_center", AppFlows.route(host.follow()));
        // Delivering "method_common_debug" on the user center's channel stands for a tap on the
        // Flutter page, which opens the debug screen.
        MethodChannel.find("route_user_center").deliver("method_common_debug", null);
        Activity debug = host.follow();
        assertTrue(debug instanceof SpeakerSettingActivity);
        debug.findViewById(R.id.exportLog).performClick();
        // The export dialog is the latest one shown after tapping exportLog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppFlows.tap(dialog, R.id.exportlogBtn);
        // A one-element array lets the lambda keep the intent it polled.
        Intent[] chooser = new Intent[1];
        // Each poll pops the next started activity, and the loop stops at the first one, which
        // must be the share chooser.
        assertTrue(host.waitFor(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The zip's Uri is the EXTRA_STREAM of the share intent that is wrapped in the chooser's
        // EXTRA_INTENT.
        Uri zip = chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // Read through the app's FileProvider, as the receiving app does.
        List<String> logs = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(app.getContentResolver().openInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Entry names may include folders, so only each file's own name is kept.
                logs.add(new File(entry.getName()).getName());
            }
        }
        // The zip must contain logcat.txt and at least one .log file; on failure the message shows
        // every name found.
        assertTrue(logs.toString(), logs.contains("logcat.txt") && logs.stream().anyMatch(name -> name.endsWith(".log")));
    }
}
