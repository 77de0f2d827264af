package com.tencent.dingdang.speakermgr.permission;

import android.app.Dialog;
import android.content.Context;

/**
 * Adds nothing to Dialog beyond a protected constructor.
 */
public class RetryDialog extends Dialog {

	protected RetryDialog(Context context) {
		super(context);
	}

}
