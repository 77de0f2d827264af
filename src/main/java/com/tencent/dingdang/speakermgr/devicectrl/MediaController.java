/*
 * Sends remote playback and volume commands to the bound speaker and caches what the speaker last
 * reported: track info, play list, volume and a playing flag. Each public command goes through
 * runWhenOnline, which checks the network and the device's online status before the matching
 * private do* method builds a request on the shared TvsRequestSender. Success callbacks update the
 * cache and call the status observer's sendStatusBroadcast; errors go to handleError. The playback
 * commands need playingInfo, which syncSpeakerInfo fills, and send its token, which the two play
 * paths refresh. A queue on the main looper drives the delayed re-registration and sync messages
 * that handleMessage dispatches.
 */
package com.tencent.dingdang.speakermgr.devicectrl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.devicectrl.model.PlayList;
import com.tencent.dingdang.speakermgr.devicectrl.model.PlayingInfo;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.util.misc.NetworkUtils;
import com.tencent.qlauncher.paging.RunnableQueue;
import com.tencent.tms.utils.LimitedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaController implements Handler.Callback {

    /**
     * Message codes for the queue: MSG_REGISTER renews the registration when the last one's expiry
     * elapses, and MSG_SYNC refreshes speaker info.
     */
    private static final int MSG_REGISTER = 1001;
    private static final int MSG_SYNC = 1002;

    private static InstanceHolder holder = new InstanceHolder();

    public static MediaController getInstance() {
        return holder.instance;
    }

    private MediaStatusObserver reporter;
    private TvsRequestSender requestClient;
    private RunnableQueue handler;
    /**
     * Track info parsed from the last context response. It is null until syncSpeakerInfo sees an
     * active player, and it is reset to null when the player reports NONE or the response has no
     * AudioPlayer. Every command that needs a token logs an error and sends nothing while this is
     * null.
     */
    private PlayingInfo playingInfo;
    private PlayList playList;
    /**
     * Volume as last reported by the speaker or confirmed by a successful setVolume. It is 0
     * before either happens.
     */
    private int volume;
    private boolean playing;
    /**
     * 最近的音量设置记录
     */
    private LimitedQueue<Integer> recentVolumes;

    private MediaController() {
        reporter = MediaStatusObserver.getInstance();
        requestClient = new TvsRequestSender();
        // Passing this as the callback routes MSG_REGISTER and MSG_SYNC to handleMessage, built on
        // the main looper.
        handler = new RunnableQueue(Looper.getMainLooper(), this);
        // Holds up to 3 volumes requested from here, so consumeVolumeEcho can match a later
        // reported volume against them.
        recentVolumes = new LimitedQueue<>(3);
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_REGISTER) {
            TvsLog.info("MediaController", "register expire, then register again...");
            register();
        } else if (message.what == MSG_SYNC) {
            syncSpeakerInfo();
        }
        return true;
    }

    /**
     * Rebuilds the sender's connection for productId and dsn and registers again, so later
     * requests go to that device.
     */
    public void onDeviceChanged(String productId, String dsn) {
        TvsLog.info("MediaController", "onDeviceChanged productId = " + productId + ", dsn = " + dsn);
        requestClient.initClient(productId, dsn);
        register();
    }

    /**
     * Skipped when no platform account is logged in. On success the response's expire value is
     * multiplied by 1000 and used as the delay of the next MSG_REGISTER, so the registration
     * renews itself. For example, expire 300 gives a delay of 300000. A missing expire reads as 0
     * and posts with no delay. An empty body schedules nothing.
     */
    public void register() {
        if (!TvsSdk.getInstance().isAnyPlatformLoggedIn()) {
            TvsLog.info("MediaController", "register not call, because not login...");
            return;
        }
        requestClient.registerDevice(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                TvsLog.info("MediaController", "register onSuccess s = " + s);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        TvsLog.info("MediaController", "register start timer...");
                        JSONObject object = new JSONObject(s);
                        long expire = object.optLong("expire");
                        // Cancelling first keeps at most one pending renewal even when register
                        // runs several times.
                        handler.cancelMessages(MSG_REGISTER);
                        handler.postEmptyMessage(MSG_REGISTER, expire * 1000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int i) {
                TvsLog.info("MediaController", "register onError code = " + i);
                handleError(i);
            }
        });
    }

    /**
     * Does nothing while the app is in the foreground. Otherwise it stops the renewal timer before
     * asking the server to unregister, so a pending MSG_REGISTER cannot register the device again
     * afterward.
     */
    public void unregister() {
        if (VoiceApplication.getInstance().isAppForeground()) {
            return;
        }
        handler.cancelMessages(MSG_REGISTER);
        requestClient.unregisterDevice(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                TvsLog.info("MediaController", "unRegister onSuccess s = " + s);
            }

            @Override
            public void onError(int i) {
                TvsLog.info("MediaController", "unRegister onError code = " + i);
                handleError(i);
            }
        });
    }

    private void runWhenOnline(Runnable task) {
        runIfOnline(task, false);
    }

    /**
     * With no network it shows the not-connected toast and stops. Otherwise it refreshes the
     * online flag and runs task only if the device is online; if not, it shows the offline toast.
     * When no relation or device is current, refreshOnlineStatus never calls back, so neither the
     * task nor a toast follows. Each online pass cancels a pending MSG_SYNC. Only when repeat is
     * true does it post a new one 5000 ms later, and runWhenOnline passes false.
     */
    private void runIfOnline(final Runnable task, final boolean repeat) {
        if (!NetworkUtils.isNetworkConnected(VoiceApplication.getInstance())) {
            showToast(R.string.network_not_connect);
            return;
        }
        final DeviceStatusManager manager = DeviceStatusManager.getInstance();
        manager.refreshOnlineStatus(new Runnable() {

            @Override
            public void run() {
                if (manager.isOnline()) {
                    if (task != null) {
                        task.run();
                    }
                    handler.cancelMessages(MSG_SYNC);
                    if (repeat) {
                        handler.postEmptyMessage(MSG_SYNC, 5000);
                    }
                    return;
                }
                showToast(R.string.device_ctrl_offline);
            }
        });
    }

    /**
     * Returns at once; the play request is sent later, from the online check's callback, like
     * every public command here.
     */
    public void playCurrent() {
        runWhenOnline(new Runnable() {

            @Override
            public void run() {
                doPlayWithSemantic();
            }
        });
    }


    /**
     * Asks the speaker to play the semantic stored in playingInfo. On success, a token in a
     * non-empty response replaces the stored one, so the later token-based commands send it.
     * playing then becomes true and the observer is called with 2.
     */
    private void doPlayWithSemantic() {
        if (playingInfo == null) {
            TvsLog.error("MediaController", "play mPlayingInfo must be not null");
            return;
        }
        ResultCallback<String> callback = new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                TvsLog.info("MediaController", "playWithSemantic onSuccess s = " + s);
                try {
                    if (!TextUtils.isEmpty(s)) {
                        // Checked again because syncSpeakerInfo can clear playingInfo while this
                        // request is in flight.
                        if (playingInfo != null) {
                            JSONObject object = new JSONObject(s);
                            String token = object.optString("token");
                            playingInfo.setToken(token);
                            TvsLog.info("MediaController", "doPlayWithSemantic update token = " + token);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when the body failed to parse, so the flag and broadcast follow the
                // request's success, not its content.
                setPlaying(true);
                reporter.sendStatusBroadcast(2);
            }

            @Override
            public void onError(int i) {
                TvsLog.error("MediaController", "playWithSemantic onError code = " + i);
                handleError(i);
            }
        };
        requestClient.playWithSemantic(playingInfo.getSemantic(), callback);
    }

    public void play(final String mediaId) {
        runWhenOnline(new Runnable() {

            @Override
            public void run() {
                doPlayWithId(mediaId);
            }
        });
    }

    /**
     * Selects mediaId, sending the stored token. Like doPlayWithSemantic, it stores any returned
     * token, marks playing and broadcasts 2.
     */
    private void doPlayWithId(final String mediaId) {
        if (playingInfo == null) {
            TvsLog.error("MediaController", "play mPlayingInfo must be not null");
            return;
        }
        ResultCallback<String> callback = new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                TvsLog.info("MediaController", "play onSuccess s = " + s);
                try {
                    if (!TextUtils.isEmpty(s)) {
                        if (playingInfo != null) {
                            JSONObject object = new JSONObject(s);
                            String token = object.optString("token");
                            playingInfo.setToken(token);
                            TvsLog.info("MediaController", "doPlayWithId update token = " + token);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setPlaying(true);
                reporter.sendStatusBroadcast(2);
            }

            @Override
            public void onError(int i) {
                TvsLog.error("MediaController", "play onError code = " + i);
                handleError(i);
            }
        };
        requestClient.selectCommand(mediaId, playingInfo.getToken(), callback);
    }

    public void pause() {
        runWhenOnline(new Runnable() {

            @Override
            public void run() {
                doPause();
            }
        });
    }

    /**
     * Stops playback for the stored token. On success the cached flag turns false and the observer
     * is called with 3.
     */
    private void doPause() {
        if (playingInfo == null) {
            TvsLog.error("MediaController", "pause mPlayingInfo must be not null");
            return;
        }
        ResultCallback<String> callback = new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                TvsLog.info("MediaController", "pause onSuccess s = " + s);
                setPlaying(false);
                reporter.sendStatusBroadcast(3);
            }

            @Override
            public void onError(int i) {
                TvsLog.error("MediaController", "pause onError code = " + i);
                handleError(i);
            }
        };
        requestClient.stopCommand(playingInfo.getToken(), callback);
    }

    public void resume() {
        runWhenOnline(new Runnable() {

            @Override
            public void run() {
                doResume();
            }
        });
    }

    /**
     * Sends the play command for the stored token and keeps that token. Success sets playing and
     * broadcasts 2, as the play paths do.
     */
    private void doResume() {
        if (playingInfo == null) {
            TvsLog.error("MediaController", "pause mPlayingInfo must be not null");
            return;
        }
        ResultCallback<String> callback = new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                TvsLog.info("MediaController", "resume onSuccess s = " + s);
                setPlaying(true);
                reporter.sendStatusBroadcast(2);
            }

            @Override
            public void onError(int i) {
                TvsLog.error("MediaController", "resume onError code = " + i);
                handleError(i);
            }
        };
        requestClient.playCommand(playingInfo.getToken(), callback);
    }

    public void previous() {
        runWhenOnline(new Runnable() {

            @Override
            public void run() {
                doPrevious();
            }
        });
    }

    /**
     * Previous and next only log their result. The cached track info, token and playing flag are
     * left unchanged here.
     */
    private void doPrevious() {
        if (playingInfo == null) {
            TvsLog.error("MediaController", "prev mPlayingInfo must be not null");
            return;
        }
        ResultCallback<String> callback = new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                TvsLog.info("MediaController", "prev onSuccess s = " + s);
            }

            @Override
            public void onError(int i) {
                TvsLog.error("MediaController", "prev onError code = " + i);
                handleError(i);
            }
        };
        requestClient.previousCommand(playingInfo.getToken(), callback);
    }

    public void next() {
        runWhenOnline(new Runnable() {

            @Override
            public void run() {
                doNext();
            }
        });
    }

    private void doNext() {
        if (playingInfo == null) {
            TvsLog.error("MediaController", "next mPlayingInfo must be not null");
            return;
        }
        ResultCallback<String> callback = new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                TvsLog.info("MediaController", "next onSuccess s = " + s);
            }

            @Override
            public void onError(int i) {
                TvsLog.error("MediaController", "next onError code = " + i);
                handleError(i);
            }
        };
        requestClient.nextCommand(playingInfo.getToken(), callback);
    }

    public void setPlayMode(final String playMode) {
        runWhenOnline(new Runnable() {

            @Override
            public void run() {
                doSetPlayMode(playMode);
            }
        });
    }

    /**
     * The new mode is written into playingInfo only after the server accepts it, and is then
     * broadcast with 5.
     */
    private void doSetPlayMode(final String playMode) {
        if (playingInfo == null) {
            TvsLog.error("MediaController", "setMode mPlayingInfo must be not null");
            return;
        }
        TvsLog.info("MediaController", "setMode playMode = " + playMode);
        ResultCallback<String> callback = new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                TvsLog.info("MediaController", "setMode onSuccess s = " + s);
                playingInfo.setPlayMode(playMode);
                reporter.sendStatusBroadcast(5);
            }

            @Override
            public void onError(int i) {
                TvsLog.error("MediaController", "setMode onError code = " + i);
                handleError(i);
            }
        };
        requestClient.setPlayMode(playMode, playingInfo.getToken(), callback);
    }

    public void setVolume(final int volume) {
        runWhenOnline(new Runnable() {

            @Override
            public void run() {
                doSetVolume(volume);
            }
        });
    }

    /**
     * Records the requested volume before sending, so it stays in recentVolumes whether or not the
     * request succeeds. The cached volume changes only on success. Unlike the playback commands,
     * this needs no playingInfo.
     */
    private void doSetVolume(final int volume) {
        TvsLog.error("MediaController", "doSetRemoteVolume onVolumeChanged = " + volume);
        recentVolumes.offer(volume);
        ResultCallback<String> callback = new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                TvsLog.info("MediaController", "setMode onSuccess s = " + s);
                setCurrentVolume(volume);
                reporter.sendStatusBroadcast(6);
            }

            @Override
            public void onError(int i) {
                TvsLog.error("MediaController", "setMode onError code = " + i);
                handleError(i);
            }
        };
        requestClient.setVolume(volume, callback);
    }

    /**
     * Fetches len entries from start without the online check that the other commands use. A len
     * of 0 or less returns with no request and no listener call. The listener is called only for a
     * non-empty body that parses, and gets true when PlayList.fromJson returns an object. That
     * result is also cached, even when it is null. Errors and empty or unparseable bodies leave
     * the listener uncalled.
     */
    public void getPlayList(int start, int len,
            final OnResultListener listener) {
        if (len <= 0) {
            TvsLog.error("MediaController", "getPlayList len must be > 0");
            return;
        }
        ResultCallback<String> callback = new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                TvsLog.info("MediaController", "getPlayList onSuccess s = " + s);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        PlayList playList = PlayList.fromJson(object);
                        setPlayList(playList);
                        if (listener != null) {
                            listener.onResult(playList != null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int i) {
                TvsLog.error("MediaController", "getPlayList onError code = " + i);
                handleError(i);
            }
        };
        requestClient.getPlayList(start, len, callback);
    }

    /**
     * Pulls the speaker's context and rebuilds the cache from it. Under AudioPlayer, a
     * playerActivity of NONE clears playingInfo, and any other value, including a missing one,
     * parses playInfo. playing is true only for PLAYING. A response without AudioPlayer clears
     * playingInfo but leaves the playing flag as it was. The volume is read from Speaker when
     * present. The observer is called with 1 only after the whole body parsed.
     */
    public void syncSpeakerInfo() {
        TvsLog.info("MediaController", "syncSpeakerInfo");
        ResultCallback<String> callback = new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                TvsLog.info("MediaController", "getSpeakerInfo onSuccess s = " + s);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject response = new JSONObject(s);
                        JSONObject player = response.optJSONObject("AudioPlayer");
                        if (player != null) {
                            String playerActivity = player.optString("playerActivity");
                            if ("NONE".equals(playerActivity)) {
                                setPlayingInfo(null);
                            } else {
                                // optJSONObject returns null when playInfo is absent, and that
                                // null is what PlayingInfo.fromJson receives.
                                JSONObject playInfo = player.optJSONObject("playInfo");
                                PlayingInfo playingInfo = PlayingInfo.fromJson(playInfo);
                                setPlayingInfo(playingInfo);
                            }
                            setPlaying("PLAYING".equals(playerActivity));
                        } else {
                            setPlayingInfo(null);
                        }

                        JSONObject speaker = response.optJSONObject("Speaker");
                        if (speaker != null) {
                            // optInt gives 0 when Speaker has no volume field.
                            setCurrentVolume(speaker.optInt("volume"));
                        }
                        reporter.sendStatusBroadcast(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int i) {
                TvsLog.error("MediaController", "getSpeakerInfo onError code = " + i);
                handleError(i);
            }
        };
        requestClient.getContext(callback);
    }

    /**
     * These public setters overwrite the cache without calling sendStatusBroadcast.
     */
    public void setPlayingInfo(PlayingInfo info) {
        this.playingInfo = info;
    }

    public void setCurrentVolume(int volume) {
        this.volume = volume;
    }

    public void setPlayList(PlayList list) {
        this.playList = list;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public PlayingInfo getPlayingInfo() {
        return playingInfo;
    }

    public int getCurrentVolume() {
        return volume;
    }

    public PlayList getPlayList() {
        return playList;
    }

    /**
     * Returns whether volume is among the recently requested values. If it is, that value is
     * removed, so one request matches at most one report. For example, after doSetVolume(40) has
     * run, consumeVolumeEcho(40) returns true. A second call returns false unless 40 was requested
     * again.
     */
    public boolean consumeVolumeEcho(int volume) {
        boolean contains = recentVolumes.contains(volume);
        if (contains) {
            recentVolumes.remove(Integer.valueOf(volume));
        }
        return contains;
    }

    /**
     * Code 150 registers again. Codes 151, 152, 154 and -5 each show their own toast. Code 153 and
     * any other code do nothing.
     */
    private void handleError(int code) {
        if (code == 150) {
            register();
        } else if (code == 151) {
            showToast(R.string.device_ctrl_offline);
        } else if (code == 152) {
            showToast(R.string.device_ctrl_no_device);
        } else if (code == 153) {

        } else if (code == 154) {
            showToast(R.string.device_ctrl_server_exception);
        } else if (code == -5) {
            showToast(R.string.device_ctrl_server_timeout);
        }
    }

    private void showToast(int res) {
        ToastHelper.makeText(VoiceApplication.getInstance(), res).show();
    }

    public interface OnResultListener {
        void onResult(boolean success);
    }

    /**
     * Built once, when the static holder field of MediaController is initialised.
     */
    private static class InstanceHolder {
        private MediaController instance = new MediaController();
    }
}
