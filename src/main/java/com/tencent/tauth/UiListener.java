/*
 * Callback with three outcomes: cancel, an error carrying a UiError, or completion with an untyped
 * response.
 */
package com.tencent.tauth;

/**
 * 
 * 该接口是SDK内部回调接口。
 */

public interface UiListener {

    public void onCancel();
    public void onError(UiError e);

    public void onComplete(Object response);

}
