/*
 * Fetches the signed-in user's simple profile asynchronously, using the token held by the base
 * class.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;
import com.tencent.open.utils.HttpUtils;
import com.tencent.open.utils.OpenUtils;
import com.tencent.tauth.UiListener;

public class SimpleUserInfo extends BaseApi
{

  public SimpleUserInfo(Context context, QQToken token)
  {
    super(token);
  }

  public void requestUserInfo(UiListener listener) {
    Bundle params = buildParams();
    ApiListener apiListener = new BaseApi.ApiListener(listener);
    // Sends a GET to the simple-userinfo endpoint with parameters from buildParams; the wrapped
    // listener receives the result later, not this method.
    HttpUtils.requestAsync(this.token, OpenUtils.getContext(), "user/get_simple_userinfo", params, "GET", apiListener);
  }
}
