/*
 * Receives device push messages as JSON, keeps only those from the currently selected device, and
 * routes them by header namespace and name to handlers. onReceivePush parses the message through
 * DeviceDirective and compares its dsn with the current relation's device. handleMediaStatus then
 * picks one handler. The playback and volume handlers write to the shared MediaController and then
 * call sendStatusBroadcast with a state code. The System Exception handler shows toasts, or
 * refreshes the token and on failure sends the user to login.
 */
package com.tencent.dingdang.speakermgr.devicectrl;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.devicectrl.model.DeviceDirective;
import com.tencent.dingdang.speakermgr.devicectrl.model.PlayingInfo;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.webview.WebLauncher;
import com.tencent.flutter.FlutterNavigator;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaStatusObserver {

    /**
     * Created when the class is initialized; getInstance returns this holder's single
     * MediaStatusObserver every time.
     */
    private static InstanceHolder holder = new InstanceHolder();

    public static MediaStatusObserver getInstance() {
        return holder.instance;
    }

    private static class InstanceHolder {
        MediaStatusObserver instance = new MediaStatusObserver();
    }

    /**
     * The relation checks run before any parsing, so a push that arrives with no current device is
     * logged and dropped without touching the JSON. Only JSONException is caught here; it is
     * printed and the message is dropped.
     */
    public void onReceivePush(String json) {
        TvsLog.info("MediaStatusObserver", "onReceivePush json = " + json);
        try {
            RelationTarget currentRelation = RelationsManager.getInstance().getCurrentRelation();
            if (currentRelation == null) {
                TvsLog.error("MediaStatusObserver", "onReceivePush 当前设备信息异常，tvsRelationBase is null");
                return;
            }

            if (currentRelation.device == null) {
                TvsLog.error("MediaStatusObserver", "onReceivePush 当前设备信息异常，tvsRelationBase.device is null");
                return;
            }

            JSONObject jsonObject = new JSONObject(json);
            // For a non-null object, fromJson returns a directive whose header is never null, so
            // the header calls below rely on that; payload may still be null, and each handler
            // checks for it.
            DeviceDirective deviceDirective = DeviceDirective.fromJson(jsonObject);
            String dsn = deviceDirective.getDsn();//source dsn
            // Pushes from any other device are ignored, so the state held for the selected device
            // is not overwritten by another speaker's events.
            if (!TextUtils.equals(dsn, currentRelation.device.dsn)) {
                TvsLog.error("MediaStatusObserver", "onReceivePush 接受到非当前设备的消息，push dsn = " + dsn + ", current device = " + currentRelation.device.dsn);
                return;
            }

            DeviceDirective.DirectiveHeader header = deviceDirective.getHeader();
            JSONObject payload = deviceDirective.getPayload();

            handleMediaStatus(header.getNamespace(), header.getName(), payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matching is exact and case-sensitive on both strings; a pair that matches no branch, such as
     * one from a message without a header object, is only logged.
     */
    private void handleMediaStatus(String namespace, String name, JSONObject payload) {
        TvsLog.info("MediaStatusObserver", "handleMediaStatus namespace = " + namespace + ", name = " + name);
        if ("AudioPlayer".equals(namespace) && "PlaybackStarted".equals(name)) {
            handlePlaybackStarted(payload);
        } else if ("AudioPlayer".equals(namespace) && "PlaybackStopped".equals(name)) {
            handlePlaybackStopped(payload);
        } else if ("AudioPlayer".equals(namespace) && "PlaybackFinished".equals(name)) {
            handlePlaybackFinished(payload);
        } else if ("AudioPlayer".equals(namespace) && "PlayModeChanged".equals(name)) {
            handlePlayModeChanged(payload);
        } else if ("Speaker".equals(namespace) && "VolumeChanged".equals(name)) {
            handleVolumeChanged(payload);
        } else if ("MultiControl".equals(namespace) && "MsgRecv".equals(name)) {
            handleMsgRecv(payload);
        } else if ("System".equals(namespace) && "Exception".equals(name)) {
            handleSystemException(payload);
        }
    }

    private void handlePlaybackStarted(org.json.JSONObject payloadObject) {
        if (payloadObject == null) {
            return;
        }
        MediaController mediaController = MediaController.getInstance();
        // A missing playInfo object gives null here, and that null still replaces the stored info,
        // while playing is set to true and state 2 is broadcast.
        PlayingInfo playingInfo = PlayingInfo.fromJson(payloadObject.optJSONObject("playInfo"));
        mediaController.setPlayingInfo(playingInfo);
        mediaController.setPlaying(true);
        sendStatusBroadcast(2);
        if (playingInfo != null) {
            // The statistic is sent only when play info was parsed; its domain is read back from
            // MediaController and falls back to an empty string when the info or its domain is
            // null.
            StatManager.triggerWithParams("media_control_play_start",
                    "media_id", playingInfo.getMediaId(),
                    "domain", (MediaController.getInstance().getPlayingInfo() != null &&
                            MediaController.getInstance().getPlayingInfo().getDomain() != null) ?
                            MediaController.getInstance().getPlayingInfo().getDomain() : "");
        }
    }

    private void handlePlaybackStopped(org.json.JSONObject data) {
        if (data == null) {
            return;
        }
        String mediaId = data.optString("mediaId");
        MediaController mediaController = MediaController.getInstance();
        PlayingInfo playingInfo = mediaController.getPlayingInfo();
        TvsLog.debug("MediaStatusObserver", "playingInfo = " + playingInfo + "onPlaybackStopped mediaId = " + mediaId);
        // Only a stop for the media currently stored in MediaController clears the playing flag
        // and broadcasts state 3. A stop for another or a missing mediaId is ignored, as is any
        // stop while no info is stored.
        if (playingInfo != null && TextUtils.equals(mediaId, playingInfo.getMediaId())) {
            mediaController.setPlaying(false);
            sendStatusBroadcast(3);
        }
    }

    private void handlePlaybackFinished(org.json.JSONObject data) {
        if (data == null) {
            return;
        }
        String mediaId = data.optString("mediaId");
        MediaController mediaController = MediaController.getInstance();
        PlayingInfo playingInfo = mediaController.getPlayingInfo();
        TvsLog.debug("MediaStatusObserver", "playingInfo = " + playingInfo + "onPlaybackFinished mediaId = " + mediaId);
        // Uses the same match rule as handlePlaybackStopped; on a match it clears playing,
        // broadcasts state 4 and reports a finish statistic with the same domain fallback as the
        // start event.
        if (playingInfo != null && TextUtils.equals(mediaId, playingInfo.getMediaId())) {
            mediaController.setPlaying(false);
            sendStatusBroadcast(4);
            StatManager.triggerWithParams("media_control_play_finish",
                    "media_id", mediaId,
                    "domain", (MediaController.getInstance().getPlayingInfo() != null &&
                            MediaController.getInstance().getPlayingInfo().getDomain() != null) ?
                            MediaController.getInstance().getPlayingInfo().getDomain() : "");
        }
    }

    private void handlePlayModeChanged(org.json.JSONObject payloadObject) {
        if (payloadObject == null) {
            return;
        }
        MediaController mediaController = MediaController.getInstance();
        String playMode = payloadObject.optString("playMode");
        PlayingInfo playingInfo = mediaController.getPlayingInfo();
        // The stored info is changed in place and set back; when no info is stored the new mode is
        // discarded, but state 5 is still broadcast.
        if (playingInfo != null) {
            playingInfo.setPlayMode(playMode);
            mediaController.setPlayingInfo(playingInfo);
        }
        //播放模式发生变化的时候需要刷新信息
        sendStatusBroadcast(5);
    }

    private void handleVolumeChanged(org.json.JSONObject payloadObject) {
        if (payloadObject == null) {
            return;
        }
        MediaController mediaController = MediaController.getInstance();
        // optInt gives 0 when the key is missing, so a payload without volume is handled as volume
        // 0.
        int volume = payloadObject.optInt("volume");
        // When consumeVolumeEcho returns true, the value is dropped: the stored volume is not
        // updated and no state 6 broadcast is sent.
        boolean ret = mediaController.consumeVolumeEcho(volume);
        if (!ret) {
            TvsLog.info("MediaStatusObserver", "onVolumeChanged volume = " + volume);
            mediaController.setCurrentVolume(volume);
            sendStatusBroadcast(6);
        }
    }

    private void handleMsgRecv(org.json.JSONObject payloadObject) {
        if (payloadObject == null) {
            return;
        }
        // The message is only logged; no state changes and nothing is broadcast.
        String msg = payloadObject.optString("msg");
        TvsLog.info("MediaStatusObserver", "onMsgRecv msg = " + msg);
    }

    /**
     * Receivers read the int stored under rsp_key. The handlers in this class send 2 to 6, one
     * value per event kind, and the method is public so other code can send the same action.
     */
    public void sendStatusBroadcast(int state) {
        Intent intent = new Intent("broadcast_media_status_changed");
        intent.putExtra("rsp_key", state);
        VoiceApplication.getInstance().sendBroadcast(intent);
    }

    //播放异常的场景，code字段有值，请 分类处理
    private void handleSystemException(org.json.JSONObject payloadObject) {
        if (payloadObject == null) {
            return;
        }
        int code = payloadObject.optInt("code");
        String desc = payloadObject.optString("desc");
        String msg = payloadObject.optString("msg");
        // Codes 2 and 9 start a token refresh; every other code shows a toast with the push's msg
        // or, when msg is empty, a fixed fallback text.
        if (code == 2 || code == 9) {
            final TvsSdk instance = TvsSdk.getInstance();
            instance.refreshToken(new VoidCallback() {
                @Override
                public void onSuccess() {
                    // After a successful refresh, a web page is opened at the path built by
                    // WebLauncher.buildUrl.
                    WebLauncher.openUrl(VoiceApplication.getInstance(),
                            WebLauncher.buildUrl("/v2m/musicControl/musicAccountExpire"));
                }

                @Override
                public void onError(int errorCode) {
                    // A failed refresh shows a toast, logs out through the SDK, opens the login
                    // flow and then broadcasts exit_app, in that order.
                    ToastHelper.show(VoiceApplication.getInstance(),
                            VoiceApplication.getInstance().getString(R.string.dingdang_token_verify_failed),
                            Toast.LENGTH_SHORT).show();
                    instance.logout();
                    FlutterNavigator.startLogin(VoiceApplication.getInstance(), true);
                    Intent exitIntent = new Intent();
                    exitIntent.setAction("exit_app");
                    VoiceApplication.getInstance().sendBroadcast(exitIntent);
                }
            });
        } else {
            String result = "服务遇到些问题，请稍后再试";
            if (msg != null && msg.length() > 0) {
                result = msg;
            }
            ToastHelper.show(VoiceApplication.getInstance(), result, Toast.LENGTH_SHORT).show();
        }

        // Logged for every non-null payload whichever branch ran, with an empty desc or msg
        // printed as empty text.
        TvsLog.debug("MediaStatusObserver", "System Exception"
                + " code:" + code
                + " desc:" + ((desc == null || desc.length() <= 0) ? "" : desc)
                + " msg:" + ((msg == null || msg.length() <= 0) ? "" : msg));
    }
}
