/*
 * Registers the app with the vendor push service that matches the phone's manufacturer.
 * registerPush compares Build.MANUFACTURER case-insensitively against one literal per branch,
 * takes the first match, and does nothing when no branch matches. The OPPO and vivo paths check
 * support first, then forward a successful registration id to ThirdPushManager under the vendor's
 * tag. The HMS and MiPush paths here only start registration and log.
 */
package com.tencent.dingdang.speakermgr.home.c;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.coloros.mcssdk.PushManager;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.tencent.dingdang.speakermgr.thirdpush.ThirdPushManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushAdapter {

    public void registerPush(Context context) {
        TvsLog.info("PushAdapter", "Build.MANUFACTURER:" + Build.MANUFACTURER);
        if("".equalsIgnoreCase(Build.MANUFACTURER)) {
            registerHuawei();
        }  else if("".equalsIgnoreCase(Build.MANUFACTURER)) {
            registerXiaomi(context);
        } else if("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
            registerOppo(context);
        } else if("VIVO".equalsIgnoreCase(Build.MANUFACTURER)) {
            registerVivo(context);
        }
    }

    private void registerHuawei(){
        TvsLog.info("PushAdapter", "register huawei push");
        // Connect and getToken are issued back to back without waiting for the connect callback;
        // both callbacks only log the result code.
        HMSAgent.connect(new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                TvsLog.info("PushAdapter", "HMS connect end:" + rst);
            }
        });
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                TvsLog.info("PushAdapter", "HMS getToken end" + rtnCode);
            }
        });
    }

    private void registerXiaomi(Context context) {
        TvsLog.info("PushAdapter", "register xiaomi push");
        MiPushClient.registerPush(context, "", "");
    }

    private void registerOppo(Context context) {
        boolean isSupport = PushManager.isSupportPush(context);
        TvsLog.info("PushAdapter", "register oppo push:" + isSupport);
        if(!isSupport) {
            return;
        }
        // Exceptions from register are logged and swallowed rather than passed to the caller.
        try {
            // The SDK callback class is written fully qualified because its simple name clashes
            // with this class.
            PushManager.getInstance().register(context, "", "", new com.coloros.mcssdk.callback.PushAdapter(){
                @Override
                public void onRegister(int i, String s) {
                    super.onRegister(i, s);
                    TvsLog.info("PushAdapter", "oppopush onRegister responseCode:" + i + ", registerID:" + s);
                    // Response code 0 is taken as success; only then is the registration id
                    // forwarded under the "OPPO" tag.
                    if(i == 0) {
                        ThirdPushManager.getInstance().registerPushToken("OPPO", s);
                    }
                }
            });
        } catch (Exception e) {
            TvsLog.info("PushAdapter", "register oppo push catch Exception:" + e);
            e.printStackTrace();
        }
    }

    private void registerVivo(final Context context) {
        boolean isSupport = PushClient.getInstance(context).isSupport();
        TvsLog.info("PushAdapter", "register vivo push:" + isSupport);
        if(!isSupport) {
            return;
        }
        // initialize runs before turnOnPush. The context is final so the callback can reach the
        // same PushClient to read the regId.
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
                // States 0 and 1 both count as success; any other state is logged as a failure and
                // stops here.
                if(i != 0 && i != 1) {
                    TvsLog.info("PushAdapter", "open vivo push failed:" + i);
                    return;
                }
                TvsLog.info("PushAdapter", "open vivo push success:" + i);
                String regId = PushClient.getInstance(context).getRegId();
                TvsLog.info("PushAdapter", "get vivo push regId:" + regId);
                // An empty or null regId is not forwarded.
                if(!TextUtils.isEmpty(regId)) {
                    ThirdPushManager.getInstance().registerPushToken("VIVO", regId);
                }
            }
        });
    }
}
