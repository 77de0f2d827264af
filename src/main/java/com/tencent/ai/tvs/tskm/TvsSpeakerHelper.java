/*
 * Package-level helpers for MultiTerminalSync: createSpeakerSession fills a DeviceInfo2 marked as
 * a TVS_SPEAKER client, and sendMultiTerminalSync forwards a message to the shared
 * WupTskmUniAccessApi along with the account reported by the SDK's account callback.
 */
package com.tencent.ai.tvs.tskm;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.NullSafeResultCallback;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.tskm.api.TskmUniAccessApi;
import com.tencent.ai.tvs.tskm.api.WupTskmUniAccessApi;

/**
 * TVS Speaker Helper
 */
public final class TvsSpeakerHelper {
    private static TskmUniAccessApi impl = new WupTskmUniAccessApi();
    
    static void sendMultiTerminalSync(DeviceInfo2 connection, String strDomain, 
            String strIntent, String strJsonBlobInfo, ResultCallback<String> callback) {
        // The account passed may be null; the API then falls back to AccountInfoMgr, and the
        // wrapped callback lets a null caller callback through safely.
        impl.requestTskmUniAccess(connection, TvsSdk.getInstance().getAccountCallback().getAccountInfo(),
                strDomain, strIntent, strJsonBlobInfo, new NullSafeResultCallback<String>(callback));
    }
    
    static DeviceInfo2 createSpeakerSession(String productId, String dsn) {
        DeviceInfo2 deviceInfo = new DeviceInfo2();
        deviceInfo.productId = productId;
        deviceInfo.dsn = dsn;
        deviceInfo.clientType = ClientType.TVS_SPEAKER;
        deviceInfo.source = "TVSSpeaker";
        return deviceInfo;
    }
}
