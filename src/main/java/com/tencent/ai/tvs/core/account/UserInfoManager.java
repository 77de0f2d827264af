/*
 * Holds the signed-in user's nickname and head image URL in memory and persists them per platform
 * in two private SharedPreferences files. It reads the current platform from AccountInfoMgr, so
 * AccountInfoMgr.load must run before load here. writeInfo and clear also need load first, for the
 * prefs. Login type and union id live only in memory.
 */
package com.tencent.ai.tvs.core.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.ai.tvs.env.LoginType;

/**
 * UserInfoManager contains user info of LoginProvider.
 *
 */

public class UserInfoManager {

    private String nickname = ""; // user nickname
    private String headImgUrl = "";// user head photo
    /**
     * -1 until writeInfo sets it; it is neither persisted nor reset by clear.
     */
    private int loginType = -1;
    private String unionId = "";

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getHeadImgUrl() {
        return this.headImgUrl;
    }

    public String getNickname() {
        return this.nickname;
    }

    /**
     * Null until load; writeInfo and clear dereference them.
     */
    private SharedPreferences wxPrefs;
    private SharedPreferences qqPrefs;

    public static UserInfoManager getInstance() {
        return UserInfoHolder2.instance;
    }

    private static class UserInfoHolder2 {
        private static final UserInfoManager instance = new UserInfoManager();
    }

    /**
     * Restores only nickname and image URL, from the file for the current platform. With no
     * platform, or one other than WX or QQOpen, both keep their current values.
     */
    public void load(Context appContext) {
        Context context = appContext.getApplicationContext();
        wxPrefs = context.getSharedPreferences("wxuserdata", Context.MODE_PRIVATE);
        qqPrefs = context.getSharedPreferences("qqopenuserdata", Context.MODE_PRIVATE);


        if (AccountInfoMgr.getInstance().getPlatform() == LoginType.WX) {
            this.nickname = wxPrefs.getString("wx_nickname", "");
            this.headImgUrl = wxPrefs.getString("wx_headimgurl", "");
        }
        if (AccountInfoMgr.getInstance().getPlatform() == LoginType.QQOpen) {
            this.nickname = qqPrefs.getString("qqopen_nickname", "");
            this.headImgUrl = qqPrefs.getString("qqopen_headimgurl", "");
        }
    }

    public void writeInfo(String headimgurl, String nickname, int loginType, String unionID) {
        Logger.verbose("UserInfoManager", "writeInfo");

        // Writes are dropped while signed out, so nothing is stored without a platform.
        if (AccountInfoMgr.getInstance().getPlatform() == null) {
            Logger.info("UserInfoManager", "writeInfo: Not login!");
            return;
        }

        this.headImgUrl = headimgurl;
        this.nickname = nickname;
        this.loginType = loginType;
        this.unionId = unionID;

        if (AccountInfoMgr.getInstance().getPlatform() == LoginType.WX) {
            wxPrefs.edit().putString("wx_headimgurl", this.headImgUrl)
                    .putString("wx_nickname", this.nickname)
                    .apply();
        } else {
            qqPrefs.edit().putString("qqopen_headimgurl", this.headImgUrl)
                    .putString("qqopen_nickname", this.nickname)
                    .apply();
        }
    }

    /**
     * Blanks the nickname and image URL in both files whatever the platform; login type and
     * unionId are kept.
     */
    public void clear() {
        Logger.verbose("UserInfoManager", "clear");
        this.nickname = "";
        this.headImgUrl = "";
        wxPrefs.edit().putString("wx_nickname", this.nickname)
                .putString("wx_headimgurl", this.headImgUrl)
                .apply();
        qqPrefs.edit().putString("qqopen_nickname", this.nickname)
                .putString("qqopen_headimgurl", this.headImgUrl)
                .apply();
    }

}
