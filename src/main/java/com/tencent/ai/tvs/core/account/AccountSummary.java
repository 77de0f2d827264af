/*
 * Plain holder for the signed-in user's display data, filled by DefaultLoginProvider.getUserInfo.
 * Only platform, nickname and head image URL can be read back.
 */
package com.tencent.ai.tvs.core.account;

public class AccountSummary {

    private int platform = -1; // 0: wx  1: qq open
    private String nickname = "";
    private String headImgUrl = "";
    /**
     * -1 until set. It receives UserInfoManager's login type unchanged.
     */
    private int loginType = -1;
    private String unionId = "";

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
