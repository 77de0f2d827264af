/*
 * No-op UiListener, so subclasses override only the callbacks they need.
 */
package com.tencent.tauth;

public class UiListenerAdapter implements UiListener {

	@Override
	public void onComplete(Object response) {
	}

	@Override
	public void onError(UiError e) {
	}

	@Override
	public void onCancel() {
	}

}
