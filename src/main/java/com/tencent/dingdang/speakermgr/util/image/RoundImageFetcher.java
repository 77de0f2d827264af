/*
 * Fetcher that turns each loaded image into a rounded-corner or circular bitmap at a fixed target
 * size, using the same "dingdang" disk cache folder as the other fetcher. processBitmap scales the
 * image so its shorter side matches the target, draws the mask shape, then draws the image with
 * SRC_IN so only pixels inside the mask remain. displayImage requests images at the target size.
 */
package com.tencent.dingdang.speakermgr.util.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.tms.qube.memory.CacheableDrawableFetcher;
import com.tencent.tms.qube.memory.CacheableDrawableWorker.CacheableDrawableParams;
import com.tencent.tms.qube.memory.QubeMemoryEngine;

import java.io.File;

public class RoundImageFetcher extends CacheableDrawableFetcher {

    private int width;
    private int height;
    private int radius;

    private static File diskCacheDir = CacheableDrawableFetcher.getDiskFileDir(VoiceApplication.getInstance(), "dingdang", true);

    public RoundImageFetcher(int width, int height, int radius) {
        super(VoiceApplication.getInstance(), diskCacheDir);
        this.width = width;
        this.height = height;
        this.radius = radius;
        addCacheableDrawablePool(0.3f);
    }

    public RoundImageFetcher(int halfSize, int radius) {
        // Builds a square target with side twice halfSize; for example, halfSize 50 gives 100 by
        // 100.
        this(halfSize * 2, halfSize * 2, radius);
    }

    @Override
    protected Bitmap processBitmap(Bitmap src) {
        Bitmap processBitmap = super.processBitmap(src);
        // srcWid holds the source's width divided by its height, so values below 1 mean a portrait
        // image.
        float srcWid = (1.0f * ((float) src.getWidth())) / ((float) src.getHeight());
        int dstWidth;
        int dstHeight;
        // Portrait images fit the target width and landscape images the target height. For a 200
        // by 200 target, a 400 by 800 source (ratio 0.5) becomes 200 by 400, and an 800 by 400
        // source (ratio 2) becomes 400 by 200.
        if (srcWid < 1.0f) {
            dstWidth = this.width;
            dstHeight = (int) (((float) dstWidth) / srcWid);
        } else {
            dstWidth = (int) (((float) this.height) * srcWid);
            dstHeight = this.height;
        }
        QubeMemoryEngine qubeMemoryEngine = QubeMemoryEngine.getInstance();
        Bitmap dstBitmap = qubeMemoryEngine.createBitmap(dstWidth, dstHeight, Config.ARGB_8888);
        // When no output bitmap can be allocated, the processed but unrounded bitmap is returned
        // instead.
        if (dstBitmap == null) {
            return processBitmap;
        }
        Rect rect = new Rect(0, 0, processBitmap.getWidth(), processBitmap.getHeight());
        Rect rect2 = new Rect(0, 0, dstWidth, dstHeight);
        Paint paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(dstBitmap);
        // A positive radius rounds the corners of the whole output; zero or less draws a circle
        // whose radius is half the matched side, for example centre (100, 200) and radius 100 on a
        // 200 by 400 output.
        if (radius > 0) {
            canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) dstWidth, (float) dstHeight), (float) radius, (float) radius, paint);
        } else {
            canvas.drawCircle((float) (dstWidth / 2), (float) (dstHeight / 2), (float) ((srcWid < 1.0f ? width : height) / 2), paint);
        }
        // SRC_IN keeps image pixels only where the mask was drawn, so everything outside the
        // rounded shape stays transparent.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(processBitmap, rect, rect2, paint);
        canvas.setBitmap(null);
        // The intermediate bitmap is recycled after it has been drawn into the new one, so only
        // the returned bitmap may be used afterwards.
        processBitmap.recycle();
        return dstBitmap;
    }

    public void displayImage(ImageView imageView, String url) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            CacheableDrawableParams params = new CacheableDrawableParams();
            params.preferredWidth = width;
            params.preferredHeight = height;
            params.url = url;
            params.sourceType = 0;
            loadImage(params, imageView);
        }
    }
}
