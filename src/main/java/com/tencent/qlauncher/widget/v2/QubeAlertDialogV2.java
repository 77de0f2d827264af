/*
 * A DialogFragment that puts a prebuilt content layout into a themed Dialog and forwards dismiss,
 * cancel, show and key events to optional listeners. Dismissal depends on the host
 * StateCachedFragmentActivity's isDestroying() flag. The static dismissFromActivity lets that
 * activity close a dialog registered under the tag "qube_alert_dialog_v2" from its pause, stop and
 * save-state callbacks, before it sets that flag. The inner CustomDialog cancels the dialog on
 * touches outside the bounds of dialogContainer, widened by the window touch slop.
 */
package com.tencent.qlauncher.widget.v2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qlauncher.home.StateCachedFragmentActivity;
import com.tencent.tms.utils.ResourcesUtil;
import com.tencent.tms.utils.SmartBarUtils;

@SuppressLint("ValidFragment")
@TargetApi(11)
public class QubeAlertDialogV2 extends DialogFragment {
	private static int defaultStyleId = -1;

	private Context context = null;
	private Resources resources = null;

	private int styleId = 0;
	/**
	 * This field and DialogFragment's own isCancelable() must both be true before an outside touch
	 * cancels the dialog.
	 */
	private boolean cancelable = true;

	private boolean showTitle = false;
	private boolean showButtons = false;

	// 对话框根布局
	private RelativeLayout contentLayout = null;

	// 标题栏
	private ImageView iconView = null;

	// 对话框
	private LinearLayout dialogContainer = null;
	private LinearLayout.LayoutParams containerParams = null;
	private TextView titleView = null;
	private EditText inputView = null;
	private TextView messageView = null;
	private CheckBox checkBox = null;
	private ListView listView = null;

	// 定制对话框内容
	private ViewGroup customViewContainer = null;

	// 按钮栏
	private ViewGroup buttonContainer = null;

	// 对话框事件
	private DialogInterface.OnDismissListener dismissListener = null;
	private DialogInterface.OnCancelListener cancelListener = null;
	private DialogInterface.OnShowListener showListener = null;
	private DialogInterface.OnKeyListener keyListener = null;

	private int titleResId = 0;
	private int messageResId = 0;

	// 点击后关闭对话框
	private final View.OnClickListener dismissClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			QubeAlertDialogV2.this.dismiss();
		}
	};

	public QubeAlertDialogV2() {
		super();

		styleId = ResourcesUtil.getStyleId(getActivity(), "QubeAlertDlgV2Style");
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

	/**
	 * Returns true when the touch lies beyond dialogContainer's edges by more than the scaled
	 * window touch slop. For example, with left 100 and slop 16, only x below 84 counts as outside
	 * on that side. If dialogContainer is null, every touch counts as outside.
	 */
	private boolean isTouchOutside(Context context, MotionEvent event) {
		boolean result = false;

		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = 0;
		ViewConfiguration vc = ViewConfiguration.get(context);
		if (vc != null) {
			slop = vc.getScaledWindowTouchSlop();
		}

			if (dialogContainer != null) {
				result =
						(x < (dialogContainer.getLeft() - slop)) || (y < (dialogContainer.getTop() - slop))
								|| (x > (dialogContainer.getRight() + slop))
								|| (y > (dialogContainer.getBottom() + slop));
			} else {
				result = true;
			}

		return result;
	}

	/**
	 * Reuses the containerParams field when it is set; otherwise it builds params with the width
	 * from the "alertdialog_v2_width" lookup and wrap-content height. In both cases the gravity is
	 * forced to CENTER.
	 */
	private LinearLayout.LayoutParams createContainerParams() {
		LinearLayout.LayoutParams containerParams = this.containerParams;
		if (containerParams == null) {
			containerParams = new LinearLayout.LayoutParams(
					ResourcesUtil.getDimenId(context, "alertdialog_v2_width"),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		containerParams.gravity = Gravity.CENTER;

		return containerParams;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CustomDialog dialog = new CustomDialog(getActivity(), this.styleId);

		Context context = this.context;
		// The content is attached only when the `context` field is a StateCachedFragmentActivity
		// that is not being destroyed; otherwise the dialog is returned with no content view,
		// though the listeners below are still applied.
		if (context != null && context instanceof StateCachedFragmentActivity
				&& !((StateCachedFragmentActivity) context).isDestroying()) {
			RelativeLayout wrapperLayout = new RelativeLayout(this.context);
			wrapperLayout.addView(contentLayout, createContainerParams());

			dialog.setContentView(wrapperLayout);
		}

		// This runs as soon as the dialog object is built, before it is on screen.
		if (showListener != null) {
			showListener.onShow(dialog);
		}

		if (keyListener != null) {
			dialog.setOnKeyListener(keyListener);
		}

		return dialog;
	}

	public void dismiss() {
		// The cast requires the host to be a StateCachedFragmentActivity, or a ClassCastException
		// is thrown. Dismissal is skipped while the host is being destroyed or finishing.
		if (getActivity() != null && !((StateCachedFragmentActivity) getActivity()).isDestroying()
				&& !isActivityFinishing()) {
			super.dismiss();
		}
	}

	public void dismissWithoutAnimation() {
		if (getActivity() != null && !((StateCachedFragmentActivity) getActivity()).isDestroying()) {
			if (getDialog() != null) {
				// A window animation of 0 turns off the exit animation so the dialog disappears
				// immediately; unlike dismiss(), this path does not check isActivityFinishing().
				getDialog().getWindow().setWindowAnimations(0);
			}
			super.dismiss();
		}
	}

	// 窗口关闭时强制调用dismiss
	public static void dismissFromActivity(StateCachedFragmentActivity stateCachedFragmentActivity) {
		// Finds the dialog by the tag "qube_alert_dialog_v2", so only a dialog shown under that
		// tag is closed. The whole call is a no-op once the activity reports isDestroying().
		if (stateCachedFragmentActivity != null
				&& !stateCachedFragmentActivity.isDestroying()) {
			FragmentManager fm =
					stateCachedFragmentActivity.getFragmentManager();
			if (fm != null) {
				Fragment fragment =
						fm.findFragmentByTag("qube_alert_dialog_v2");

				if (fragment != null) {
					if (!stateCachedFragmentActivity.isDestroying()) {
						((QubeAlertDialogV2) fragment).dismissWithoutAnimation();
					}
				}
			}
		}
	}

	// 判断宿主Activity是否准备结束
	private boolean isActivityFinishing() {
		// Starts as true, so a missing host or a non-Activity host counts as finishing and blocks
		// dismiss().
		boolean result = true;

		Context context = getActivity();
		if (context instanceof Activity) {
			result = ((Activity) context).isFinishing();
		}

		return result;
	}

	private class CustomDialog extends Dialog {
		public CustomDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			SmartBarUtils.hide(getWindow().getDecorView());
			
			super.onCreate(savedInstanceState);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only an ACTION_DOWN outside the container cancels the dialog. cancel() reaches
			// cancelListener through the fragment's onCancel, and the event is consumed; every
			// other touch goes to the default Dialog handling.
			if (QubeAlertDialogV2.this.cancelable && isShowing()) {
				if (QubeAlertDialogV2.this.isCancelable()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (isTouchOutside(getContext(), event)) {
							this.cancel();
							return true;
						}
					}
				}
			}

			return super.onTouchEvent(event);
		}
	}
}
