/*
 * Scans a QR code, either live from the camera view or by decoding an image chosen from the
 * gallery, and returns the text to the caller as a result extra. Camera scanning follows the
 * lifecycle: the view starts spotting in onStart, its camera starts in onResume, both stop in
 * onStop, and the view is destroyed in onDestroy. The gallery path needs storage permission first,
 * then goes picker, onActivityResult, file-path lookup, background decoder, handleDecodeResult.
 * The decoder lives from onCreate to onDestroy.
 */
package com.tencent.dingdang.speakermgr.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.log.Logger;
import com.tencent.ai.tvs.base.net.NetworkUtils;
import com.tencent.ai.tvs.ui.TVSDialog;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.tvs.zxing.qrscan.QRCodeView;
import com.tencent.dingdang.speakermgr.tvs.zxing.qrscan.ZXingView;
import com.tencent.dingdang.speakermgr.widget.PermissionTipsView;
import com.tencent.qbar.QBarAIDecoder;
import com.tencent.qbar.Util;

/**
 * 二维码扫描界面
 */
public class ScanQRActivity extends PermissionTipsActivity implements View.OnClickListener, QRCodeView.QRScanCallback {

    private static final String TAG = "ScanQRActivity";

    /**
     * Live camera scanner; its results arrive through onScanQRCodeSuccess once this activity is
     * set as its delegate.
     */
    private ZXingView zxingView;

    private TextView headerButton;
    private TextView hintLinkView;

    /**
     * Extra key under which both the camera path and the gallery path put the decoded text in the
     * result intent.
     */
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

    /**
     * Request code for the gallery picker, matched again in onActivityResult.
     */
    private static final int PICK_QR_TYPE = 100;
    /**
     * Decodes picked image files; created and initialised in onCreate and released in onDestroy,
     * so it exists for any picker result.
     */
    private QBarAIDecoder decoder;

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) findViewById(R.id.screen_setting_header_title);
        textView.setText(R.string.tvs_scan_title);
        hintLinkView = findViewById(R.id.scanqr_hint_linkview);
        hintLinkView.setOnClickListener(this);
        headerButton = (TextView) findViewById(R.id.screen_setting_header_button);
        headerButton.setText(R.string.scan_bind_devrelation_by_album);
        headerButton.setVisibility(View.VISIBLE);
        headerButton.setOnClickListener(this);

        zxingView = (ZXingView) findViewById(R.id.zxingview);
        findViewById(R.id.screen_setting_header_back).setOnClickListener(this);
    }

    @Override
    protected PermissionTipsView getPermissionTipsView() {
        return findViewById(R.id.layout_permission_tips);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scanqr_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decoder = new QBarAIDecoder();
        decoder.init(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The delegate is set before the camera starts so that the first decoded frame already
        // reaches this activity.
        zxingView.setDelegate(this);
        zxingView.startCamera();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no menu item reaches the default handling; only home
        // closes the screen.
        if (item.getItemId() == android.R.id.home) {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored without a message, and super is called in every
        // case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_QR_TYPE:
                    handlePickedImage(data);
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_setting_header_back:
                finish();
                break;
            case com.tencent.dingdang.speakermgr.R.id.scanqr_hint_linkview:
                TVSDialog dialog = new TVSDialog(ScanQRActivity.this);
                dialog.setTitleText(getResources().getString(com.tencent.dingdang.speakermgr.R.string.scanqr_hint_dialog_title));
                dialog.setTipsText(getResources().getString(com.tencent.dingdang.speakermgr.R.string.scanqr_hint_dialog_msg));
                dialog.setButtonText(getResources().getString(com.tencent.dingdang.speakermgr.R.string.scanqr_hint_dialog_btn));
                dialog.setClickCallback(new TVSDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        // The listener captures the local dialog, so each tap on the hint builds
                        // and dismisses its own dialog.
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case com.tencent.dingdang.speakermgr.R.id.screen_setting_header_button: {
                // The picker opens only after both storage permissions are granted; null is passed
                // as the other callback.
                checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        this::openImagePicker, null);
            }
            break;
        }
    }

    private void openImagePicker() {

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Restricts the picker to image entries in external media storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_QR_TYPE);
    }

    private void handlePickedImage(Intent data) {
        // A null URI or a path that cannot be resolved stops here silently, with no toast.
        Uri uri = data.getData();
        if (uri != null) {
            String filePath = Util.parseFilePath(this, uri);
            if (Util.isNullOrNil(filePath)) {
                return;
            }
            // The decoded text, or an empty value, is handed to handleDecodeResult.
            decoder.startDecodeTask(filePath, this::handleDecodeResult);
        }
    }

    private void handleDecodeResult(String resultText) {
        // Connectivity is checked before the text is looked at, so while offline even a valid code
        // is dropped with a network error toast.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastHelper.makeText(this, getResources().getString(com.tencent.dingdang.speakermgr.R.string.qrstate_result_timeout_neterr), Toast.LENGTH_SHORT).show();
            return;
        }

        if (Util.isNullOrNil(resultText)) {
            ToastHelper.makeText(this, getResources().getString(com.tencent.dingdang.speakermgr.R.string.tvs_scan_io_not_support), Toast.LENGTH_SHORT).show();
            return;
        }

        Logger.debug(TAG, "afterDecode resultText:" + resultText);

        Intent intent = new Intent();
        Bundle data = new Bundle();
        // Only text containing one of two fixed address prefixes is accepted from a picked image;
        // anything else gets the not-supported toast and the screen stays open for another try.
        if (!resultText.contains("https://scan.example/qrcode/friendQR")
                && !resultText.contains("https://staging.scan.example/qrcode/friendQR")) {
            ToastHelper.makeText(this, getResources().getString(com.tencent.dingdang.speakermgr.R.string.tvs_scan_io_not_support), Toast.LENGTH_SHORT).show();
        } else {
            //正常结果
            data.putString(INTENT_EXTRA_KEY_QR_SCAN, resultText);
            intent.putExtras(data);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logger.info(TAG, "result:" + result);

        vibrate();
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putString(INTENT_EXTRA_KEY_QR_SCAN, result);
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastHelper.makeText(this, getResources().getString(com.tencent.dingdang.speakermgr.R.string.tvs_scan_camera_premission), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        zxingView.startSpot();
    }

    @Override
    protected void onStop() {
        // Spotting is stopped before the camera is released; onStart and onResume restart them
        // when the screen comes back.
        zxingView.stopSpot();
        zxingView.stopCamera();
        super.onStop();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback for a successful scan.
        vibrator.vibrate(200);
    }

    @Override
    protected void onDestroy() {
        zxingView.destroy();
        super.onDestroy();
        // The decoder is released last, after the scanner view is torn down.
        decoder.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Scanning is stopped on a configuration change and not restarted in this method.
        zxingView.stopSpot();
    }

    //声明状态栏字体颜色
    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }
}
