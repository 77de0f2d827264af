package com.tencent.dingdang.speakermgr.permission;

import android.app.Dialog;

/**
 * Adds nothing to Dialog beyond a protected no-argument constructor.
 */
public class RetryDialog extends Dialog {

	protected RetryDialog() {
		super(null);
	}

}
