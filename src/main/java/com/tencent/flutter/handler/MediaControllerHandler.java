/*
 * Links a remote speaker's media playback to a Flutter page in both directions. Calls from Flutter
 * pass through the common cases first and then drive the MediaController singleton: play, pause,
 * skip, volume, mode and playlist paging. Status changes come back as
 * "broadcast_media_status_changed" broadcasts, and their "rsp_key" extra picks which update is
 * pushed to Flutter through invokeMethod. The receiver is registered on the application context in
 * onCreate and unregistered in onDestroy. Media data is flattened to maps by buildMediaMap, and
 * volume is scaled between the controller's 0–100 integer and a 0.0–1.0 float.
 */
package com.tencent.flutter.handler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.devicectrl.MediaController;
import com.tencent.dingdang.speakermgr.devicectrl.model.PlayList;
import com.tencent.dingdang.speakermgr.devicectrl.model.PlaybackControls;
import com.tencent.dingdang.speakermgr.devicectrl.model.PlayingInfo;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qrom.component.wup.base.ContextHolder;

public class MediaControllerHandler extends CommonHandler {

    /**
     * True while the receiver is registered, so repeated onCreate or onDestroy calls neither
     * register it twice nor unregister a receiver that is not registered. Unregistering in that
     * state throws IllegalArgumentException.
     */
    private boolean registered;
    /**
     * Set by onCreate and cleared by the next onResume, so the first resume after creation skips
     * the speaker sync and every later resume performs it.
     */
    private boolean visible;

