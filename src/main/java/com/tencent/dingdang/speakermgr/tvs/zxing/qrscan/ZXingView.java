/*
 * Decodes one camera frame as a QR code with ZXing. The whole frame is read as luminance,
 * binarised and searched, and the code's text, or null, goes back to the QRCodeView caller.
 */
package com.tencent.dingdang.speakermgr.tvs.zxing.qrscan;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * The scan view decoding QR codes with ZXing.
 */
public class ZXingView extends QRCodeView {

    /**
     * One reader serves every frame. It is reset after each attempt, so no state from one frame
     * carries into the next.
     */
    private final QRCodeReader reader = new QRCodeReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String decode(byte[] data, int width, int height) {
        // The crop covers the full frame from offset 0,0. The first width*height bytes of data are
        // read as the luminance plane, and false keeps the image unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // A frame with no readable code, or with a checksum or format failure, gives null
            // rather than an exception.
            return null;
        } finally {
            reader.reset();
        }
    }
}
