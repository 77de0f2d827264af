/*
 * Lets callers send a speaker nickname for one device identified by productId and dsn. create
 * builds an immutable binder, and bindSpeaker hands its pair and the SpeakerInfo to one
 * SpeakerAcctApi shared by all binders, wrapping the callback so it may be null.
 */
package com.tencent.ai.tvs.speaker;

import com.tencent.ai.tvs.core.binding.NullSafeVoidCallback;
import com.tencent.ai.tvs.core.binding.SpeakerInfo;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.speaker.api.SpeakerAcctApi;
import com.tencent.ai.tvs.speaker.api.WupSpeakerAcctApi;

/**
 * 扬声器绑定器
 */
public final class SpeakerBinder {

    private static final class ApiHolder {
        private static SpeakerAcctApi createApi() {
            return new WupSpeakerAcctApi();
        }
    }
    /**
     * 绑定器实现用到的网络接口
     */
    private static final SpeakerAcctApi api = ApiHolder.createApi();

    private final String productId;
    private final String dsn;
    
    private SpeakerBinder(String productId, String dsn) {
        this.productId = productId;
        this.dsn = dsn;
    }
    
    /**
     * 根据产品 id 和序列号 id 创建扬声器绑定器
     * 
     * @param productId 产品 id
     * @param dsn 序列号 id
     * 
     * @return 扬声器绑定器
     */
    public static SpeakerBinder create(String productId, String dsn) {
        return new SpeakerBinder(productId, dsn);
    }
    
    /**
     * 设置音箱信息
     * 
     * @param speakerInfoToSet 音箱信息
     * @param callback 无结果回调
     */
    public void bindSpeaker(SpeakerInfo speakerInfoToSet, VoidCallback callback) {
        // The wrapper is needed because WupSpeakerAcctApi calls the callback without a null check;
        // speakerInfoToSet itself must be non-null.
        api.setSpeakerInfo(productId, dsn, speakerInfoToSet, new NullSafeVoidCallback(callback));
    }
}