    private BroadcastReceiver mediaStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            MediaController mediaController = MediaController.getInstance();
            // A missing "rsp_key" reads as 0, which reaches default and is ignored.
            int rspKey = intent.getIntExtra("rsp_key", 0);
            switch (rspKey) {
                case 1:
                // Keys 1 and 2 both push the full playing-and-volume snapshot.
                case 2:
                    pushPlayingAndVolumeInfo();
                    break;
                case 3:
                case 4: {
                    HashMap<String, Object> info = new HashMap<>();
                    // Here "playing" is a Boolean, while pushPlayingAndVolumeInfo sends the same
                    // key as the string "1" or "0".
                    info.put("playing", mediaController.isPlaying());
                    invokeMethod("method_remote_audio_player_pause_status_changed", info);
                }
                break;
                case 5: {
                    PlayingInfo playingInfo = mediaController.getPlayingInfo();
                    if (playingInfo == null) {
                        TvsLog.error("MediaControllerHandler", "MediaStatusObserver.RSP_MEDIA_MODE playingInfo is null");
                    } else {
                        HashMap<String, Object> info = new HashMap<>();
                        info.put("mode", playingInfo.getPlayModeIndex());
                        invokeMethod("method_remote_audio_player_play_mode_changed", info);
                    }

                }
                break;
                case 6: {
                    HashMap<String, Object> info = new HashMap<>();
                    // The float cast comes before the division, so 45 becomes 0.45f rather than
                    // the integer result 0.
                    info.put("volume", (float) mediaController.getCurrentVolume() / 100);
                    invokeMethod("method_remote_audio_player_volume_changed", info);
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        if (!registered) {
            final IntentFilter filter = new IntentFilter("broadcast_media_status_changed");
            ContextHolder.getApplicationContext().registerReceiver(mediaStatusReceiver, filter);
            registered = true;
        }
        visible = true;
    }

    @Override
    public void onResume() {
        if (!visible) {
            refreshPlayStatus();
        }
        visible = false;
    }

    @Override
    public void onPause() {}

    @Override
    public void onDestroy() {
        if (registered) {
            ContextHolder.getApplicationContext().unregisterReceiver(mediaStatusReceiver);
            registered = false;
        }
    }

    @Override
    protected boolean handleBackPressed() {
        if (null != getActivity()) {
            Activity activity = getActivity();
            activity.finish();
            activity.overridePendingTransition(0, R.anim.dingdang_pop_exit_anim);
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Common names run first. Names in neither switch reach default and do nothing, and no
        // branch here replies on result.
        super.onMethodCall(methodCall, result);

        TvsLog.debug("MediaControllerHandler", "onMethodCall methodCall = " + methodCall.method);
        MediaController mediaController = MediaController.getInstance();
        mediaController.getPlayingInfo();
        switch (methodCall.method) {
            case "method_remote_audio_player_start": {
                mediaController.resume();
            }
            break;
            case "method_remote_audio_player_pause": {
                mediaController.pause();
            }
            break;
            case "method_remote_audio_player_prev": {
                mediaController.previous();
            }
            break;
            case "method_remote_audio_player_next": {
                mediaController.next();
            }
            break;
            case "method_remote_audio_player_select_playlist_item": {
                String mediaId = methodCall.argument("mediaId");
                if (mediaId != null) {
                    mediaController.play(mediaId);
                }
            }
            break;
            case "method_remote_audio_player_set_volume": {
                // Flutter sends volume as a 0.0–1.0 Double. The int cast truncates, so 0.5 becomes
                // 50 and 0.999 becomes 99.
                Double aDouble = methodCall.argument("volume");
                if (aDouble != null) {
                    mediaController.setVolume((int) (aDouble * 100));
                }
            }
            break;
            case "method_remote_audio_player_set_mode": {
                Integer mode = methodCall.argument("mode");
                if (mode != null) {
                    // Flutter sends the mode as an index, and PlayingInfo.toPlayModeName turns it
                    // into the name that setPlayMode takes.
                    mediaController.setPlayMode(PlayingInfo.toPlayModeName(mode));
                }
            }
            break;
            case "method_remote_audio_player_get_playing_and_volume_info": {
                pushPlayingAndVolumeInfo();
            }
            break;
            case "method_remote_audio_player_get_playlist": {
                Integer start = methodCall.argument("start");
                Integer length = methodCall.argument("length");
                // If either paging argument is missing, the method returns without loading and
                // without any reply.
                if (start == null || length == null) {
                    return;
                }
                loadPlaylist(start, length);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void closePage() {
        if (null != getActivity()) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.dingdang_pop_exit_anim);
        }
    }

    /**
     * The load is asynchronous, and the lambda captures start so the callback can tell whether the
     * list is new.
     */
    private void loadPlaylist(int start, int length) {
        MediaController.getInstance().getPlayList(start, length, loaded -> onPlaylistLoaded(start, loaded));
    }

    /**
     * Only a successful load pushes data. A negative start marks a fresh list: start -1 sends
     * clear 1, and start 20 sends clear 0.
     */
    private void onPlaylistLoaded(int start, boolean loaded) {
        if (loaded) {
            pushPlaylist(start < 0);
        }
    }

    /**
     * Reads whatever playlist the controller holds after loading and sends "clear" as 1 or 0. The
     * "list" key is left out entirely when there are no items, so the Flutter side must handle its
     * absence.
     */
    private void pushPlaylist(boolean clear) {
        PlayList playList = MediaController.getInstance().getPlayList();
        if (playList == null) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("clear", clear ? 1 : 0);
        data.put("domain", playList.getDomain());
        data.put("albumId", playList.getAlbumId());
        data.put("album", playList.getAlbum());
        data.put("total", playList.getTotal());
        data.put("start", playList.getStart());
        data.put("curPos", playList.getCurPos());
        List<PlayingInfo> items = playList.getList();
        if (items != null && !items.isEmpty()) {
            List<HashMap<String, Object>> listItems = new ArrayList<>();
            for (PlayingInfo info : items) {
                listItems.add(buildMediaMap(info));
            }
            data.put("list", listItems);
        }
        invokeMethod("method_remote_audio_player_set_playlist", data);
    }


    private void refreshPlayStatus() {
        MediaController.getInstance().syncSpeakerInfo();
    }

    /**
     * Sends one snapshot to Flutter: the media fields (an empty map when nothing is playing),
     * "playing" as "1" or "0", volume as 0.0–1.0 and the current device id. A play-mode statistic
     * is then recorded only when a mode is known, with "" as the domain when none is available.
     */
    private void pushPlayingAndVolumeInfo() {
        MediaController mediaController = MediaController.getInstance();
        PlayingInfo playingInfo = mediaController.getPlayingInfo();
        HashMap<String, Object> info = buildMediaMap(playingInfo);
        info.put("playing", mediaController.isPlaying() ? "1" : "0");
        info.put("volume", ((float) mediaController.getCurrentVolume()) / 100);
        info.put("deviceName", RelationsManager.getInstance().getCurrentDsn());
        invokeMethod("method_remote_audio_player_set_playing_and_volume_info", info);
        if (playingInfo != null && !TextUtils.isEmpty(playingInfo.getPlayMode())) {
            StatManager.triggerWithParams("media_control_play_mode", "play_mode", playingInfo.getPlayMode(), "domain", (MediaController.getInstance().getPlayingInfo() != null &&
                    MediaController.getInstance().getPlayingInfo().getDomain() != null) ? MediaController.getInstance().getPlayingInfo().getDomain() : "");
        }
    }

    /**
     * A null PlayingInfo gives an empty mutable map, so callers can still add keys to it. The
     * three control flags default to false when there is no PlaybackControls.
     */
    private HashMap<String, Object> buildMediaMap(PlayingInfo playingInfo) {
        HashMap<String, Object> info = new HashMap<>();
        if (playingInfo != null) {
            info.put("singer", playingInfo.getSinger());
            info.put("coverUrl", playingInfo.getCoverUrl());
            info.put("albumId", playingInfo.getAlbumId());
            info.put("albumName", playingInfo.getAlbumName());
            info.put("mediaId", playingInfo.getMediaId());
            info.put("mediaName", playingInfo.getMediaName());
            info.put("mode", playingInfo.getPlayModeIndex());
            info.put("extra", playingInfo.getExtra());
            info.put("domain", playingInfo.getDomain());
            PlaybackControls control = playingInfo.getControl();
            info.put("hasList", control != null && control.getHasList());
            info.put("hasNext", control != null && control.getNext());
            info.put("hasPrev", control != null && control.getPrevious());
        }
        return info;
    }
}
