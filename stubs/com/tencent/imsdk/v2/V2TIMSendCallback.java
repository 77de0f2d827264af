package com.tencent.imsdk.v2;

/** Stand-in for the IM SDK's send callback. */
public interface V2TIMSendCallback<T> {
    void onProgress(int progress);

    void onSuccess(T t);

    void onError(int code, String desc);
}
