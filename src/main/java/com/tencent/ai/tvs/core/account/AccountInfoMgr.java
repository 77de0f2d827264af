/*
 * Keeps one process-wide copy of the signed-in account (platform, tokens, open id, qbid, expiry)
 * and mirrors it into the private "tokendata" SharedPreferences. load must run first, because it
 * sets prefs and the two app ids. After that, the write methods and clear update the fields and
 * storage together, and toAccountInfo copies the fields into a TvsAccountInfo. Stored keys are
 * split by a wx_ or qqopen_ prefix. Each write blanks the other platform's token keys that load
 * checks when no platform ordinal is saved.
 */
package com.tencent.ai.tvs.core.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.ai.tvs.env.LoginType;

/**
 * AccountInfoMgr contains all the account information SDK need.
 *
 */

public class AccountInfoMgr {

    /**
     * Null until load runs. writeWxInfo, writeQqOpenInfo and clear all dereference it, so calling
     * them before load throws NullPointerException.
     */
    private SharedPreferences prefs;

    /**
     * Null means signed out. load and the two write methods set it, and clear resets it to null.
     */
    private LoginType platform = null; // 用户的登陆方式
    private String accessToken = "";
    private String refreshToken = "";
    private String openId = "";       // wx/qq params
    private String qbId;        // qbid
    /**
     * Read from and written to storage only for QQOpen. writeWxInfo sets it in memory without
     * persisting it, and load's WX branch does not touch it, so it is 0 in a fresh process.
     */
    private long expireTime;          // qq params

    /**
     * Both app ids come from load and are returned by getAppId according to the platform. load
     * never reads them back from storage.
     */
    private String wxAppId;
    private String qqAppId;

    private String qbGuid;
    /**
     * Set only by writeWxInfo and never persisted, so it is empty after a fresh load.
     */
    private String unionId = "";
    private String scope = "";

    /**
     * Private, so the only instance is the one the holder creates.
     */
    private AccountInfoMgr() {

    }

    public static AccountInfoMgr getInstance() {
        return AccountInfoHolder.instance;
    }

    /**
     * Initialization-on-demand holder: the JVM initialises this class, and with it the instance,
     * once and thread-safely on the first getInstance call.
     */
    private static class AccountInfoHolder {
        private static final AccountInfoMgr instance = new AccountInfoMgr();
    }

    /**
     * Binds storage and app ids, then restores the current account. The platform comes from the
     * saved ordinal. When none is saved (-1), it is inferred from token keys, WX first. For
     * example, empty wx tokens with a non-empty qqopen_openid give QQOpen, which is then written
     * back. If no platform is found, the fields keep their current values (empty or null for a new
     * instance).
     */
    public void load(Context appContext, String wxAppId, String qqAppId) {
        // Uses the application context, so a caller may pass an Activity or any other Context.
        Context context = appContext.getApplicationContext();
        prefs = context.getSharedPreferences("tokendata", Context.MODE_PRIVATE);

        this.wxAppId = wxAppId;
        this.qqAppId = qqAppId;


        // -1 is the "no platform saved" marker; clear writes the same value.
        int savedPlatformOrdinal = prefs.getInt("dm_core_login_platform", -1);

        // No platform saved yet: derive it from the stored tokens
        if (savedPlatformOrdinal == -1) {
            // WX is checked before QQOpen, so WX wins if both sets of keys are non-empty.
            if (!"".equals(prefs.getString("wx_accesstoken", "")) ||
                    !"".equals(prefs.getString("wx_refreshtoken", ""))) {
                savedPlatformOrdinal = LoginType.WX.ordinal();
            } else if (!"".equals(prefs.getString("qqopen_accesstoken", "")) ||
                    !"".equals(prefs.getString("qqopen_openid", ""))) {
                savedPlatformOrdinal = LoginType.QQOpen.ordinal();
            }
            // Save back
            if (savedPlatformOrdinal != -1) {
                // Persisting the inferred ordinal means later loads read it directly and skip
                // inference until clear writes -1 again.
                prefs.edit().putInt("dm_core_login_platform", savedPlatformOrdinal).apply();
            }
        }

        // Two independent ifs. An ordinal that matches neither WX nor QQOpen leaves platform and
        // tokens unchanged.
        if (savedPlatformOrdinal == LoginType.WX.ordinal()) {
            platform = LoginType.WX;
            accessToken = prefs.getString("wx_accesstoken", "");
            refreshToken = prefs.getString("wx_refreshtoken", "");
            openId = prefs.getString("wx_openid", "");
            qbId = prefs.getString("wx_qbid", "");
        }
        if (savedPlatformOrdinal == LoginType.QQOpen.ordinal()) {
            platform = LoginType.QQOpen;
            accessToken = prefs.getString("qqopen_accesstoken", "");
            refreshToken = prefs.getString("qqopen_refreshtoken", "");
            openId = prefs.getString("qqopen_openid", "");
            qbId = prefs.getString("qqopen_qbid", "");
            // Defaults to 0 when the key is missing.
            expireTime = prefs.getLong("qqopen_expiretime", 0);
        }
    }

