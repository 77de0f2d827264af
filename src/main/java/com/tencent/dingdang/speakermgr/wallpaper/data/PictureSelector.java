/*
 * Process-wide picture selector that also keeps the album list from the last load, so screens can
 * look up a folder's pictures by path. maxCount is read only by canSelectMore and does not limit
 * select.
 */
package com.tencent.dingdang.speakermgr.wallpaper.data;

import android.text.TextUtils;

import java.util.List;

public class PictureSelector extends BaseSelector<AlbumData.Picture> {

    private int maxCount = Integer.MAX_VALUE;
    private List<AlbumData.Album> albums;

    /**
     * The holder class creates the instance the first time getInstance touches it.
     */
    private static class SingletonHolder {
        private static PictureSelector INSTANCE = new PictureSelector();
    }

    private PictureSelector() {
    }

    public static PictureSelector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean canSelectMore() {
        return getSelectedCount() < maxCount;
    }

    public void setAlbums(List<AlbumData.Album> albums) {
        this.albums = albums;
    }

    /**
     * Returns the album's own list, not a copy, or null when no albums are set or no path matches;
     * the separator path matches the all-pictures album that AlbumData builds.
     */
    public List<AlbumData.Picture> getPicturesInFolder(String folderPath) {
        if (albums != null && !albums.isEmpty()) {
            for (AlbumData.Album album : albums) {
                if (TextUtils.equals(album.path, folderPath)) {
                    return album.pictures;
                }
            }
        }
        return null;
    }
}
