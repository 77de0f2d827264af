/*
 * Declares account authentication: logging in with a platform and its credentials, refreshing the
 * stored login, and setting a user's profile info. Each operation answers through a callback
 * rather than a return value.
 */
package com.tencent.ai.tvs.core.account.auth;

import com.tencent.ai.tvs.core.account.AccountSummary;
import com.tencent.ai.tvs.core.common.LoginResult;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.env.LoginType;

public interface AccountAuthService {

    void login(LoginType loginType, String code, String accId, String token, ResultCallback<LoginResult> callback);

    void refresh(ResultCallback<LoginResult> callback);

    void setUserInfo(String openId, AccountSummary accountSummary, VoidCallback callback);
}
