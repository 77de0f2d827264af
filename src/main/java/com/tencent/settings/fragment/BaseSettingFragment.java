/*
 * Base fragment for settings pages. When the host activity is a ReservedStateHeightActivity, it
 * pushes the root view down by the status bar height so the content sits below the status bar. If
 * the view sits in a FrameLayout, that height becomes its top margin. Otherwise it replaces the
 * view's top padding and keeps the left, right and bottom padding as they were.
 */
package com.tencent.settings.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qlauncher.home.ReservedStateHeightActivity;
import com.tencent.settings.SettingPagedView;
import com.tencent.tms.qube.display.QubeDisplayManager;

public abstract class BaseSettingFragment extends Fragment implements SettingPagedView.PageChangeListener {

	private long lastUpdateTime = 0;
	private boolean initialized = false;

	public BaseSettingFragment() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// while we have setted transtate, everypage should set its margintop
		// accroding to its root view
		super.onViewCreated(view, savedInstanceState);
		// Nothing is adjusted for other host activities, or when the view or activity is null.
		if ((view != null) && (getActivity() != null) && (getActivity() instanceof ReservedStateHeightActivity)) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if ((lp != null) && (lp instanceof FrameLayout.LayoutParams)) {
				((FrameLayout.LayoutParams) lp).topMargin = QubeDisplayManager
						.getInstance(getActivity()).getStatusbarHeight();
			} else {
				// Fallback for any non-FrameLayout params, including null: existing top padding is
				// overwritten, not added to.
				view.setPadding(view.getPaddingLeft(), QubeDisplayManager
						.getInstance(getActivity()).getStatusbarHeight(), view.getPaddingRight(),
						view.getPaddingBottom());
			}
		}
	}

}
