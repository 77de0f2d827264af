/*
 * Declares reading and writing a QR code's scan state, each call keyed by productId, dsn and
 * busType and reporting its outcome through a callback rather than a return value.
 */
package com.tencent.ai.tvs.qrcode.api;

import com.tencent.ai.tvs.core.binding.BindingSession;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.ScanState;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.qrcode.QrBusType;

public interface QrCodeApi {
    void getQrCodeState(String productId, String dsn, QrBusType busType, ResultCallback<BindingSession> callback);
    void setQrCodeState(String productId, String dsn, QrBusType busType, ScanState state, VoidCallback callback);
}
