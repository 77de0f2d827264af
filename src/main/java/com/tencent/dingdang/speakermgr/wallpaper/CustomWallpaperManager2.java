/*
 * Keeps the in-memory wallpaper list for the currently selected device, merging what the server
 * returns with pictures added locally whose upload has not yet been confirmed. The single instance
 * registers itself as the repository's callback and observes the current relation. Repository
 * callbacks rebuild or patch the `wallpapers` and `pendingWallpapers` lists, and each change ends
 * in `notifyDataChanged`, which posts to the one registered listener on the main thread.
 * `addWallpapers` puts new items at the front, tracks them as pending and starts their upload. A
 * change of device clears both lists and restores the default limits.
 */
package com.tencent.dingdang.speakermgr.wallpaper;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.dingdang.speakermgr.customwallpaper.model.CustomWallpaper;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import java.util.ArrayList;
import java.util.List;

public class CustomWallpaperManager2 implements CustomWallpaperManager.WallpaperCallback {
    private static final String TAG = "b";

    /**
     * Source of server data and uploads; the constructor registers this object as its callback, so
     * its results come back through the overridden methods below.
     */
    private CustomWallpaperManager repository;
    private List<CustomWallpaper> wallpapers = new ArrayList<>();
    /**
     * Items added locally and not yet reported as uploaded; kept apart so a server reload still
     * shows them ahead of the server list.
     */
    private List<CustomWallpaper> pendingWallpapers = new ArrayList<>();

    private WallpaperDataListener dataListener;
    /**
     * Starts at 50, is replaced by a successful config result and goes back to 50 in `reset`.
     */
    private int maxCount = 50;
    private int leftCount = maxCount;
    private boolean mIsLoad = false;
    private RelationTarget devRelationManager;
    /**
     * Bound to the main looper, so the listener runs on the UI thread whichever thread a
     * repository callback arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs once, through the holder class. Using `observeForever` means the relation observer
     * needs no lifecycle owner.
     */
    private CustomWallpaperManager2() {
        repository = CustomWallpaperManager.getInstance();
        repository.addListener(this);
        RelationsManager.getInstance().getCurrentRelationLiveData().observeForever(this::onDeviceChanged);
    }

    public static CustomWallpaperManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onUploadResult(CustomWallpaper wallpaper, boolean success, String message) {
        TvsLog.debug(TAG, "onUploadResult, success : " + success + ", message : " + message + ", wallpaper : " + wallpaper);
        if (success) {
            onUploadSuccess(wallpaper);
            StatManager.triggerWithParam("familyGallery_upload", "result", "1");
        } else {
            onUploadFailed(wallpaper);
            StatManager.triggerWithParam("familyGallery_upload", "result", "0");
        }
        notifyDataChanged();
    }

    @Override
    public void onGetWallpapers(List<CustomWallpaper> wallpapers, boolean success, String message) {
        // Rebuilds the list from scratch with pending items first, then the server list. On
        // failure or a null list only the pending items remain. With maxCount 50, a server list of
        // 50 clears the pending items, so the result holds exactly those 50. A list of 49 keeps,
        // say, 2 pending items in front, giving 51. The parameter shadows the field, so the field
        // is reached through `this`.
        this.wallpapers.clear();
        if (!success || wallpapers == null) {
            this.wallpapers.addAll(pendingWallpapers);
        } else {
            if (wallpapers.size() >= maxCount) {
                pendingWallpapers.clear();
            }
            this.wallpapers.addAll(pendingWallpapers);
            this.wallpapers.addAll(wallpapers);
        }
        TvsLog.debug(TAG, "mWallpapers size : " + this.wallpapers.size());
        notifyDataChanged();
    }

