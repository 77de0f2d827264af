/*
 * Drives QR-code handling for one device. An instance fixes productId, dsn and busType and
 * forwards scan-state reads and writes to a single shared QrCodeApi. The static handleScanResult
 * turns a scanned URL into an HTTP fetch on the shared HttpClient2. A listener installed once at
 * class initialization relays each HTTP outcome to the static scanCallback, which handleScanResult
 * sets before every fetch.
 */
package com.tencent.ai.tvs.qrcode;

import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.binding.BindingSession;
import com.tencent.ai.tvs.core.binding.NullSafeResultCallback;
import com.tencent.ai.tvs.core.binding.NullSafeVoidCallback;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.ScanState;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.env.LoginType;
import com.tencent.ai.tvs.qrcode.api.QrCodeApi;
import com.tencent.ai.tvs.qrcode.api.WupQrCodeApi;
import com.tencent.ai.tvs.http.client.HttpClient2;
import com.tencent.ai.tvs.http.client.ResponseListener;

public final class ContextHolder2 {
    private final String productId;
    private final String dsn;
    private final QrBusType busType;
    /**
     * One api object serves all instances; ApiHolder builds it as a WupQrCodeApi.
     */
    private static final QrCodeApi api = ApiHolder.create();
    private static HttpClient2 httpClient = HttpClient2.getInstance();
    /**
     * A single shared slot: each recognized scan overwrites it, so responses reach the callback of
     * the most recent handleScanResult call, and nothing clears it afterwards.
     */
    private static ResultCallback<String> scanCallback;

    static {
        httpClient.setListener(new ResponseListener() {
            @Override
            public void onSuccess(int type, Object msg) {
                Logger.verbose("TVSQRCode", "QRHttpListener onSuccess type = " + type + ", msg = " + msg);
                if (scanCallback != null) {
                    // The payload is cast to String, so the client must hand a String to this
                    // listener.
                    scanCallback.onSuccess((String) msg);
                }
            }

            @Override
            public void onFailure(int type, Object msg) {
                Logger.newBuilder("TVSQRCode").log(-1, "QRCode url HTTP error: type = " + type + ", msg = " + msg).send();
                if (scanCallback != null) {
                    // Every HTTP failure reaches the callback as -233008; type and msg are only
                    // logged.
                    scanCallback.onError(-233008);
                }
            }
        });
    }

    public static ContextHolder2 create(String productId, String dsn, QrBusType busType) {
        return new ContextHolder2(productId, dsn, busType);
    }

    private static class ApiHolder {
        private static QrCodeApi create() {
            return new WupQrCodeApi();
        }
    }

    private ContextHolder2(String productId, String dsn, QrBusType busType) {
        this.productId = productId;
        this.dsn = dsn;
        this.busType = busType;
    }

    public void fetchState(ResultCallback<BindingSession> callback) {
        api.getQrCodeState(productId, dsn, busType, new NullSafeResultCallback(callback));
    }

    public void setScanState(ScanState state, VoidCallback callback) {
        api.setQrCodeState(productId, dsn, busType, state, new NullSafeVoidCallback(callback));
    }

    public static void handleScanResult(String result, ResultCallback<String> callback) {
        // result must be non-null, since startsWith is called on it.
        Logger.verbose("TVSQRCode", "DDQRScanEntryActivity ScanResult = " + result);
        if (result.startsWith("https://staging.scan.example/qrcode/loginQR") || result.startsWith("https://scan.example/qrcode/loginQR")) {
            // The package parameter is joined with '&', so the scanned URL is expected to carry a
            // query string already.
            String loginUrl = result + "&" + "pp" + "=" + "com.example.ai.dobby";
            // Stored before fetch, so the listener already holds this callback when the response
            // arrives.
            scanCallback = callback;
            httpClient.fetch(loginUrl);
        } else if (result.startsWith("https://staging.scan.example/qrcode/friendQR") || result.startsWith("https://scan.example/qrcode/friendQR")) {
            // Appends account details: acctType is WechatOpenId only when the current platform is
            // WX, otherwise QQOpenId. For appId a and openId o the tail reads
            // &acctType=WechatOpenId&acctAppId=a&acctId=o.
            String bindUrl = result + "&" + "pp" + "="
                    + "com.example.ai.dobby" + "&"
                    + "acctType"
                    + "="
                    + (AccountInfoMgr.getInstance().getPlatform() == LoginType.WX ? "WechatOpenId" : "QQOpenId") + "&"
                    + "acctAppId"
                    + "="
                    + AccountInfoMgr.getInstance().getAppId() + "&"
                    + "acctId"
                    + "="
                    + AccountInfoMgr.getInstance().getOpenId();
            scanCallback = callback;
            httpClient.fetch(bindUrl);
        } else {
            Logger.verbose("TVSQRCode", "errorUrl = " + result);
            // Unrecognized URLs fail at once with -233007; no request is made and scanCallback
            // keeps its previous value.
            callback.onError(-233007);
        }
    }

}
