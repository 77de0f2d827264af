/*
 * Manages custom wallpaper images for the currently bound device through the "manageImage"
 * user-center request: uploading, listing, deleting and reading the size/left config, with action
 * codes 0 to 3. Uploads go through two stages on a dedicated handler thread: message 1 takes a
 * queued wallpaper and reads, rotates, scales and JPEG-compresses its local image into base64, and
 * message 2 sends one encoded item, with at most five encoded items waiting and at most five
 * requests counted as in flight. Every request carries the current relation's productId and dsn
 * when a relation exists. Each response is parsed for success and message and passed to every
 * registered WallpaperCallback. A successful upload stores the server's file name on the
 * wallpaper, and deleteWallpapers later uses that name.
 */
package com.tencent.dingdang.speakermgr.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.dingdang.speakermgr.DingDangWup.AppLogicRequester;
import com.tencent.dingdang.speakermgr.DingDangWup.AppLogicRequester.AppLogicCallback;
import com.tencent.dingdang.speakermgr.customwallpaper.model.CustomWallpaper;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomWallpaperManager
        implements Handler.Callback
{
    private static final String TAG = "a";
    /**
     * Every handleXxxResult method notifies all of these; addListener skips duplicates, so each
     * callback is told once per result.
     */
    private List<WallpaperCallback> listeners = new ArrayList();
    private Handler handler;
    /**
     * Wallpapers queued by uploadWallpaper(s) but not yet encoded; checkHandleWallpaper drains it
     * one item per message 1.
     */
    private ConcurrentLinkedQueue<CustomWallpaper> pendingWallpapers = new ConcurrentLinkedQueue();
    /**
     * Encoded items waiting to be sent; checkHandleWallpaper stops encoding once this holds 5, so
     * memory for base64 data stays bounded.
     */
    private ConcurrentLinkedQueue<PendingUpload> pendingUploads = new ConcurrentLinkedQueue();
    /**
     * Upload requests sent and not yet answered; incremented in sendUploadRequest and decremented
     * in handleUploadResult, and checkUploadWallpaper sends nothing while it is 5 or more.
     */
    private int uploadCount = 0;
    
    /**
     * Private so the only instance comes from InstanceHolder; the encoding and sending steps run
     * on the looper of this thread.
     */
    private CustomWallpaperManager()
    {
        HandlerThread handlerThread = new HandlerThread("custom_wallpaper_thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);
    }
    
    public static CustomWallpaperManager getInstance()
    {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * What 1 runs the encode step and what 2 runs the send step; returning true marks the message
     * as handled.
     */
    @Override
    public boolean handleMessage(Message message)
    {
        if (message.what == 1) {
            checkHandleWallpaper();
        } else if (message.what == 2) {
            checkUploadWallpaper();
        }
        return true;
    }
    
    public void addListener(WallpaperCallback callback)
    {
        if (!this.listeners.contains(callback)) {
            this.listeners.add(callback);
        }
    }
    
    public void removeListener(WallpaperCallback callback)
    {
        this.listeners.remove(callback);
    }
    
    /**
     * Removing any queued message 1 before sending it keeps at most one encode check pending,
     * however many wallpapers are queued at once.
     */
    public void uploadWallpaper(CustomWallpaper wallpaper)
    {
        TvsLog.debug(TAG, "uploadWallpaper, wallpaper : " + wallpaper);
        this.pendingWallpapers.add(wallpaper);
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessage(1);
    }
    
    /**
     * A null or empty list is ignored without touching the queue or the handler.
     */
    public void uploadWallpapers(List<CustomWallpaper> wallpapers)
    {
        TvsLog.debug(TAG, "uploadWallpapers");
        if ((wallpapers == null) || (wallpapers.isEmpty())) {
            return;
        }
        this.pendingWallpapers.addAll(wallpapers);
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessage(1);
    }
    
    /**
     * Sends action 1 (list). The response is handed to handleLoadResult whatever the resultCode,
     * so a failed request reaches listeners as a parse failure with success false.
     */
    public void loadWallpapersFromServer()
    {
        TvsLog.debug(TAG, "loadWallpaperFromServer .");
        JSONObject request = null;
        try
        {
            request = new JSONObject();
            request.put("action", 1);
            RelationTarget relation = RelationsManager.getInstance().getCurrentRelation();
            if (relation != null)
            {
                request.put("productId", relation.device.productId);
                request.put("dsn", relation.device.dsn);
            }
            request.put("version", "2.0");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (request == null) {
            return;
        }
        TvsLog.debug(TAG, "request json : " + request.toString());
        AppLogicRequester.getInstance().sendAppLogicRequest("user_center", "manageImage", request.toString(), "TAG_CUSTOM_WALLPAPER_LOAD", new AppLogicCallback()
        {
            @Override
            public void onResponse(long reqId, int resultCode, String errorMsg, String tag, String jsonBlobInfo)
            {
                CustomWallpaperManager.this.handleLoadResult(jsonBlobInfo);
            }
        });
    }
    
    /**
     * Wraps the single wallpaper in a list so the delete callback always receives a list.
     */
    public void deleteWallpaper(CustomWallpaper wallpaper)
    {
        List<CustomWallpaper> wallpapers = new ArrayList<>();
        wallpapers.add(wallpaper);
        deleteWallpapers(wallpapers);
    }
    
    /**
     * Only wallpapers with a non-empty fileName are sent to the server as action 2, but listeners
     * get the whole list back in onDeleteResult.
     */
    public void deleteWallpapers(final List<CustomWallpaper> wallpapers)
    {
        TvsLog.debug(TAG, "delWallpapers . ");
        JSONArray fileNames = new JSONArray();
        for (CustomWallpaper wallpaper : wallpapers)
        {
            if (!TextUtils.isEmpty(wallpaper.fileName)) {
                fileNames.put(wallpaper.fileName);
            }
        }
        // Nothing has a server file name here, such as wallpapers never uploaded, so listeners are
        // told of success right away with a null message and no request is made.
        if (fileNames.length() <= 0)
        {
            for (WallpaperCallback callback : this.listeners) {
                callback.onDeleteResult(wallpapers, true, null);
            }
            return;
        }
        JSONObject request = null;
        try
        {
            request = new JSONObject();
            request.put("action", 2);
            RelationTarget relation = RelationsManager.getInstance().getCurrentRelation();
            if (relation != null)
            {
                request.put("productId", relation.device.productId);
                request.put("dsn", relation.device.dsn);
            }
            request.put("images", fileNames);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (request == null) {
            return;
        }
        TvsLog.debug(TAG, "request json : " + request.toString());
        AppLogicRequester.getInstance().sendAppLogicRequest("user_center", "manageImage", request.toString(), "TAG_CUSTOM_WALLPAPER_DEL", new AppLogicCallback()
        {
            @Override
            public void onResponse(long reqId, int resultCode, String errorMsg, String tag, String jsonBlobInfo)
            {
                TvsLog.debug(TAG, "reqId : " + reqId + ", resultCode : " + resultCode + ", " + "errorMsg : " + errorMsg + ", tag : " + tag + ", " + "jsonBlobInfo : " + jsonBlobInfo);
                CustomWallpaperManager.this.handleDeleteResult(wallpapers, jsonBlobInfo);
            }
        });
    }
    
    /**
     * Sends action 3; handleQueryResult reads the "size" and "left" counts from the response.
     */
    public void loadConfigFromServer()
    {
        TvsLog.debug(TAG, "loadConfigFromServer . ");
        JSONObject request = null;
        try
        {
            request = new JSONObject();
            request.put("action", 3);
            RelationTarget relation = RelationsManager.getInstance().getCurrentRelation();
            if (relation != null)
            {
                request.put("productId", relation.device.productId);
                request.put("dsn", relation.device.dsn);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (request == null) {
            return;
        }
        TvsLog.debug(TAG, "request json : " + request.toString());
        AppLogicRequester.getInstance().sendAppLogicRequest("user_center", "manageImage", request.toString(), "TAG_CUSTOM_WALLPAPER_QUERY", new AppLogicCallback()
        {
            @Override
            public void onResponse(long reqId, int resultCode, String errorMsg, String tag, String jsonBlobInfo)
            {
                TvsLog.debug(TAG, "reqId : " + reqId + ", resultCode : " + resultCode + ", " + "errorMsg : " + errorMsg + ", tag : " + tag + ", " + "jsonBlobInfo : " + jsonBlobInfo);
                CustomWallpaperManager.this.handleQueryResult(jsonBlobInfo);
            }
        });
    }
    
    /**
     * Drops only wallpapers not yet encoded; items already in pendingUploads or in flight still go
     * out.
     */
    public void clearPendingWallpapers()
    {
        this.pendingWallpapers.clear();
    }
    
    private void scheduleHandleCheck()
    {
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessage(1);
    }
    
    private void scheduleUploadCheck()
    {
        this.handler.removeMessages(2);
        this.handler.sendEmptyMessage(2);
    }
    
    /**
     * Encodes one wallpaper per message, then queues message 2 to send it and message 1 again to
     * encode the next. With eight queued wallpapers this repeats until five are waiting, and
     * further encoding waits for checkUploadWallpaper to poll one and queue message 1 again.
     */
    private void checkHandleWallpaper()
    {
        TvsLog.debug(TAG, "doCheckHandleWallpaper .");
        if (this.pendingWallpapers.isEmpty()) {
            return;
        }
        if (this.pendingUploads.size() >= 5) {
            return;
        }
        PendingUpload pendingUpload = new PendingUpload();
        pendingUpload.wallpaper = this.pendingWallpapers.poll();
        // encodeWallpaper can return null when the file is missing or cannot be decoded; the item
        // is still queued and sent.
        pendingUpload.base64Data = encodeWallpaper(pendingUpload.wallpaper);
        this.pendingUploads.add(pendingUpload);
        scheduleUploadCheck();
        scheduleHandleCheck();
    }
    
    /**
     * Sends one encoded item per message. Once five requests are counted, it does nothing until
     * handleUploadResult lowers uploadCount and queues message 2 again.
     */
    private void checkUploadWallpaper()
    {
        TvsLog.debug(TAG, "doCheckUploadWallpaper .");
        if (this.pendingUploads.isEmpty()) {
            return;
        }
        if (this.uploadCount >= 5) {
            return;
        }
        sendUploadRequest(this.pendingUploads.poll());
        // Taking an item out frees a slot in pendingUploads, so the encode step is woken to refill
        // it.
        scheduleHandleCheck();
    }
    
    /**
     * Builds an action 0 request whose "images" array holds one object with the base64 data.
     * uploadCount is raised only after the request is built, so the early return through
     * handleUploadResult also lowers it.
     */
    private void sendUploadRequest(final PendingUpload pendingUpload)
    {
        TvsLog.info(TAG, "sendUploadWallpaperReq, wallpaper : " + pendingUpload.wallpaper);
        JSONObject request = null;
        try
        {
            request = new JSONObject();
            request.put("action", 0);
            RelationTarget relation = RelationsManager.getInstance().getCurrentRelation();
            if (relation != null)
            {
                request.put("productId", relation.device.productId);
                request.put("dsn", relation.device.dsn);
            }
            JSONArray images = new JSONArray();
            JSONObject image = new JSONObject();
            image.put("data", pendingUpload.base64Data);
            images.put(image);
            request.put("images", images);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (request == null)
        {
            // Reports failure through the normal result path so listeners are notified and the
            // send step is queued again.
            handleUploadResult(pendingUpload.wallpaper, null);
            return;
        }
        this.uploadCount += 1;
        long reqId = AppLogicRequester.getInstance().sendAppLogicRequest("user_center", "manageImage", request.toString(), "TAG_CUSTOM_WALLPAPER_UPLOAD", new AppLogicCallback()
        {
            @Override
            public void onResponse(long reqId, int resultCode, String errorMsg, String tag, String jsonBlobInfo)
            {
                TvsLog.info(TAG, "reqId : " + reqId + ", resultCode : " + resultCode + ", " + "errorMsg : " + errorMsg + ", tag : " + tag + ", " + "jsonBlobInfo : " + jsonBlobInfo);
                CustomWallpaperManager.this.handleUploadResult(pendingUpload.wallpaper, jsonBlobInfo);
            }
        });
        // reqId comes from the requester's return value and is used here only for logging.
        TvsLog.debug(TAG, "upload start, reqId : " + reqId + ", uploadNum : " + this.uploadCount);
    }
    
    /**
     * If the JSON cannot be parsed, listeners still get the starting values: size 0, left 0,
     * success false, message null. Missing keys give 0, false or an empty string from the opt
     * getters.
     */
    private void handleQueryResult(String result)
    {
        TvsLog.debug(TAG, "handleQueryResult, result : " + result);
        int size = 0;
        int left = 0;
        boolean success = false;
        String message = null;
        try
        {
            JSONObject json = new JSONObject(result);
            success = json.optBoolean("success");
            message = json.optString("message");
            size = json.optInt("size");
            left = json.optInt("left");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            TvsLog.debug(TAG, "exception : " + e.getMessage());
        }
        for (WallpaperCallback callback : this.listeners) {
            callback.onGetWallpaperConfig(size, left, success, message);
        }
    }
    
    /**
     * On success, fileName is set on the same CustomWallpaper object the caller queued, so it can
     * later be passed to deleteWallpaper. A null or unparsable result gives success false with a
     * null message.
     */
    private void handleUploadResult(CustomWallpaper wallpaper, String result)
    {
        TvsLog.info(TAG, "handleUploadResult, result : " + result);
        boolean success = false;
        String message = null;
        try
        {
            JSONObject json = new JSONObject(result);
            success = json.optBoolean("success");
            message = json.optString("message");
            if (success) {
                wallpaper.fileName = json.optString("file_name");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            TvsLog.debug(TAG, "exception : " + e.getMessage());
        }
        for (WallpaperCallback callback : this.listeners) {
            callback.onUploadResult(wallpaper, success, message);
        }
        // Runs after the listeners and whatever the outcome, so each sent request frees its slot
        // once and the next send is queued.
        this.uploadCount -= 1;
        scheduleUploadCheck();
    }
    
    /**
     * Every item built from the response is marked sourceType 1 and takes its file_name and url.
     * Listeners get a null list when "images" is missing or empty, or when the response cannot be
     * parsed.
     */
    private void handleLoadResult(String result)
    {
        TvsLog.debug(TAG, "handleLoadResult, result : " + result);
        List<CustomWallpaper> wallpapers = null;
        boolean success = false;
        String message = null;
        try
        {
            JSONObject json = new JSONObject(result);
            success = json.optBoolean("success");
            message = json.optString("message");
            JSONArray images = json.optJSONArray("images");
            if (images != null && images.length() > 0)
            {
                wallpapers = new ArrayList<>();
                int length = images.length();
                for (int i = 0; i < length; i++)
                {
                    JSONObject image = images.optJSONObject(i);
                    CustomWallpaper wallpaper = new CustomWallpaper();
                    wallpaper.sourceType = 1;
                    wallpaper.fileName = image.optString("file_name");
                    wallpaper.url = image.optString("url");
                    wallpapers.add(wallpaper);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            TvsLog.debug(TAG, "exception : " + e.getMessage());
        }
        for (WallpaperCallback callback : this.listeners) {
            callback.onGetWallpapers(wallpapers, success, message);
        }
    }
    
    /**
     * The list passed to listeners is the caller's original list, including entries without a
     * fileName that were left out of the request.
     */
    private void handleDeleteResult(List<CustomWallpaper> wallpapers, String result)
    {
        TvsLog.debug(TAG, "handleDelResult, result : " + result);
        boolean success = false;
        String message;
        try
        {
            JSONObject json = new JSONObject(result);
            success = json.optBoolean("success");
            message = json.optString("message");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            TvsLog.debug(TAG, "exception : " + e.getMessage());
            message = null;
        }
        for (WallpaperCallback callback : this.listeners) {
            callback.onDeleteResult(wallpapers, success, message);
        }
    }
    
    /**
     * Uses the wallpaper's url as a local file path. The result is prefixed with "jpeg;base64,",
     * and flag 0 is Base64.DEFAULT, which wraps lines. It returns null when no bitmap or no bytes
     * come back.
     */
    private String encodeWallpaper(CustomWallpaper wallpaper)
    {
        byte[] data = compressBitmap(loadScaledBitmap(wallpaper.url));
        if ((data != null) && (data.length > 0)) {
            return "jpeg;base64," + Base64.encodeToString(data, 0);
        }
        return null;
    }
    
    // Lowers the JPEG quality step by step until the data is at most 500 KB or quality 0 is used.
    private byte[] compressBitmap(Bitmap bitmap)
    {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream stream = null;
        byte[] data = null;
        // Starting at Integer.MAX_VALUE makes the loop run at least once. sizeKb uses integer
        // division, so up to 513023 bytes still counts as 500 KB and ends the loop.
        int sizeKb = Integer.MAX_VALUE;
        int quality = 100;
        try
        {
            // Each pass re-encodes the whole bitmap one quality step lower, up to 101 passes (100
            // down to 0). If even quality 0 stays above 500 KB, that last data is returned.
            while (sizeKb > 500 && quality >= 0)
            {
                long startTime = System.currentTimeMillis();
                stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                stream.flush();
                stream.close();
                data = stream.toByteArray();
                sizeKb = data.length / 1024;
                TvsLog.debug(TAG, "getCompressBitmap, quality : " + quality + ", " + "datas size : " + sizeKb + "kb, " + "compressTime : " + (System.currentTimeMillis() - startTime));
                quality--;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            TvsLog.debug(TAG, "exception : " + e.getMessage());
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.flush();
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
    
    /**
     * Scales the image so its (rotated) width or height meets a fixed target chosen by aspect
     * ratio, and also enlarges images smaller than that target. For a 4000x3000 photo without
     * rotation, ratio 1.33 gives a 1280x960 target and inSampleSize floor(4000/1280)=3, and the
     * decoded bitmap is then scaled to 1280x960.
     */
    private Bitmap loadScaledBitmap(String path)
    {
        TvsLog.debug(TAG, "getScaleBitmap, path : " + path);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (!new File(path).exists()) {
            return null;
        }
        // The first decode only reads bounds; the ratio and targets are computed in the
        // orientation the image will have after rotation.
        int rotation = readExifRotation(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float width = options.outWidth;
        float height = options.outHeight;
        // For 90 or 270 degrees the stored width and height are swapped. A 4000x3000 file tagged
        // 90 counts as 3000x4000, so ratio 0.75 gives a 600x800 target and inSampleSize 5.
        if (rotation % 180 != 0)
        {
            width = options.outHeight;
            height = options.outWidth;
        }
        options.inSampleSize = 1;
        float ratio = width / height;
        float targetWidth = 1280.0F;
        float targetHeight = 800.0F;
        // The target size and the sample size depend on the aspect ratio of the (rotated) image.
        if (ratio < 0.5625F)
        {
            targetHeight = height * 450.0F / width;
            if (width < 450.0F) {
                options.inSampleSize = 1;
            } else {
                options.inSampleSize = (int) Math.floor(width / 450.0F);
            }
            targetWidth = 450.0F;
        }
        else if ((ratio >= 0.5625F) && (ratio <= 1.0F))
        {
            targetWidth = width * 800.0F / height;
            if (height < 800.0F) {
                options.inSampleSize = 1;
            } else {
                options.inSampleSize = (int) Math.floor(height / 800.0F);
            }
        }
        else if ((ratio > 1.0F) && (ratio < 1.6F))
        {
            targetHeight = height * 1280.0F / width;
            if (width < 1280.0F) {
                options.inSampleSize = 1;
            } else {
                options.inSampleSize = (int) Math.floor(width / 1280.0F);
            }
        }
        else
        {
            targetWidth = width * 800.0F / height;
            if (height < 800.0F) {
                options.inSampleSize = 1;
            } else {
                options.inSampleSize = (int) Math.floor(height / 800.0F);
            }
        }
        TvsLog.debug(TAG, "inSampleSize : " + options.inSampleSize + ", targetWidth : " + targetWidth + ", targetHeight : " + targetHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // inSampleSize only reduces the decode cost. BitmapFactory may round it down to a power of
        // two, so the exact size comes from the scale matrix below.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Rotation happens before scaling, so the scale factors compare the targets with the
        // already-rotated bitmap's dimensions.
        if (rotation != 0)
        {
            TvsLog.debug(TAG, "getScaleBitmap, start rotate .");
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
        }
        TvsLog.debug(TAG, "getScaleBitmap, start scale .");
        // The x and y scales are computed separately, but because each target keeps the source
        // ratio they come out about equal, so the image is not distorted. A 640x480 image gets 2.0
        // on both axes.
        float scaleX = targetWidth / bitmap.getWidth();
        float scaleY = targetHeight / bitmap.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scaleX, scaleY);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, true);
        TvsLog.debug(TAG, "getScaleBitmap end .");
        return scaledBitmap;
    }
    
    /**
     * Turns the EXIF Orientation tag into degrees for clockwise rotation: 3 gives 180, 6 gives 90
     * and 8 gives 270. A missing tag, any other value including mirrored orientations, or an
     * unreadable file gives 0.
     */
    public int readExifRotation(String path)
    {
        ExifInterface exif;
        try
        {
            exif = new ExifInterface(path);
        }
        catch (IOException e)
        {
            TvsLog.debug(TAG, "cannot read exif" + e);
            exif = null;
        }
        if (exif != null)
        {
            int orientation = exif.getAttributeInt("Orientation", -1);
            if (orientation != -1)
            {
                if (orientation == 3) {
                    return 180;
                }
                if (orientation == 6) {
                    return 90;
                }
                if (orientation == 8) {
                    return 270;
                }
            }
        }
        return 0;
    }
    
    /**
     * Holds a wallpaper together with its encoded data, so encoding happens once in the encode
     * step and sending only reads the string.
     */
    static class PendingUpload
    {
        public CustomWallpaper wallpaper;
        public String base64Data;
    }
    
    /**
     * The instance is created when getInstance first loads this class, which is also when the
     * handler thread starts.
     */
    static class InstanceHolder
    {
        private static CustomWallpaperManager INSTANCE = new CustomWallpaperManager();
    }
    
    /**
     * Receives the outcome of each operation: delete, the size/left config query, the wallpaper
     * list and each single upload. message is null when the response could not be parsed.
     */
    public static abstract interface WallpaperCallback
    {
        public abstract void onDeleteResult(List<CustomWallpaper> wallpapers, boolean success, String message);
        
        public abstract void onGetWallpaperConfig(int size, int left, boolean success, String message);
        
        public abstract void onGetWallpapers(List<CustomWallpaper> wallpapers, boolean success, String message);
        
        public abstract void onUploadResult(CustomWallpaper wallpaper, boolean success, String message);
    }
}
