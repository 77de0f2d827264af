// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the app's handle on WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();
}
