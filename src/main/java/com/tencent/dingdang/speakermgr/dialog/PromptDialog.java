/*
 * Adds nothing to Dialog; the protected constructor limits creation to subclasses and same-package
 * code.
 */
package com.tencent.dingdang.speakermgr.dialog;

import android.app.Dialog;
import android.content.Context;

public class PromptDialog extends Dialog {

	protected PromptDialog(Context context) {
		super(context);
	}
}
