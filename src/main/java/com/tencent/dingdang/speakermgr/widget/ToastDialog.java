package com.tencent.dingdang.speakermgr.widget;

import android.app.Dialog;

/**
 * The protected constructor limits creation to subclasses and this package.
 */
public class ToastDialog extends Dialog{
	protected ToastDialog() {
		super(null);
	}
}