    public LoginType getPlatform() {
        return this.platform;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public String getOpenId() {
        return this.openId;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public String getQbId() {
        return this.qbId;
    }

    /**
     * Returns "" when signed out, because a null platform matches neither branch of
     * getAppId(LoginType).
     */
    public String getAppId() {
        return getAppId(platform);
    }

    public String getAppId(LoginType platform) {
        if (platform == LoginType.WX) {
            return this.wxAppId;
        } else if (platform == LoginType.QQOpen) {
            return this.qqAppId;
        }
        return "";
    }

    public String getQbGuid() {
        return this.qbGuid;
    }

    public String getUnionId() {
        return this.unionId;
    }

    public String getScope() {
        return this.scope;
    }


    /**
     * Switches the current account to WX by updating every field and then persisting with one
     * apply. apply updates the in-memory prefs at once and writes to disk asynchronously.
     * expireTime and unionId stay in memory only.
     */
    public void writeWxInfo(final String qbId, final String openID, final String token,
                            final String refreshToken, final long expireTime, final String unionId) {
        Logger.verbose("AccountInfoMgr", "writeWxInfo");

        this.platform = LoginType.WX;
        this.qbId = qbId;
        this.openId = openID;
        this.accessToken = token;
        this.refreshToken = refreshToken;
        this.expireTime = expireTime;
        this.unionId = unionId;

        // getAppId() runs after platform has been set to WX, so wx_appid receives wxAppId. Moving
        // the platform assignment below this line would store a different id.
        prefs.edit().putInt("dm_core_login_platform", this.platform.ordinal())
                .putString("wx_appid", getAppId())
                .putString("wx_qbid", this.qbId)
                .putString("wx_openid", this.openId)
                .putString("wx_accesstoken", this.accessToken)
                .putString("wx_refreshtoken", this.refreshToken)
                .putString("qqopen_accesstoken", "")
                .putString("qqopen_openid", "")
                .apply();
    }

    /**
     * Switches the current account to QQOpen and persists everything, including expiry. It blanks
     * wx_accesstoken and wx_refreshtoken, the two keys load uses to infer WX, as well as
     * wx_openid.
     */
    public void writeQqOpenInfo(final String qbId, final String openID, final String token,
                                final String refreshToken, final long expireTime) {
        Logger.verbose("AccountInfoMgr", "writeQQOpenInfo");

        this.platform = LoginType.QQOpen;
        this.qbId = qbId;
        this.openId = openID;
        this.accessToken = token;
        this.refreshToken = refreshToken;
        this.expireTime = expireTime;

        // As in writeWxInfo, getAppId() resolves to qqAppId only because platform was assigned
        // first.
        prefs.edit().putInt("dm_core_login_platform", this.platform.ordinal())
                .putString("qqopen_accesstoken", this.accessToken)
                .putString("qqopen_refreshtoken", this.refreshToken)
                .putString("qqopen_openid", this.openId)
                .putString("qqopen_appid", getAppId())
                .putString("qqopen_qbid", this.qbId)
                .putLong("qqopen_expiretime", this.expireTime)
                .putString("wx_accesstoken", "")
                .putString("wx_refreshtoken", "")
                .putString("wx_openid", "")
                .apply();
    }

    /**
     * Signs out by resetting the in-memory fields and writing -1 plus empty tokens for both
     * platforms. The next load therefore finds -1 and infers no platform. App ids, unionId and the
     * stored *_appid keys are left as they are.
     */
    public void clear() {
        Logger.verbose("AccountInfoMgr", "clear");

        this.platform = null;
        this.accessToken = "";
        this.refreshToken = "";
        this.openId = "";
        this.qbId = "";
        this.expireTime = 0;

        // Stores the just-reset field values ("" and 0) instead of repeating the literals.
        prefs.edit().putInt("dm_core_login_platform", -1)
                .putString("wx_accesstoken", this.accessToken)
                .putString("wx_refreshtoken", this.refreshToken)
                .putString("wx_openid", this.openId)
                .putString("wx_qbid", this.qbId)
                .putString("qqopen_accesstoken", this.accessToken)
                .putString("qqopen_refreshtoken", this.refreshToken)
                .putString("qqopen_openid", this.openId)
                .putString("qqopen_qbid", this.qbId)
                .putLong("qqopen_expiretime", this.expireTime)
                .apply();
    }

    /**
     * Builds a new TvsAccountInfo on each call. Later changes to this manager do not change the
     * fields of a snapshot already returned.
     */
    public TvsAccountInfo toAccountInfo() {
        TvsAccountInfo accountInfo = new TvsAccountInfo();
        accountInfo.setPlatform(getPlatform());
        accountInfo.setAccessToken(getAccessToken());
        accountInfo.setRefreshToken(getRefreshToken());
        accountInfo.setOpenId(getOpenId());
        accountInfo.setExpireTime(getExpireTime());
        accountInfo.setQbId(getQbId());
        accountInfo.setAppId(getAppId());
        accountInfo.setQbGuid(getQbGuid());
        accountInfo.setUnionId(getUnionId());
        accountInfo.setScope(getScope());
        return accountInfo;
    }
}
