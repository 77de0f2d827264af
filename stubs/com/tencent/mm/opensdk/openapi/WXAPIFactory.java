// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk) together with the WeChat app: WeChat
// counts as installed, and a sign-in request is answered as the user's consent would be, with a
// newly generated code handed to the app's <package>.wxapi.WXEntryActivity. The phone's WeChat has
// one user: each code starts with that user's 16-character id, which the back end maps it to.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public final class WXAPIFactory {
    private static final String USER = UUID.randomUUID().toString().replace("-", "").substring(0, 16);

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext());
    }

    private static final class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || extras.getInt("_wxapi_command_type") != ConstantsAPI.COMMAND_SENDAUTH) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = USER + UUID.randomUUID().toString().replace("-", "");
            resp.state = ((SendAuth.Req) req).state;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            String pkg = context.getPackageName();
            context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                    .putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }
    }
}
