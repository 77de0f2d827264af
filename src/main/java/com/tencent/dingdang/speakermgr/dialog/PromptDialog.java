package com.tencent.dingdang.speakermgr.dialog;

import android.app.Dialog;

/**
 * Protected constructor, so an instance exists only through a subclass.
 */
public class PromptDialog extends Dialog {

	protected PromptDialog() {
		super(null);
	}
}
