package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;


import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The remote-control tab's media bar and the remote audio player page control a
 * speaker that has reported itself; one that never did shows as offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaControlJobTest {

    @Test
    public void barAndPlayerPageControlTheOnlineSpeaker() throws Exception {
        AppFlows flows = new AppFlows();
        SpeakerAppHost host = flows.host;
        Activity home = flows.homeWithSpeaker();
        assertTrue(host.waitFor(() -> ((TextView) home.findViewById(R.id.screen_head_bar_title)).length() > 0));
        View bar = home.findViewById(R.id.media_control_bar);
        TextView mediaName = home.findViewById(R.id.media_name);

        // The speaker never reported: the remote-control tab says it is offline, with no bar.
        home.findViewById(R.id.tab_remote_control).performClick();
        assertTrue(host.waitFor(() -> home.getString(R.string.device_ctrl_offline).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, bar.getVisibility());

        // It comes up and reports what it plays; on the tab again the bar shows the track, playing.
        JSONArray tracks = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            tracks.put(new JSONObject().put("mediaId", "song-" + i).put("mediaName", "Song " + i)
                    .put("token", "token-" + i).put("control", new JSONObject().put("next", true).put("previous", true)));
        }
        AppFlows.speakerSends("product-1", "dsn-1", "System", "SynchronizeState", new JSONObject()
                .put("AudioPlayer", new JSONObject().put("playerActivity", "PLAYING").put("playInfo", tracks.get(0)))
                .put("Speaker", new JSONObject().put("volume", 50))
                .put("PlayList", new JSONObject().put("curPos", 0).put("list", tracks)));
        home.findViewById(R.id.tab_home_function).performClick();
        home.findViewById(R.id.tab_remote_control).performClick();
        assertTrue(host.waitFor(() -> bar.getVisibility() == View.VISIBLE && "Song 1".contentEquals(mediaName.getText())));
        assertEquals(R.drawable.media_ctrl_pause, shadowOf(home.findViewById(R.id.media_play).getBackground()).getCreatedFromResId());

        // The bar's next moves the speaker on, and its notice shows the new track on the bar; the
        // bar opens the player page, whose previous, pause and volume reach the speaker too.
        host.pass(1000);
        home.findViewById(R.id.media_next).performClick();
        assertTrue(host.waitFor(() -> "Song 2".contentEquals(mediaName.getText())));
        assertEquals("song-2", speaker("AudioPlayer").optJSONObject("playInfo").optString("mediaId"));
        host.pass(1000);
        bar.performClick();
        Activity player = host.follow();
        assertEquals("route_remote_audio_player", AppFlows.route(player));
        MethodChannel page = MethodChannel.find("route_remote_audio_player");
        page.deliver("method_remote_audio_player_prev", null);
        assertTrue(host.waitFor(() -> "Song 1".equals(pageTrack(page))));
        page.deliver("method_remote_audio_player_pause", null);
        assertTrue(host.waitFor(() -> "STOPPED".equals(speaker("AudioPlayer").optString("playerActivity"))));
        page.deliver("method_remote_audio_player_set_volume", Collections.singletonMap("volume", 0.35));
        assertTrue(host.waitFor(() -> speaker("Speaker").optInt("volume") == 35));

        // Back on the home screen, its sync shows what the last commands did.
        page.deliver("method_common_page_close", null);
        host.follow();
        assertTrue(host.waitFor(() -> "Song 1".contentEquals(mediaName.getText())));
        assertEquals(R.drawable.media_ctrl_play, shadowOf(home.findViewById(R.id.media_play).getBackground()).getCreatedFromResId());
    }

    /** The track the player page was last told of. */
    private static String pageTrack(MethodChannel page) {
        String track = null;
        for (MethodCall call : page.sent()) {
            if ("method_remote_audio_player_set_playing_and_volume_info".equals(call.method)) {
                track = call.argument("mediaName");
            }
        }
        return track;
    }

    /** What the speaker finds in its context at the back end, one namespace of it. */
    private static JSONObject speaker(String namespace) {
        try {
            return AppFlows.speakerSends("product-1", "dsn-1", "Context", "GetContext", new JSONObject())
                    .getJSONObject(namespace);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
