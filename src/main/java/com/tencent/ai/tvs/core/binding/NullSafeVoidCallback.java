/*
 * Wraps a possibly null VoidCallback so network code can call onSuccess and onError
 * unconditionally; each call reaches the delegate when one was given and is dropped otherwise,
 * which SpeakerBinder relies on.
 */
package com.tencent.ai.tvs.core.binding;

/**
 * 对无结果回调的代理，代理实现为 null 时忽略回调
 */
public class NullSafeVoidCallback implements VoidCallback {

    private final VoidCallback delegate;

    /**
     * 构造实例
     * 
     * @param delegate 代理实现，允许为 null
     */
    public NullSafeVoidCallback(VoidCallback delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public void onSuccess() {
        VoidCallback delegate = this.delegate;
        if (delegate != null) {
            delegate.onSuccess();
        }
    }

    @Override
    public void onError(int errorCode) {
        VoidCallback delegate = this.delegate;
        if (delegate != null) {
            delegate.onError(errorCode);
        }
    }
}
