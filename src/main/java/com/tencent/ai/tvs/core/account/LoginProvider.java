package com.tencent.ai.tvs.core.account;

import com.tencent.ai.tvs.core.binding.VoidCallback;

public interface LoginProvider {

    /**
     * Login WeChat
     */
    void loginWx(VoidCallback callback);

    /**
     * Refresh Current Login.
     */
    void refreshWxLogin(VoidCallback callback);

    /**
     * Refreshes the current QQ login and reports the outcome through callback.
     */
    void refreshQqLogin(VoidCallback callback);

    /**
     * Login QQ
     *
     * This method starts {@link QQLoginActivity}, which runs the QQ login.
     */
    void loginQqOpen(VoidCallback callback);

    /**
     * Logout
     */
    void logout();

    /**
     * Query current account information.
     */
    TvsAccountInfo getAccountInfo();

    /**
     * Returns profile data (nickname, head image, platform) and no tokens.
     */
    AccountSummary getUserInfo();

    void setUnionId(String unionId);
}
