/*
 * Image loader built on CacheableDrawableFetcher, shared as a double-checked singleton and caching
 * on disk under the "dingdang" folder. loadBitmapFormSpecifiedSource dispatches on the params'
 * sourceType: 11 reads a MediaStore thumbnail by id, 12 downloads with an auth header and decodes
 * the cached file, and any other type goes to the superclass. The static create*Params factories
 * build the params for each type. Downloads go to a temporary file that is renamed into the cache
 * under a hash of the URL. diskLock serialises cache-file creation and bitmapLock serialises
 * decoding.
 */
package com.tencent.dingdang.speakermgr.util.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.env.LoginType;
import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.tms.qube.memory.CacheableDrawableFetcher;
import com.tencent.tms.qube.memory.CacheableDrawablePool;
import com.tencent.tms.qube.memory.CacheableDrawableWorker;
import com.tencent.tms.qube.memory.CacheableDrawableWorker.CacheableDrawableParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageFetcher extends CacheableDrawableFetcher {
    public static final String TAG = "a";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ImageFetcher instance;
    private static final Object diskLock = new Object();
    private static final Object bitmapLock = new Object();

    public ImageFetcher() {
        super(VoiceApplication.getInstance(), getDiskCacheDir2());
        addCacheableDrawablePool(0.1f);
    }

    public static ImageFetcher getInstance() {
        if (instance == null) {
            synchronized (ImageFetcher.class) {
                if (instance == null) {
                    instance = new ImageFetcher();
                }
            }
        }
        return instance;
    }

    @Override
    protected Bitmap loadBitmapFormSpecifiedSource(Object obj) {
        TvsLog.debug(TAG, "loadBitmapFormSpecifiedSource ");
        CacheableDrawableWorker.CacheableDrawableParams drawableParams =
                (CacheableDrawableWorker.CacheableDrawableParams) obj;
        // Type 11 comes from createThumbnailParams, which stores the image id in extParams as a
        // Long; that value is cast back here.
        if (drawableParams.sourceType == 11) {
            TvsLog.debug(TAG, "load thumbnail");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = drawableParams.preferredConfig;
            ContentResolver contentResolver = this.mContext.getContentResolver();
            return MediaStore.Images.Thumbnails.getThumbnail(contentResolver,
                    ((Long) drawableParams.extParams).longValue(), MediaStore.Images.Thumbnails.MINI_KIND, options);
        } else if (drawableParams.sourceType != 12) {
            return super.loadBitmapFormSpecifiedSource(obj);
        } else {
            Map<String, String> options = buildAuthHeaders();
            File downloadUrlToFile2 = downloadUrlToFile2(drawableParams, options);
            TvsLog.info(TAG, drawableParams + ": downloadUrlToFile end");
            // A failed or incomplete download returns null here, so loading falls back to the
            // superclass's own source handling.
            if (downloadUrlToFile2 == null || !downloadUrlToFile2.exists()) {
                return super.loadBitmapFormSpecifiedSource(obj);
            }
            // Decoding is serialised across all instances, so only one downloaded file is decoded
            // into a bitmap at a time.
            synchronized (bitmapLock) {
                Bitmap decodeSampledBitmapFromFile = decodeSampledBitmapFromFile(downloadUrlToFile2.getAbsolutePath(), drawableParams);
                TvsLog.info(TAG, drawableParams + ": decodeSampledBitmapFromFile end");
                return decodeSampledBitmapFromFile;
            }
        }
    }

    public void displayImage(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            // Width and height of -1 are passed as the preferred size, with sourceType 0, so the
            // superclass does the loading.
            instance.loadImage(createImageParams(url, -1, -1), imageView, null);
        }
    }

    public File downloadUrlToFile2(CacheableDrawableWorker.CacheableDrawableParams drawableParams, Map<String, String> options) {
        TvsLog.debug(TAG, "downloadUrlToFile, url : " + drawableParams.url);
        // An empty URL returns null at once, without opening a connection.
        if (TextUtils.isEmpty(drawableParams.url)) {
            return null;
        }
        String hashKeyForDisk = CacheableDrawablePool.hashKeyForDisk(drawableParams.url);
        File cacheFile = null;
        boolean created = false;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        File tempFile = null;
        int contentLength = -1;
        int writeLen = 0;
        boolean completed = false;
        try {
            String url = decodeUrl(drawableParams.url);
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            // Requesting identity encoding keeps the body uncompressed, so the byte count read can
            // be compared with Content-Length below.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            fillHeaders(urlConnection, options);
            inputStream = urlConnection.getInputStream();
            contentLength = urlConnection.getContentLength();
            // download into a temporary file first, it is moved into the cache only when complete
            tempFile = new File(mDiskCacheDir + File.separator + System.currentTimeMillis() + "_" + Thread.currentThread().getId());
            if (!tempFile.exists()) {
                tempFile.getParentFile().mkdir();
                tempFile.createNewFile();
            }
            fileOutputStream = new FileOutputStream(tempFile);
            byte[] bArr = new byte[8192];
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                writeLen += read;
                fileOutputStream.write(bArr, 0, read);
            }
            fileOutputStream.flush();
            completed = true;
            TvsLog.debug(TAG, "fileLen : " + contentLength + ", writeLen : " + writeLen);
        } catch (Exception e) {
            TvsLog.error(TAG, "Error in downloadBitmap - " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    TvsLog.error(TAG, e);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    TvsLog.error(TAG, e);
                }
            }
            TvsLog.info(TAG, drawableParams + ": downloadUrl end");
            // The file is cached only if complete: for example, Content-Length 5000 with 5000
            // bytes written is kept, while a drop after 3000 bytes throws, leaves completed false
            // and returns null. An unknown length (-1) is accepted when the read loop finished
            // normally.
            if (contentLength == writeLen || (contentLength == -1 && completed)) {
                // Creation and rename are done under diskLock so two threads finishing the same
                // URL do not both claim the cache file.
                synchronized (diskLock) {
                    cacheFile = new File(mDiskCacheDir + File.separator + hashKeyForDisk);
                    // If the cache file already exists, the new download is discarded and the
                    // existing file is returned.
                    if (!cacheFile.exists()) {
                        try {
                            created = cacheFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (created && tempFile != null) {
                            tempFile.renameTo(cacheFile);
                        }
                    }
                }
            }
            // The temporary file is always deleted; after a successful rename it no longer exists,
            // so this only removes leftovers from failed or duplicate downloads.
            if (tempFile != null) {
                tempFile.delete();
            }
        }
        return cacheFile;
    }

    /**
     * Builds a single "dd-auth" header of seven pipe-separated fields. They are the platform flag
     * (0 for a WX login, 1 for any other platform), app id, open id, access token, qbId, device
     * dsn and product id. Fields fall back to empty strings when no platform is logged in or no
     * current relation exists, giving "0||||||" when neither is available.
     */
    public Map<String, String> buildAuthHeaders() {
        int platformFlag = 0;
        String appId = "";
        String openId = "";
        String accessToken = "";
        String qbId = "";
        if (TvsSdk.getInstance().isAnyPlatformLoggedIn()) {
            AccountInfoMgr accountInfoMgr = AccountInfoMgr.getInstance();
            platformFlag = (LoginType.WX != accountInfoMgr.getPlatform()) ? 1 : 0;
            appId = accountInfoMgr.getAppId();
            openId = accountInfoMgr.getOpenId();
            accessToken = accountInfoMgr.getAccessToken();
            qbId = accountInfoMgr.getQbId();
        }
        String dsn = "";
        String productId = "";
        RelationTarget currentRelation = RelationsManager.getInstance().getCurrentRelation();
        if (currentRelation != null) {
            dsn = currentRelation.device.dsn;
            productId = currentRelation.device.productId;
        }
        Map<String, String> map = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();
        sb.append(platformFlag);
        sb.append("|").append(appId);
        sb.append("|").append(openId);
        sb.append("|").append(accessToken);
        sb.append("|").append(qbId);
        sb.append("|").append(dsn);
        sb.append("|").append(productId);
        map.put("dd-auth", sb.toString());
        return map;
    }


    /**
     * 添加Header
     */
    private void fillHeaders(HttpURLConnection httpURLConnection, Map<String, String> map) {
        // Null entries and empty keys are skipped. Only the header keys are logged, so the auth
        // value never reaches the debug log.
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> next : map.entrySet()) {
                if (!(next == null || TextUtils.isEmpty(next.getKey()))) {
                    httpURLConnection.setRequestProperty(next.getKey(), next.getValue());
                    TvsLog.debug(TAG,
                            "fill header, key : " + next.getKey());
                }
            }
        }
    }

    public static CacheableDrawableWorker.CacheableDrawableParams createImageParams(String url, int preferredWidth, int preferredHeight) {
        CacheableDrawableParams cacheableDrawableParams = new CacheableDrawableParams();
        // Type 0 is not handled specially in loadBitmapFormSpecifiedSource, so these params load
        // through the superclass.
        cacheableDrawableParams.sourceType = 0;
        cacheableDrawableParams.url = url;
        cacheableDrawableParams.preferredWidth = preferredWidth;
        cacheableDrawableParams.preferredHeight = preferredHeight;
        return cacheableDrawableParams;
    }

    public static CacheableDrawableWorker.CacheableDrawableParams createDownloadParams(String url, int preferredWidth, int preferredHeight) {
        CacheableDrawableParams cacheableDrawableParams = new CacheableDrawableParams();
        // Type 12 routes loading through the authenticated download and disk cache in
        // loadBitmapFormSpecifiedSource.
        cacheableDrawableParams.sourceType = 12;
        cacheableDrawableParams.url = url;
        cacheableDrawableParams.preferredWidth = preferredWidth;
        cacheableDrawableParams.preferredHeight = preferredHeight;
        return cacheableDrawableParams;
    }

    public static CacheableDrawableWorker.CacheableDrawableParams createRgb565Params(String url, int preferredWidth, int preferredHeight) {
        CacheableDrawableParams cacheableDrawableParams = new CacheableDrawableParams();
        cacheableDrawableParams.sourceType = 1;
        cacheableDrawableParams.url = url;
        cacheableDrawableParams.preferredWidth = preferredWidth;
        cacheableDrawableParams.preferredHeight = preferredHeight;
        // Type 1 also goes to the superclass, with RGB_565 as the preferred bitmap config.
        cacheableDrawableParams.preferredConfig = Config.RGB_565;
        return cacheableDrawableParams;
    }

    public static CacheableDrawableWorker.CacheableDrawableParams createThumbnailParams(String url, long imageId) {
        CacheableDrawableParams cacheableDrawableParams = new CacheableDrawableParams();
        cacheableDrawableParams.sourceType = 11;
        cacheableDrawableParams.url = url;
        cacheableDrawableParams.preferredConfig = Config.RGB_565;
        // The id is boxed here because loadBitmapFormSpecifiedSource casts extParams to Long for
        // the thumbnail lookup.
        cacheableDrawableParams.extParams = Long.valueOf(imageId);
        return cacheableDrawableParams;
    }

    public static final File getDiskCacheDir2() {
        return getDiskFileDir(VoiceApplication.getInstance(), "dingdang", true);
    }
}
