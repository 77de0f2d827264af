/*
 * Builds a ConfirmDialog from string resource ids that cannot be cancelled, and wires its two
 * buttons so that each one dismisses the dialog and then runs an optional callback.
 */
package com.tencent.dingdang.speakermgr.permission;

import android.app.Dialog;
import android.content.Context;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.dialog.ConfirmDialog;

public class ConfirmDialogBuilder {

	public static ConfirmDialog createConfirmDialog(Context mActivity, int titleResId,
			int messageResId, int posBtnResId, int cancelBtnResId,
			final Runnable runPositive, final Runnable runNegative, boolean isRichTextMsg, int richTextColorId) {
		final ConfirmDialog dialog = new ConfirmDialog(mActivity,
				R.style.ToastDialog);
		dialog.setTitleText(titleResId);
		// With back-key cancel and outside-touch cancel both turned off, the user closes the
		// dialog through the two buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setDescription(mActivity.getString(messageResId), isRichTextMsg, richTextColorId);
		dialog.setPositiveText(posBtnResId);
		dialog.setNegativeText(cancelBtnResId);
		dialog.setButtonListener(new ConfirmDialog.ButtonListener() {
			@Override
			public void onPositive(Dialog dialog) {
				// Dismissing first means a callback that opens another dialog or screen does so
				// after this one is gone; a null runnable just closes the dialog.
				dialog.dismiss();
				if (null != runPositive) {
					runPositive.run();
				}
			}

			@Override
			public void onNegative(Dialog dialog) {
				dialog.dismiss();
				if (null != runNegative) {
					runNegative.run();
				}
			}
		});

		return dialog;
	}
}
