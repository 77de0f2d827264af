/*
 * Snapshot of the account, filled by AccountInfoMgr.toAccountInfo and returned by
 * LoginProvider.getAccountInfo. Several fields have setters but no getters.
 */
package com.tencent.ai.tvs.core.account;

import com.tencent.ai.tvs.env.LoginType;

public class TvsAccountInfo {

    /**
     * Null when no one is signed in.
     */
    private LoginType platform = null; // 用户的登陆方式
    private String accessToken = "";
    private String refreshToken = "";
    private String openId = "";       // wx/qq params
    private long expireTime;          // qq params
    /**
     * Labelled tvsID in toString.
     */
    private String qbId;        // qbid
    private String appId;

    /**
     * Null unless setQbGuid is given a value.
     */
    private String qbGuid;
    private String unionId = "";
    private String scope = "";

    public LoginType getPlatform() {
        return platform;
    }

    public void setPlatform(LoginType platform) {
        this.platform = platform;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getOpenId() {
        return openId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getQbId() {
        return qbId;
    }

    public void setOpenId(String openID) {
        this.openId = openID;
    }

    public String getAppId() {
        return appId;
    }

    public void setQbId(String qbId) {
        this.qbId = qbId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setQbGuid(String qbGuid) {
        this.qbGuid = qbGuid;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * The returned string contains the access and refresh tokens verbatim, as well as every other
     * field.
     */
    @Override
    public String toString() {
        return "TVSAccountInfo{" +
                "platform=" + platform +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", openID='" + openId + '\'' +
                ", expireTime=" + expireTime +
                ", tvsID='" + qbId + '\'' +
                ", appId='" + appId + '\'' +
                ", qbGuid='" + qbGuid + '\'' +
                ", unionID='" + unionId + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }
}
