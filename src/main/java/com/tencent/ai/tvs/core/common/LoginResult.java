package com.tencent.ai.tvs.core.common;

/**
 * What AppLogicServer.manageAcct answers for a login or a refresh; absent fields stay empty.
 */
public class LoginResult {
    public String loginType;
    public String tvsId;
    public String openId;
    public String accessToken;
    public String refreshToken;
    public long expireTime;
    public String unionId;
    public String headImgUrl;
    public String nickName;
    public int sex;
    public String phoneNumber;
}
