/*
 * Models one contact as public string fields plus an integer type, and identifies it by uniqueId
 * alone for equality and hashing. It can be passed between Android components as a Parcelable,
 * written to a JSON string of its identity fields, and reduced to a display name that falls back
 * from remark to nickname to uniqueId.
 */
package com.tencent.videocall.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsInfo implements Parcelable {
    public String appKey;
    public String guid;
    public String nickName;
    public String remark;
    public String uniqueId;
    public String openId;
    public String profilePicUrl;
    public int friendType;

    public FriendsInfo() {
    }

    /**
     * Only uniqueId is compared, so two objects with different nicknames but the same uniqueId are
     * equal, and two with null uniqueId are also equal; subclasses inherit this rule.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FriendsInfo)) {
            return false;
        }

        FriendsInfo other = (FriendsInfo) obj;
        return TextUtils.equals(uniqueId, other.uniqueId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so hash-based collections stay
        // consistent with equals.
        return uniqueId == null ? 0 : uniqueId.hashCode();
    }

    @Override
    public String toString() {
        return nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, because
        // fields are read back by position and not by name.
        dest.writeString(appKey);
        dest.writeString(uniqueId);
        dest.writeString(nickName);
        dest.writeString(remark);
        dest.writeString(guid);
        dest.writeString(openId);
        dest.writeString(profilePicUrl);
        dest.writeInt(friendType);
    }

    protected FriendsInfo(Parcel in) {
        appKey = in.readString();
        uniqueId = in.readString();
        nickName = in.readString();
        remark = in.readString();
        guid = in.readString();
        openId = in.readString();
        profilePicUrl = in.readString();
        friendType = in.readInt();
    }

    public static final Creator<FriendsInfo> CREATOR = new Creator<FriendsInfo>() {
        @Override
        public FriendsInfo createFromParcel(Parcel in) {
            return new FriendsInfo(in);
        }

        @Override
        public FriendsInfo[] newArray(int size) {
            return new FriendsInfo[size];
        }
    };

    /**
     * Emits only the six string identity fields, leaving out profilePicUrl and friendType; a null
     * field is absent from the output because JSONObject.put with a null value removes the key.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", appKey);
            json.put("guid", guid);
            json.put("nickName", nickName);
            json.put("remark", remark);
            json.put("openId", openId);
            json.put("uniqueId", uniqueId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /** 显示名：优先备注，其次昵称，最后 uniqueId */
    public String getDisplayName() {
        // Empty strings count as missing here, so a remark of "" with nickname "Ann" yields "Ann";
        // the result can still be null when all three are null or empty.
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        } else if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        } else {
            return uniqueId;
        }
    }

}
