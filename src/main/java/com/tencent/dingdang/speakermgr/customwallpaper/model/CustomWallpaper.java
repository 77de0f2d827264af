/*
 * Parcelable record for one custom wallpaper: its file name, URL, source type and upload state.
 * Instances travel through Parcels in a fixed field order. Two instances count as equal only by a
 * non-empty file name.
 */
package com.tencent.dingdang.speakermgr.customwallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CustomWallpaper implements Parcelable {

    public String fileName;
    public String url;
    
    /**
     * The grid item view loads the image with download parameters for 1 and with RGB565 parameters
     * for 0.
     */
    public int sourceType = 1;
    public int state = 0; // 0 none, 1 or 2 uploading, 3 upload failed
    
    public CustomWallpaper() {
    }
    
    /**
     * Reads fields in the same order writeToParcel writes them, and the two must change together
     * or values shift into the wrong fields.
     */
    protected CustomWallpaper(Parcel in) {
        fileName = in.readString();
        url = in.readString();
        sourceType = in.readInt();
        state = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(url);
        dest.writeInt(sourceType);
        dest.writeInt(state);
    }

    /**
     * The Parcelable framework finds this CREATOR field by name; both overrides delegate to the
     * helper methods above.
     */
    public static final Parcelable.Creator<CustomWallpaper> CREATOR = new Parcelable.Creator<CustomWallpaper>() {
        public CustomWallpaper readWallpaper(Parcel in) {
            return new CustomWallpaper(in);
        }

        public CustomWallpaper[] newWallpaperArray(int size) {
            return new CustomWallpaper[size];
        }

        @Override
        public CustomWallpaper createFromParcel(Parcel source) {
            return readWallpaper(source);
        }

        @Override
        public CustomWallpaper[] newArray(int size) {
            return newWallpaperArray(size);
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        
        if (!(o instanceof CustomWallpaper)) {
            return false;
        }

        CustomWallpaper other = (CustomWallpaper) o;
        // URL, state and source type are ignored. An instance with an empty or null file name
        // equals only itself, because of the identity check above.
        return !TextUtils.isEmpty(fileName) && TextUtils.equals(fileName, other.fileName);
    }
    
    @Override
    public String toString() {
        return "[ state : " + state + ", sourceType : " + sourceType + ", fileName : " + fileName + ", url : " + url + " ]";
    }
}
