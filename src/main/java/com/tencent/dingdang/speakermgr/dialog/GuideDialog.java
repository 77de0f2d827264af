/*
 * A guide dialog with an image, a line of text, one action button and a close button, using the
 * CustomDialog style by default. Setters return the dialog so calls can be chained before show().
 * The close button dismisses the dialog, while the action button only runs the listener it is
 * given.
 */
package com.tencent.dingdang.speakermgr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.dingdang.speakermgr.R;

public class GuideDialog extends Dialog {

	private ImageView image;
	private TextView text;
	private Button button;

	public GuideDialog(Context context) {
		this(context, R.style.CustomDialog);
	}

	public GuideDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_guide);

		image = (ImageView) findViewById(R.id.dialog_img);
		text = (TextView) findViewById(R.id.dialog_text);
		button = (Button) findViewById(R.id.dialog_button);

		// The close button is wired here at construction and needs no setup from callers.
		ImageButton closeButton = (ImageButton) findViewById(R.id.dialog_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public GuideDialog setText(int resId) {
		// A resource id of 0 or below is ignored and the layout's default text stays, so callers
		// can pass 0 to mean "keep default".
		if (resId > 0) {
			text.setText(resId);
		}

		return this;
	}

	public GuideDialog setButtonText(int resId) {
		if (resId > 0) {
			button.setText(resId);
		}

		return this;
	}

	/**
	 * The listener replaces any earlier one and does not dismiss the dialog, so it must call
	 * dismiss() itself if the dialog should close.
	 */
	public GuideDialog setButtonClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);

		return this;
	}
}
