/*
 * Keeps a process-wide singleton holding the current friends list and a cached profile of the
 * signed-in user. Callers replace the list through setFriendsList and look entries up by uniqueId.
 * getMyInfo builds the user's own FriendsInfo from the account and user-info managers on first use
 * or on reset, and fromJson turns one relation entry into a FriendsInfo.
 */
package com.tencent.videocall.model;

import android.text.TextUtils;

import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.account.UserInfoManager;
import com.tencent.dingdang.speakermgr.DingDangWup.QubeWupManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendsManager {
    private static final String TAG = "b";
    private List<FriendsInfo> friendsList = new ArrayList<>();

    private static FriendsManager instance;

    private FriendsManager() {
    }

    /**
     * The check and the creation both run under the class lock, so concurrent first calls get the
     * same instance.
     */
    public static FriendsManager getInstance() {
        synchronized (FriendsManager.class) {
            if (null == instance) {
                instance = new FriendsManager();
            }
            return instance;
        }
    }

    /**
     * A linear scan that returns the first match; a null list stored by setFriendsList gives null
     * instead of throwing.
     */
    public FriendsInfo findByUniqueId(String uniqueId) {
        if (friendsList == null || friendsList.isEmpty()) {
            return null;
        }

        for (FriendsInfo item : friendsList) {
            if (TextUtils.equals(item.uniqueId, uniqueId)) {
                return item;
            }
        }

        return null;
    }

    private FriendsInfo myInfo;

    public FriendsInfo getMyInfo() {
        return getMyInfo(false);
    }

    /**
     * With resetFlag false the cached object comes back unchanged after the first build; pass true
     * to pick up a changed account or nickname. Both uniqueId and openId take the account openId,
     * and the empty remark makes getDisplayName fall through to the nickname. Every call logs the
     * JSON form.
     */
    public FriendsInfo getMyInfo(boolean resetFlag) {
        if (myInfo == null || resetFlag) {
            String phoneNumber = AccountInfoMgr.getInstance().getOpenId();

            myInfo = new FriendsInfo();
            myInfo.appKey = "<APP_KEY>";
            myInfo.guid = QubeWupManager.getInstance().getGUIDStr() ;
            myInfo.uniqueId = phoneNumber;
            myInfo.openId = phoneNumber;
            myInfo.remark = "";
            myInfo.nickName = UserInfoManager.getInstance().getNickname();
            myInfo.profilePicUrl = UserInfoManager.getInstance().getHeadImgUrl();
        }
        TvsLog.debug(TAG, "getMyInfo, " + myInfo.toJson());
        return myInfo;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes are seen by
     * findByUniqueId.
     */
    public List<FriendsInfo> getFriendsList() {
        return friendsList;
    }

    public void setFriendsList(List<FriendsInfo> friendsList) {
        this.friendsList = friendsList;
    }

    /** 从好友关系条目中解析 stRelationBaseInfo */
    public static FriendsInfo fromJson(JSONObject friendsInfo) {
        if (friendsInfo == null) {
            return null;
        }
        // A missing stRelationBaseInfo becomes an empty object, so every field gets the opt
        // defaults (empty strings, 0) and a non-null input never returns null.
        JSONObject json = friendsInfo.optJSONObject("stRelationBaseInfo");
        if (json == null) {
            json = new JSONObject();
        }

        FriendsInfo info = new FriendsInfo();
        info.appKey = json.optString("strAppKey");
        info.guid = json.optString("strGuid");
        info.nickName = json.optString("strNickname");
        info.remark = json.optString("strRemark");
        info.uniqueId = json.optString("strUniqueId");
        // openId is filled from strUserId.
        info.openId = json.optString("strUserId");
        info.profilePicUrl = json.optString("strProfilePicUrl");
        info.friendType = json.optInt("iFriendType");

        return info;
    }

}
