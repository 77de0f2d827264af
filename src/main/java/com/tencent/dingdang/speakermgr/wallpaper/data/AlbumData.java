/*
 * Queries the external image store for pictures that pass a size and type filter and groups them
 * into albums by folder. setFilter stores the bounds, types and excluded paths that queryPictures
 * reads when loadAlbums runs, so it has to be called first. loadAlbums runs the query and
 * buildAlbums in a background task and passes the album list to the listener in onPostExecute. The
 * first album always stands for all pictures and uses the separator as its path; the others
 * follow, one per folder. Picture is parcelable and compares by path alone.
 */
package com.tencent.dingdang.speakermgr.wallpaper.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.common.util.io.IoUtils;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.qmethod.protection.hook.ContactsQueryHook;
import com.tencent.tms.qlauncher.compatibility.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumData {
    private static final String TAG = AlbumData.class.getSimpleName();

    /**
     * Holds the application context rather than the caller's, so the background task does not keep
     * an activity reachable.
     */
    private Context context;

    /**
     * These stay zero until setFilter is called; zero minimums admit any size, and a max width or
     * height of zero or less turns off both upper bounds.
     */
    private int minWidth;
    private int minHeight;
    private int maxWidth;
    private int maxHeight;
    private String[] mimeTypes;
    private String[] excludePaths;

    public AlbumData(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setFilter(int minWidth, int minHeight, int maxWidth, int maxHeight, String[] mimeTypes,
                          String[] excludePaths) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.mimeTypes = mimeTypes;
        this.excludePaths = excludePaths;
    }

    public void loadAlbums(final OnLoadListener listener) {
        AsyncTask task = new AsyncTask<Void, Void, List<Album>>() {
            @Override
            public List<Album> doInBackground(Void... params) {
                ArrayList<Picture> pictures = queryPictures();
                return buildAlbums(pictures);
            }

            @Override
            public void onPostExecute(List<Album> albums) {
                deliverResult(albums);
            }

            private void deliverResult(List<Album> albums) {
                // With a null listener the loaded albums are dropped.
                if (listener != null) {
                    listener.onLoad(albums);
                }
            }
        };
        task.executeOnThreadPool(new Void[0]);
    }

    private ArrayList<Picture> queryPictures() {
        ArrayList<Picture> pictures = new ArrayList<Picture>();
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return pictures;
        }

        // Builds ((WIDTH >= minWidth AND HEIGHT >= minHeight [AND WIDTH <= maxWidth AND HEIGHT <=
        // maxHeight]) OR (SIZE >= minWidth*minHeight [AND SIZE <= maxWidth*maxHeight])), so a row
        // passes on its dimensions or on its SIZE column compared with the pixel product; with
        // minWidth 800 and minHeight 600, the second test is SIZE >= 480000.
        StringBuilder where = new StringBuilder();
        where.append("((").append(MediaStore.Images.Media.WIDTH).append(" >= ").append(minWidth)
                .append(" AND ").append(MediaStore.Images.Media.HEIGHT).append(" >= ").append(minHeight);

        if (maxWidth > 0 && maxHeight > 0) {
            where.append(" AND ").append(MediaStore.Images.Media.WIDTH).append(" <= ").append(maxWidth)
                    .append(" AND ").append(MediaStore.Images.Media.HEIGHT).append(" <= ").append(maxHeight);
        }

        where.append(") OR (").append(MediaStore.Images.Media.SIZE).append(" >= ").append(minWidth * minHeight);

        if (maxWidth > 0 && maxHeight > 0) {
            where.append(" AND ").append(MediaStore.Images.Media.SIZE).append(" <= ").append(maxWidth * maxHeight);
        }
        where.append("))");

        // Appends AND (MIME_TYPE = 'a' OR MIME_TYPE = 'b' ...), opening the group at the first
        // entry and closing it at the last; a one-entry array does both in the same pass, and an
        // empty array adds nothing.
        if (mimeTypes != null) {
            for (int i = 0; i < mimeTypes.length; i++) {
                if (i == 0) {
                    where.append(" AND (");
                } else {
                    where.append(" OR ");
                }

                where.append(MediaStore.Images.Media.MIME_TYPE).append(" = '")
                        .append(mimeTypes[i]).append("'");

                if (i == mimeTypes.length - 1) {
                    where.append(")");
                }
            }
        }

        // Only id, path, width and height are read, sorted newest DATE_TAKEN first; that order
        // carries into the all-pictures album and into each folder album.
        Cursor cursor = ContactsQueryHook.query2(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT},
                where.toString(), null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        // A null cursor gives an empty list, the same result as a missing resolver.
        if (cursor == null) {
            return pictures;
        }
        try {
            // If a row throws part way through, the pictures read so far are still returned, and
            // the cursor is closed in finally either way.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Picture picture = new Picture();
                picture.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                picture.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                picture.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                picture.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                if (!isExcluded(picture.path)) {
                    TvsLog.debug(TAG, "picture : " + picture.toString());
                    pictures.add(picture);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        return pictures;
    }

    /**
     * The all-pictures album always comes first and gets its own copy of the full list; when there
     * are no pictures it is returned alone and its pictures field stays null. Folder albums are
     * appended in the order of their first picture, so with date-sorted input the folder holding
     * the newest picture comes second.
     */
    private List<Album> buildAlbums(List<Picture> pictures) {
        List<Album> albums = new ArrayList<>();
        Album allAlbum = new Album();
        allAlbum.path = File.separator;
        allAlbum.displayName = getFolderName(context, allAlbum.path);
        albums.add(allAlbum);
        if (pictures == null || pictures.isEmpty()) {
            return albums;
        }
        allAlbum.pictures = new ArrayList<>(pictures);

        Map<String, Album> folderMap = new HashMap<>();
        for (Picture picture : pictures) {
            // The folder is the path up to the last "/", so "/sdcard/DCIM/Camera/a.jpg" goes into
            // "/sdcard/DCIM/Camera", which is displayed as "Camera".
            String folderPath = picture.path.substring(0, picture.path.lastIndexOf("/"));
            Album album = folderMap.get(folderPath);
            if (album == null) {
                album = new Album();
                album.path = folderPath;
                album.displayName = getFolderName(context, album.path);
                album.pictures = new ArrayList<>();
                folderMap.put(album.path, album);

                albums.add(album);
            }
            album.pictures.add(picture);
        }
        folderMap.clear();

        return albums;
    }

    /**
     * Because && binds tighter than ||, a path is excluded when it is longer than an entry and
     * starts with it ignoring case, or when it contains the entry with matching case; for the
     * entry "/sdcard/Wallpaper", the path "/SDCARD/wallpaper/a.jpg" is excluded by the prefix
     * test.
     */
    private boolean isExcluded(String path) {
        if (excludePaths != null) {
            for (String excludePath : excludePaths) {
                // Empty entries are skipped because every path contains the empty string, and each
                // picture would otherwise be excluded.
                if (TextUtils.isEmpty(excludePath)) {
                    continue;
                }
                if (path.length() > excludePath.length() && path.substring(0, excludePath.length())
                        .equalsIgnoreCase(excludePath) || path.contains(excludePath)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String getFolderName(Context context, String path) {
        // The root path yields a string resource, so the all-pictures album gets a fixed display
        // name.
        if (TextUtils.equals(path, File.separator)) {
            // 根路径使用“全部图片”文件夹的名称
            return context.getString(R.string.wallpaper_all_pic_folder);
        }
        String folderName = path.substring(path.lastIndexOf(File.separator) + 1);
        return folderName;
    }

    public static class Picture implements Parcelable {
        public long id;
        public String path;
        public int width;
        public int height;
        public String name;

        public Picture() {}

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written in the same order the Parcel constructor reads them back; changing
         * one side without the other shifts every field that follows.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(path);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(name);
        }

        protected Picture(Parcel in) {
            id = in.readLong();
            path = in.readString();
            width = in.readInt();
            height = in.readInt();
            name = in.readString();
        }

        public static final Creator<Picture> CREATOR = new Creator<Picture>() {
            @Override
            public Picture createFromParcel(Parcel source) {
                return new Picture(source);
            }

            @Override
            public Picture[] newArray(int size) {
                return new Picture[size];
            }
        };

        /**
         * Equality uses only the path, so the selector's contains and remove find a picture from
         * any Picture object with the same path.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o instanceof Picture) {
                Picture p = (Picture) o;
                return TextUtils.equals(path, p.path);
            }
            return false;
        }

        @Override
        public String toString() {
            return "[ id : " + id + ", path : " + path + ", width : " + width + ", height : " + height + "]";
        }
    }

    public static class Album {
        public String path;
        public String displayName;
        /**
         * Null only for the all-pictures album when the query found no pictures.
         */
        public List<Picture> pictures;
    }

    public interface OnLoadListener {
        void onLoad(List<Album> albums);
    }
}
