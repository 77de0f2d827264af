/*
 * A Dialog subclass that, on show, hides its title and message views when their text is empty and
 * shows them otherwise; its click handler does nothing.
 */
package com.tencent.dingdang.speakermgr.permission;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 通用确认弹窗,包含列表
 */
public class ConfirmListDialog extends Dialog implements View.OnClickListener {

	private TextView message;
	private TextView title;

	protected ConfirmListDialog(Context context) {
		super(context);
	}

	@Override
	public void show() {
		// Visibility is worked out from the current text on each show() call, so text changed
		// after showing does not update visibility until the next show().
		if (TextUtils.isEmpty(title.getText().toString())) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(message.getText().toString())) {
			message.setVisibility(View.GONE);
		} else {
			message.setVisibility(View.VISIBLE);
		}
		super.show();
	}

	@Override
	public void onClick(View v) {

	}

}
