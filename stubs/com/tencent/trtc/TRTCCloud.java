package com.tencent.trtc;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONException;
import org.json.JSONObject;

import stubserver.RelayLink;

/**
 * Stand-in for the TRTC SDK: room presence only, over the loopback {@link stubserver.CallRelay}.
 * enterRoom answers onEnterRoom (or onError(-3308) then onEnterRoom(-1) when the relay can't be
 * reached); peers in the room are reported by onRemoteUserEnterRoom / onRemoteUserLeaveRoom, and a
 * local preview shows to them as onUserVideoAvailable. No media: audio, encoder, render and
 * experimental settings have nothing to act on. Events arrive on the main looper.
 */
public class TRTCCloud {
    private static TRTCCloud instance;

    private final AudioManager audioManager;
    private TRTCCloudListener listener;
    private RelayLink link;
    private boolean preview;

    private final TXDeviceManager deviceManager = new TXDeviceManager() {
        @Override
        public int setAudioRoute(TXAudioRoute route) {
            audioManager.setSpeakerphoneOn(route == TXAudioRoute.TXAudioRouteSpeakerphone);
            return 0;
        }

        // Reports success without switching anything, unlike the TRTC SDK, which switches between
        // the front and back camera.
        @Override
        public int switchCamera(boolean frontCamera) {
            return 0;
        }
    };

    private TRTCCloud(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    /**
     * scene is ignored here, unlike the TRTC SDK, which sets the call up for video or audio by it;
     * only roomId and userId reach the relay.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        exitRoom();
        long start = SystemClock.elapsedRealtime();
        RelayLink newLink = new RelayLink(this::onRelayMessage);
        link = newLink;
        newLink.send(json("enter", "room", params.roomId, "u", params.userId), ok -> {
            if (link != newLink) {
                return;
            }
            if (!ok) {
                link = null;
                newLink.close();
                if (listener != null) {
                    listener.onError(-3308, "enter room failed", null);
                    listener.onEnterRoom(-1);
                }
                return;
            }
            if (preview) {
                newLink.send(json("video", "on", true), null);
            }
            if (listener != null) {
                listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    public void exitRoom() {
        if (link == null) {
            return;
        }
        link.send(json("exit"), null);
        link.close();
        link = null;
        if (listener != null) {
            listener.onExitRoom(0);
        }
    }

    /**
     * Neither argument is used and nothing is drawn in view, unlike the TRTC SDK, which renders
     * the camera there; only the on-state reaches peers.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        setPreview(true);
    }

    public void stopLocalPreview() {
        setPreview(false);
    }

    private void setPreview(boolean on) {
        if (preview != on && link != null) {
            link.send(json("video", "on", on), null);
        }
        preview = on;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void enableCustomAudioCapture(boolean enable) {
    }

    public void setAudioCaptureVolume(int volume) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
    }

    public void callExperimentalAPI(String jsonStr) {
    }

    private void onRelayMessage(JSONObject msg) {
        if (listener == null) {
            return;
        }
        String user = msg.optString("u");
        switch (msg.optString("t")) {
            case "join":
                listener.onRemoteUserEnterRoom(user);
                break;
            case "video":
                listener.onUserVideoAvailable(user, msg.optBoolean("on"));
                break;
            case "leave":
                listener.onRemoteUserLeaveRoom(user, msg.optInt("reason"));
                break;
            case "closed":
                link = null;
                listener.onError(-3308, "relay connection lost", null);
                break;
            default:
                break;
        }
    }

    private static JSONObject json(String type, Object... keysAndValues) {
        try {
            JSONObject o = new JSONObject().put("t", type);
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
