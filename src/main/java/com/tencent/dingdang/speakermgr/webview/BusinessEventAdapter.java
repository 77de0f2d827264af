package com.tencent.dingdang.speakermgr.webview;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.dingdang.speakermgr.devicectrl.MediaController;
import com.tencent.dingdang.speakermgr.devicectrl.model.PlayingInfo;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.ClickThrottle;
import com.tencent.dingdang.speakermgr.util.LogUtils;
import com.tencent.flutter.FlutterNavigator;

import org.json.JSONObject;

/**
 * Turns proxy JSON sent by the page into app actions such as closing the page or starting
 * playback.
 */
public class BusinessEventAdapter implements com.tencent.ai.tvs.web.c_2.a_2 {
    private com.tencent.ai.tvs.web.d tvsWebView;
    private Activity activity;

    public BusinessEventAdapter(Activity activity, com.tencent.ai.tvs.web.d tvsWebView) {
        this.activity = activity;
        this.tvsWebView = tvsWebView;
    }

    @Override
    public void a(JSONObject proxyData) {
        ProxyDataParser.ProxyData data = ProxyDataParser.parse(proxyData);

        // parse returns null only for null input; a missing action becomes "" and matches no
        // branch below.
        if (data == null) {
            LogUtils.TvsLog.error("BusinessEventAdapter", "handleProxyData must not be null");
            return;
        }

        handleProxyEvent(data.action, data.data);
    }

    @Override
    public void a(com.tencent.ai.tvs.a.b_2 platform, int errorCode) {

    }

    @Override
    public void b(com.tencent.ai.tvs.a.b_2 platform, int errorCode) {
        LogUtils.TvsLog.info("BusinessEventAdapter", "onTokenRefreshResult platform = " + platform + ", errorCode = " + errorCode);
        // A zero errorCode does nothing. Otherwise the toast and onLogout happen only when
        // com.tencent.ai.tvs.TvsSdk.getInstance().isAnyPlatformLoggedIn() returns true.
        if (errorCode != 0) {
            if (com.tencent.ai.tvs.TvsSdk.getInstance().isAnyPlatformLoggedIn()) {
                ToastHelper.makeText(activity, "\u767b\u5f55\u72b6\u6001\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
                LogUtils.TvsLog.error("BusinessEventAdapter", "WebActivity_WebCtrl_logout");
                onLogout();
            }
        }
    }

    /**
     * Empty hook; subclasses may override it to react to the expired login.
     */
    public void onLogout() {
    }

    @Override
    public void a() {
        activity.finish();

    }

    @Override
    public void a(Intent data) {
    }

    public void handleProxyEvent(String action, JSONObject data) {
        // Throttles every action, cancel included; events inside the 1000 ms window are dropped
        // without notice.
        if (!ClickThrottle.allowAfter(1000L)) {
            return;
        }

        if ("cancel".equals(action)) {
            activity.finish();
        } else if ("playAllMusic".equals(action) || "playMusic".equals(action)) {
            if (data == null) {
                LogUtils.TvsLog.error("BusinessEventAdapter", "handleProxyData.data must not be null");
                return;
            }
            // data is non-null here, so parseSongInfo never returns null. The playing info must be
            // set before playCurrent().
            PlayingInfo curSong = parseSongInfo(data);
            MediaController controller = MediaController.getInstance();
            controller.setPlayingInfo(curSong);
            controller.playCurrent();
            FlutterNavigator.startRemoteAudioPlayer(activity);
        } else if ("getPlaySongId".equals(action)) {
            PlayingInfo playingInfo = MediaController.getInstance().getPlayingInfo();
            if (playingInfo != null) {
                // Same quoted-ID format as WebActivity.sendPlaySongId.
                tvsWebView.a("_ddSdkCbPlaySong", "'" + playingInfo.getMediaId() + "'", "");
            }
        }
    }

    /**
     * Missing keys become empty strings through optString. The play mode index is always -1.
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
