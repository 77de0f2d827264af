/*
 * A Dialog that writes its title text into a message view and spins its icon with a rotate
 * animation while shown: show() starts the spin after the dialog appears and dismiss() clears it
 * after the dialog closes.
 */
package com.tencent.dingdang.speakermgr.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

	private TextView messageView;
	private ImageView iconView;

	private RotateAnimation rotateAnimation;

	protected LoadingDialog(Context context) {
		super(context);
	}

	@Override
	public void setTitle(CharSequence title) {
		messageView.setText(title);
	}

	@Override
	public void setTitle(int resId) {
		// Turns the resource into text and goes through the CharSequence overload, so both
		// setTitle forms write to the message view.
		setTitle(getContext().getResources().getText(resId));
	}

	@Override
	public void show() {
		super.show();
		startLoadingAnimation();
	}

	private void startLoadingAnimation() {
		iconView.startAnimation(rotateAnimation);
	}

	private void stopLoadingAnimation() {
		iconView.clearAnimation();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		stopLoadingAnimation();
	}
}
