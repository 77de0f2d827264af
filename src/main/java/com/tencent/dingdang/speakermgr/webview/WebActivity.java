/*
 * Hosts the TVS web view. A page is loaded from an intent URL or from a WebPage type, and the
 * current device from RelationsManager is attached when there is one. initViews registers
 * ActivityWebCallback and BusinessEventAdapter through setPageListener for progress, titles, link
 * handling and page actions. Back presses step back through the web history first and close the
 * activity only when it cannot go back. A broadcast receiver, registered in onCreate and removed
 * in onDestroy, sends the playing song ID to the page again when the media status changes.
 */
package com.tencent.dingdang.speakermgr.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.env.WebPage;
import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.ai.tvs.web.TVSWebController;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.activity.BaseActivity;
import com.tencent.dingdang.speakermgr.devicectrl.MediaController;
import com.tencent.dingdang.speakermgr.devicectrl.model.PlayingInfo;
import com.tencent.dingdang.speakermgr.home.b.HomeConfig;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.ClickThrottle;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.util.misc.NetworkUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra holding the page URL. When it is present and non-empty, it takes precedence
     * over EXTRA_KEY_TYPE.
     */
    public static final String EXTRA_KEY_URL = "extra_key_url";
    /**
     * Intent extra holding a Serializable WebPage. It is read only when no URL is given.
     */
    public static final String EXTRA_KEY_TYPE = "extra_key_type";
    /**
     * Request code whose results are passed to webController.onActivityResult. Results for any
     * other request code are ignored.
     */
    public static final int ACTIVITY_RESULT_CODE_FILE_CHOOSER = 1000;

    private TvsWebViewEx webView;
    private TVSWebController webController;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing network only triggers a toast. The page load still goes ahead.
        if (!NetworkUtils.isNetworkConnected(VoiceApplication.getInstance())) {
            ToastHelper.makeText(this, getString(R.string.network_not_connect), Toast.LENGTH_SHORT).show();
        }
        // handleIntent uses webController, so initViews must have run before this point. The
        // receiver registered next is removed in onDestroy.
        handleIntent(getIntent());
        registerStatusReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.tvsWebView);
        webController = webView.getController();

        RelationTarget target = RelationsManager.getInstance().getCurrentRelation();
        // A device is attached only when there is a current relation that has a device. Otherwise
        // the controller gets no device.
        if (target != null && target.device != null) {
            String deviceId = target.device.productId;
            String productId = target.device.dsn;

            DeviceInfo2 deviceInfo2 = new DeviceInfo2();
            deviceInfo2.clientType = ClientType.TVS_SPEAKER;
            deviceInfo2.productName = "";
            deviceInfo2.deviceName = "";
            deviceInfo2.productId = deviceId;
            deviceInfo2.dsn = productId;
            webController.setDevice(deviceInfo2);
        }

        // set listeners
        webController.setPageListener(new ActivityWebCallback(webView));
        // The app version code is packed as JSON and passed through setTitle. If building it
        // throws, the empty object's string "{}" is sent instead.
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("DingdangSpeakerAppVersion", HomeConfig.getInstance().getExtra().getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        webController.setTitle(extraInfo.toString());

        // The adapter keeps this activity so page actions such as cancel can finish it.
        BusinessEventAdapter businessEventAdapter = new BusinessEventAdapter(this, webController);
        webController.setPageListener(businessEventAdapter);

        // titleView also supplies the window token used to show and hide the keyboard, so both
        // helpers do nothing until it has been found.
        titleView = findViewById(R.id.screen_setting_header_title);
        findViewById(R.id.screen_setting_header_back).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity loads the new intent's page in the existing web view through the same
        // handleIntent path.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            try {
                String targetUrl = intent.getStringExtra(EXTRA_KEY_URL);
                TvsLog.debug("WebActivity", "handleIntent targetUrl = " + targetUrl);
                // The URL takes precedence. The type extra is read only when the URL is null or
                // empty, and it must be a WebPage.
                if (!TextUtils.isEmpty(targetUrl)) {
                    webController.loadPage(targetUrl);
                    // handleTargetUrl runs after loadPage. It hides the header for search URLs and
                    // shows or hides the keyboard based on the path.
                    handleTargetUrl(targetUrl);
                } else {
                    // A missing extra gives null, which fails the instanceof check and is logged
                    // as invalid.
                    Serializable extraSerializable = intent.getSerializableExtra(EXTRA_KEY_TYPE);
                    if (extraSerializable instanceof WebPage) {
                        WebPage pageType = (WebPage) extraSerializable;
                        webController.openPage(pageType);
                    } else {
                        TvsLog.error("WebActivity", "handleIntent extra invalid");
                    }
                }
            } catch (Exception e) {
                // Any exception while loading is only printed, and the activity stays open.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.screen_setting_header_back) {
            hideInputMethod();
            // The keyboard is hidden first. The activity stays open when webController.goBack()
            // returns true.
            if (!webController.goBack()) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTIVITY_RESULT_CODE_FILE_CHOOSER: {
                webController.onActivityResult(resultCode, data);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the header back button but does not hide
        // the keyboard. Returning true consumes the key, so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!webController.goBack()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is destroyed and the receiver registered in onCreate is removed.
        webController.destroy();
        unregisterStatusReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    // 隐藏输入法
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The checks cover a missing service and a call made before initViews has found titleView.
        // The result of hiding is only logged.
        if (imm != null && titleView != null) {
            TvsLog.debug("WebActivity", "hiddenInputMethod result = " + imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0));
        }
    }

    // 展示输入法
    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInputFromWindow flips the keyboard's current state, so calling it while the
        // keyboard is already shown can hide it.
        if (imm != null && titleView != null) {
            // 强制显示输入法
            imm.toggleSoftInputFromWindow(titleView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    // 统一处理目标URL的UI
    private void handleTargetUrl(String targetUrl) {
        // Example: a path containing /v2m/fmControl/search hides the header and also hides the
        // keyboard. /v2m/musicControl/search hides the header and shows the keyboard. Any other
        // URL keeps the header and hides the keyboard.
        if (isSearchUrl(targetUrl)) {
            findViewById(R.id.setting_header).setVisibility(View.GONE);
        }
        if (targetUrl.contains("/v2m/musicControl/search")) {
            showInputMethod();
        } else {
            hideInputMethod();
        }
    }

    private boolean isSearchUrl(String targetUrl) {
        return targetUrl.contains("/v2m/musicControl/search") ||
                targetUrl.contains("/v2m/fmControl/search");
    }

    // 重写WebView的回调
    private class ActivityWebCallback extends WebViewCallback {

        ActivityWebCallback(TvsWebViewEx webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            // Every link the page tries to follow opens in a new WebActivity. Returning true
            // blocks navigation in this view even when the throttle drops the click.
            if (ClickThrottle.allow()) {
                WebLauncher.openUrl(WebActivity.this, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(String targetUrl) {
            // super.onPageFinished hides the progress bar. List-detail pages then also receive the current song
            // ID.
            super.onPageFinished(targetUrl);
            if (targetUrl.contains("/v2m/musicControl/listDetail") || targetUrl.contains("/v2m/fmControl/listDetail")) {
                sendPlaySongId();
            }
        }

        @Override
        public void onReceivedTitle(String title) {
            // The page title replaces the header text. titleView is null until initViews has found
            // it.
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    // 把当前播放歌曲的ID回传给页面
    private void sendPlaySongId() {
        // Nothing is sent when no song is playing. The ID is quoted the same way as in
        // BusinessEventAdapter's getPlaySongId reply.
        PlayingInfo playingInfo = MediaController.getInstance().getPlayingInfo();
        if (playingInfo != null) {
            String id = playingInfo.getMediaId();
            TvsLog.info("WebActivity", "setPlaySongId = " + id);
            webController.execCallback("_ddSdkCbPlaySong", "'" + id + "'", "");
        }
    }

    // 注册广播
    private void registerStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_media_status_changed");
        registerReceiver(statusReceiver, intentFilter);
    }

    // 注销广播
    private void unregisterStatusReceiver() {
        unregisterReceiver(statusReceiver);
    }

    /**
     * Created when the activity object is constructed, so it already exists when onCreate
     * registers it.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The value defaults to 0 when the extra is missing. Only a value of 2 sends the song
            // ID again; any other value is only logged.
            int rsp = intent.getIntExtra("rsp_key", 0);
            TvsLog.info("WebActivity", "onReceive rsp = " + rsp);

            if (rsp == 2) {
                sendPlaySongId();
            }
        }
    };

    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }
}
