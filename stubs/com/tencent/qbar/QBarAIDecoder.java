/*
 * Stand-in for the QBar decoder library (com.tencent.qbar): decodes a QR code in a picture file
 * with the served ZXing core. Only the members the app calls.
 */
package com.tencent.qbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QBarAIDecoder {

    public interface DecodeCallback {
        /** The decoded text, or null when the picture holds no readable code. */
        void afterDecode(String result);
    }

    private Handler mainHandler;

    public void init(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Decodes on a worker thread and answers on the main thread. */
    public void startDecodeTask(String path, DecodeCallback callback) {
        Handler handler = mainHandler;
        new Thread(() -> {
            String result = decodeFile(path);
            if (handler != null) {
                handler.post(() -> callback.afterDecode(result));
            }
        }, "qbar-decode").start();
    }

    public void release() {
        mainHandler = null;
    }

    static String decodeFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
