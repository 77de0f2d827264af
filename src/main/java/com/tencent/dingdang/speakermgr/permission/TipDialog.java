/*
 * A Dialog subclass with only a protected constructor and an empty click handler, so it acts as a
 * plain Dialog.
 */
package com.tencent.dingdang.speakermgr.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class TipDialog extends Dialog implements View.OnClickListener {

	protected TipDialog(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {

	}
}
