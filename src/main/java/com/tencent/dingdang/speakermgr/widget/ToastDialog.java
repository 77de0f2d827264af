/*
 * A Dialog subclass whose only member is a protected constructor.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.app.Dialog;
import android.content.Context;

public class ToastDialog extends Dialog{
	protected ToastDialog(Context context) {
		super(context);
	}
}
