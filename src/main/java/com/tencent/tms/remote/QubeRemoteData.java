package com.tencent.tms.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the array IRemoteCallback.handleEventRemoteArray carries. No caller puts anything in
 * it, so it holds no fields.
 */
public class QubeRemoteData implements Parcelable {

    public static final Creator<QubeRemoteData> CREATOR = new Creator<QubeRemoteData>() {
        @Override
        public QubeRemoteData createFromParcel(Parcel in) {
            return new QubeRemoteData();
        }

        @Override
        public QubeRemoteData[] newArray(int size) {
            return new QubeRemoteData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
