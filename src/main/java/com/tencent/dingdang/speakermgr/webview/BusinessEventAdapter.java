/*
 * Handles events that the TVS web page sends to the app. onProxyData turns the raw JSON into an
 * action and a data object through ProxyDataParser. handleProxyEvent throttles and dispatches it:
 * "cancel" closes the activity, and the two play actions build a PlayingInfo with parseSongInfo,
 * give it to the MediaController singleton, start playback and open the Flutter remote player.
 * "getPlaySongId" returns the current media ID to the page through execCallback. When a bind fails
 * while an account is logged in, a toast is shown and the overridable onLogout hook is called.
 */
package com.tencent.dingdang.speakermgr.webview;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.env.LoginType;
import com.tencent.ai.tvs.web.TVSWebController;
import com.tencent.dingdang.speakermgr.devicectrl.MediaController;
import com.tencent.dingdang.speakermgr.devicectrl.model.PlayingInfo;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.ClickThrottle;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.flutter.FlutterNavigator;

import org.json.JSONObject;

public class BusinessEventAdapter implements TVSWebController.ControllerCallback {
    private TVSWebController tvsWebView;
    private Activity activity;

    public BusinessEventAdapter(Activity activity, TVSWebController tvsWebView) {
        this.activity = activity;
        this.tvsWebView = tvsWebView;
    }

    @Override
    public void onProxyData(JSONObject proxyData) {
        // parse returns null only for a null object. A missing action becomes an empty string and
        // missing data becomes null, and both still reach handleProxyEvent.
        ProxyDataParser.ProxyData data = ProxyDataParser.parse(proxyData);

        if (data == null) {
            TvsLog.error("BusinessEventAdapter", "handleProxyData must not be null");
            return;
        }

        handleProxyEvent(data.action, data.data);
    }

    @Override
    public void onLoginResult(LoginType platform, int errorCode) {

    }

    @Override
    public void onBindResult(LoginType platform, int errorCode) {
        TvsLog.info("BusinessEventAdapter", "onTokenRefreshResult platform = " + platform + ", errorCode = " + errorCode);
        // A zero errorCode does nothing. Otherwise the toast and onLogout happen only when
        // the SDK reports a logged-in account.
        if (errorCode != 0) {
            if (TvsSdk.getInstance().isAnyPlatformLoggedIn()) {
                ToastHelper.makeText(activity, "\u767b\u5f55\u72b6\u6001\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
                TvsLog.error("BusinessEventAdapter", "WebActivity_WebCtrl_logout");
                onLogout();
            }
        }
    }

    /**
     * Empty public hook, called only from onBindResult after the expired-login toast. A subclass
     * can override it to react to a failed bind.
     */
    public void onLogout() {
    }

    @Override
    public void onFinishActivity() {
        activity.finish();

    }

    @Override
    public void onStartActivity(Intent data) {
    }

    public void handleProxyEvent(String action, JSONObject data) {
        // Events rejected by ClickThrottle.allowAfter are dropped, not queued, whatever their
        // action, including cancel. The window rule belongs to ClickThrottle.
        if (!ClickThrottle.allowAfter(1000L)) {
            return;
        }

        if ("cancel".equals(action)) {
            activity.finish();
        } else if ("playAllMusic".equals(action) || "playMusic".equals(action)) {
            // Both play actions take the same path. When data is null nothing is stored, played or
            // opened.
            if (data == null) {
                TvsLog.error("BusinessEventAdapter", "handleProxyData.data must not be null");
                return;
            }
            PlayingInfo curSong = parseSongInfo(data);
            MediaController controller = MediaController.getInstance();
            // The song is stored on the controller before playCurrent is called, and the player
            // screen is opened only after playback has been requested.
            controller.setPlayingInfo(curSong);
            controller.playCurrent();
            FlutterNavigator.startRemoteAudioPlayer(activity);
        } else if ("getPlaySongId".equals(action)) {
            PlayingInfo playingInfo = MediaController.getInstance().getPlayingInfo();
            if (playingInfo != null) {
                // The ID is wrapped in single quotes so the page gets it as a quoted string
                // argument. Nothing is sent when no song is playing.
                tvsWebView.execCallback("_ddSdkCbPlaySong", "'" + playingInfo.getMediaId() + "'", "");
            }
        }
    }

    /**
     * Maps the page's song JSON onto a new PlayingInfo. Missing keys become empty strings through
     * optString, and the play mode index is always set to -1. Returns null only for null input.
     */
    public static PlayingInfo parseSongInfo(JSONObject data) {
        if (data == null) {
            return null;
        }

        PlayingInfo curSong = new PlayingInfo();
        curSong.setSinger(data.optString("sSingerName"));
        curSong.setAlbumId(data.optString("sAlbumId"));
        curSong.setAlbumName(data.optString("sAlbumName"));
        curSong.setMediaId(data.optString("sSongId"));
        curSong.setMediaName(data.optString("sSongName"));
        curSong.setSemantic(data.optString("semantic"));
        curSong.setDomain(data.optString("domain"));
        curSong.setPlayModeIndex(-1);
        return curSong;
    }
}
