/*
 * Serves a 40 by 30 PNG from a local JDK HttpServer that counts its requests, and checks
 * CacheableDrawableFetcher against it. The first load must download once and leave a disk file
 * named by CacheableDrawablePool.hashKeyForDisk(url). A second load with a new fetcher must be
 * answered from memory at once, and after the memory cache is cleared the disk copy must be
 * decoded with no further download. Each test gets its own server, and @After clears the pool's
 * memory cache.
 */
package com.tencent.tms.qube.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheableDrawableFetcherTest {

    private HttpServer server;
    private final AtomicInteger downloads = new AtomicInteger();
    private String url;
    private File cacheDir;

    @Before
    public void serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank image 40 pixels wide and 30 high; the width and height checks below compare
        // against these sizes.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] bytes = png.toByteArray();
        // Port 0 lets the system choose a free port, which is read back with
        // getAddress().getPort() to build the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The path contains a space, and the url below uses it as written; the disk file name is
        // hashed from that same url string.
        server.createContext("/wallpaper 1.png", exchange -> {
            // Every request for the image increments downloads, so the count tells network loads
            // from cached ones.
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/wallpaper 1.png";
        cacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
    }

    @After
    public void stop() {
        server.stop(0);
        // The pool comes from getInstance for the application, so its memory cache outlives the
        // fetchers and is cleared here.
        CacheableDrawablePool.getInstance(RuntimeEnvironment.getApplication()).clearCache();
    }

    @Test
    public void downloadsOnceThenServesFromMemoryAndDisk() {
        ImageView first = attachedView();
        BitmapDrawable loaded = load(newFetcher(), first);
        assertEquals(40, loaded.getBitmap().getWidth());
        assertSame(loaded, first.getDrawable());
        assertEquals(1, downloads.get());
        assertTrue(new File(cacheDir, CacheableDrawablePool.hashKeyForDisk(url)).exists());

        // Same url again: answered from memory at once, on the calling thread.
        ImageView second = attachedView();
        // No callback and no looper pumping: the assertSame below passes only if a memory hit sets
        // the drawable before loadImage returns.
        newFetcher().loadImage(params(), second);
        assertSame(loaded, second.getDrawable());

        // Memory dropped: the disk copy is decoded, with no second download.
        CacheableDrawablePool.getInstance(RuntimeEnvironment.getApplication()).clearCache();
        BitmapDrawable fromDisk = load(newFetcher(), attachedView());
        // The height check shows the disk copy decoded to the same 40 by 30 image.
        assertEquals(30, fromDisk.getBitmap().getHeight());
        assertEquals(1, downloads.get());
    }

    private CacheableDrawableFetcher newFetcher() {
        CacheableDrawableFetcher fetcher = new CacheableDrawableFetcher(RuntimeEnvironment.getApplication(), cacheDir);
        // Every load uses a new fetcher, yet the second load is served from memory, so the cache
        // it hits lives outside the fetcher.
        fetcher.addCacheableDrawablePool(0.1f);
        return fetcher;
    }

    private CacheableDrawableWorker.CacheableDrawableParams params() {
        CacheableDrawableWorker.CacheableDrawableParams params = new CacheableDrawableWorker.CacheableDrawableParams();
        params.url = url;
        params.sourceType = CacheableDrawableFetcher.SOURCE_TYPE_URL;
        return params;
    }

    private ImageView attachedView() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        parent.addView(view);
        return view;
    }

    /**
     * Runs the main looper and yields until the callback stores a drawable or 10 seconds pass;
     * after a timeout it returns null and the caller's next use of the result fails.
     */
    private BitmapDrawable load(CacheableDrawableFetcher fetcher, ImageView view) {
        final BitmapDrawable[] result = new BitmapDrawable[1];
        fetcher.loadImage(params(), view, (params, iv, drawable) -> result[0] = drawable);
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result[0];
    }
}
