/*
 * Wraps a possibly null ResultCallback so callers can invoke onSuccess and onError without
 * checking; each call is forwarded unchanged when a delegate exists and silently dropped when it
 * is null.
 */
package com.tencent.ai.tvs.core.binding;

/**
 * 对有结果回调的代理，代理实现为 null 时忽略回调
 * 
 * @param <T> 成功的结果的类型
 */
public class NullSafeResultCallback<T> implements ResultCallback<T> {

    private final ResultCallback<T> delegate;
    
    /**
     * 构造实例
     * 
     * @param delegate 代理实现，允许为 null
     */
    public NullSafeResultCallback(ResultCallback<T> delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public void onSuccess(T result) {
        ResultCallback<T> delegate = this.delegate;
        if (delegate != null) {
            delegate.onSuccess(result);
        }
    }

    @Override
    public void onError(int errorCode) {
        ResultCallback<T> delegate = this.delegate;
        if (delegate != null) {
            delegate.onError(errorCode);
        }
    }
}
