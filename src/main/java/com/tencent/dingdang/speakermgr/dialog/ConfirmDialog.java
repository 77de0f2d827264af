/*
 * A confirmation dialog whose title, description and two buttons are filled in through setters.
 * show() then hides each part whose text is empty. The divider between the buttons appears only
 * when both buttons have text. Button taps are forwarded to the ButtonListener together with the
 * dialog itself, and the dialog does not dismiss on its own. Setters should run before show(),
 * because visibility is worked out only there.
 */
package com.tencent.dingdang.speakermgr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.dingdang.speakermgr.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private TextView descView;
	private TextView positiveButton;
	private TextView negativeButton;
	private ButtonListener buttonListener;

	private View divider;

	public ConfirmDialog(Context context) {
		super(context);
		init();
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch outside the dialog does not close it, so the user has to answer through a button
		// or the back key.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.confirm_dialog);

		// The width is 90% of the visible display frame measured when the dialog is constructed; a
		// 1080 px wide frame gives 972 px. The height wraps the content.
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = (int) (rect.width() * 0.9f);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);

		titleView = (TextView) findViewById(R.id.confirm_dialog_title);
		descView = (TextView) findViewById(R.id.confirm_dialog_desc);
		divider = findViewById(R.id.btn_split);
		positiveButton = (TextView) findViewById(R.id.confirm_dialog_positive_button);
		negativeButton = (TextView) findViewById(R.id.confirm_dialog_negative_button);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}

	@Override
	public void show() {

		// Each part is judged by its current text: an empty string removes it from the layout with
		// GONE rather than leaving a blank gap.
		if (TextUtils.isEmpty(titleView.getText().toString())) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(descView.getText().toString())) {
			descView.setVisibility(View.GONE);
		} else {
			descView.setVisibility(View.VISIBLE);
		}

		// Counts the buttons that have text so the divider can be shown only when two buttons sit
		// side by side.
		int count = 0;
		if (TextUtils.isEmpty(positiveButton.getText().toString())) {
			positiveButton.setVisibility(View.GONE);
		} else {
			count++;
			positiveButton.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(negativeButton.getText().toString())) {
			negativeButton.setVisibility(View.GONE);
		} else {
			count++;
			negativeButton.setVisibility(View.VISIBLE);
		}

		if (count == 2) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}

		super.show();
	}

	public void setButtonListener(ButtonListener listener) {
		this.buttonListener = listener;
	}

	public void setTitleText(int resId) {
		titleView.setText(resId);
	}

	public void setTitleText(CharSequence text) {
		titleView.setText(text);
	}

	public void setDescription(CharSequence text) {
		descView.setText(text);
	}

	/**
	 * With isHtml set, the text is parsed as HTML and LinkMovementMethod makes its links tappable.
	 * The view is clickable only in that case, and the gravity applies to both modes.
	 */
	public void setDescription(String desc, boolean isHtml, int gravity) {
		if (isHtml) {
			descView.setText(Html.fromHtml(desc));
			descView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			descView.setText(desc);
		}

		descView.setClickable(isHtml);
		descView.setGravity(gravity);
	}

	public void setPositiveText(final int resId) {
		positiveButton.setText(resId);
	}

	public void setNegativeText(final int resId) {
		negativeButton.setText(resId);
	}

	@Override
	public void onClick(View v) {
		// Neither branch dismisses the dialog; the listener decides, and with no listener set the
		// buttons do nothing.
		switch (v.getId()) {
			case R.id.confirm_dialog_positive_button:
				if (null != buttonListener) {
					buttonListener.onPositive(this);
				}
				break;
			case R.id.confirm_dialog_negative_button:
				if (null != buttonListener) {
					buttonListener.onNegative(this);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Callbacks receive the dialog so a single listener can dismiss or inspect whichever dialog
	 * was tapped.
	 */
	public interface ButtonListener {

		void onPositive(Dialog dialog);

		void onNegative(Dialog dialog);

	}

}
