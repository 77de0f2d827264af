package com.tencent.ai.tvs.core.binding;

/**
 * SDK 通用回调，用来接收操作成功/失败时的回调信息。
 * 
 * @param <R1> 成功返回的结果类型
 */
public interface ResultCallback<R1> {
    
    /**
     * 在无报错的状态下执行完 API 后的回调
     * 
     * @param result 成功时返回的结果
     */
    void onSuccess(R1 result);

    /**
     * 某些错误产生时的回调
     * 
     * @param errorCode 错误码
     */
    void onError(int errorCode);
}