    @Override
    public void onDeleteResult(List<CustomWallpaper> wallpapers, boolean success, String message) {
        TvsLog.debug(TAG, "onDeleteResult, success : " + success + ", message : " + message +
                ", wallpapers size : " + (wallpapers == null ? 0 : wallpapers.size()));
        // A failed delete leaves both lists untouched. Removal uses `remove(Object)`, so matching
        // depends on `CustomWallpaper` equality, and an item is dropped from both lists.
        if (!success) {
            return;
        }
        if (wallpapers != null && !wallpapers.isEmpty()) {
            for (CustomWallpaper wallpaper : wallpapers) {
                this.wallpapers.remove(wallpaper);
                this.pendingWallpapers.remove(wallpaper);
            }
            notifyDataChanged();
        }
    }

    @Override
    public void onGetWallpaperConfig(int maxCount, int leftCount, boolean success, String message) {
        TvsLog.debug(TAG, "onGetWallpaperConfig, success : " + success + ", message : " + message +
                ", size : " + maxCount + ", left : " + leftCount);
        // A failed config request keeps the previous limits.
        if (!success) {
            return;
        }
        this.maxCount = maxCount;
        this.leftCount = leftCount;
    }

    public void onDeviceChanged(RelationTarget devRelationManager) {
        TvsLog.debug(TAG, "onDeviceChanged, devRelationManager : " + devRelationManager);
        if (devRelationManager == null) {
            return;
        }

        // This is a reference comparison. Repeated emissions of the same target object are
        // ignored, while a distinct target object always triggers a reset.
        if (this.devRelationManager == devRelationManager) {
            return;
        }

        this.devRelationManager = devRelationManager;
        reset();
    }

    public void setListener(WallpaperDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public List<CustomWallpaper> getWallpapers() {
        return wallpapers;
    }

    /**
     * Starts both loads; their results arrive through `onGetWallpaperConfig` and
     * `onGetWallpapers`.
     */
    public void refresh() {
        repository.loadConfigFromServer();
        repository.loadWallpapersFromServer();
    }

    /**
     * 添加本地的
     */
    public void addWallpapers(List<CustomWallpaper> wallpapers) {
        // Items are inserted at index 0 so new ones show first. They are added to the pending list
        // so a reload keeps them, and the upload starts before the listener is told.
        for (CustomWallpaper wallpaper : wallpapers) {
            wallpaper.state = 1;
        }
        this.wallpapers.addAll(0, wallpapers);
        pendingWallpapers.addAll(wallpapers);
        repository.uploadWallpapers(wallpapers);
        notifyDataChanged();
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isOverLimit() {
        // True only when strictly above the limit: 51 items with maxCount 50 is over the limit, 50
        // is not.
        return wallpapers.size() > maxCount;
    }

    public interface WallpaperDataListener {

        void onWallpaperDataChanged();
    }

    private void reset() {
        TvsLog.debug(TAG, "reset ... ");
        // The repository's own pending uploads are dropped too, so results for the previous device
        // are not mixed in.
        repository.clearPendingWallpapers();
        wallpapers.clear();
        pendingWallpapers.clear();
        maxCount = 50;
        leftCount = maxCount;
        notifyDataChanged();
    }

    private void onUploadSuccess(CustomWallpaper wallpaper) {
        TvsLog.debug(TAG, "uploadWallpaperSuccess, wallpaper : " + wallpaper);
        wallpaper.state = 0;
        // Once confirmed, the item leaves the pending list, so later reloads show it only if the
        // server list contains it.
        pendingWallpapers.remove(wallpaper);
    }

    private void onUploadFailed(CustomWallpaper wallpaper) {
        TvsLog.debug(TAG, "uploadWallpaperFailed, wallpaper : " + wallpaper);
        // A failed item stays in the pending list, so it survives a reload with its changed state.
        wallpaper.state = 3;
    }

    private void notifyDataChanged() {
        if (dataListener == null) {
            TvsLog.debug(TAG, "callback is null .");
            return;
        }
        // The listener is checked again inside the runnable, because `setListener(null)` may run
        // between the post and its execution.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onWallpaperDataChanged();
                }
            }
        });
    }

    private static class SingletonHolder {
        /**
         * Created on the first `getInstance` call through JVM class initialisation, which also
         * makes the creation thread-safe.
         */
        static CustomWallpaperManager2 INSTANCE = new CustomWallpaperManager2();
    }
}
