/*
 * Base activity for settings screens that also listens for page changes. A back press pops the
 * fragment back stack and closes the activity with an exit animation once the stack is empty. A
 * page change to index 0 closes it right away, without that animation. The exit animation resource
 * is looked up by name on first use and kept in a field.
 */
package com.tencent.settings.fragment;

import android.os.Bundle;

import com.tencent.qlauncher.home.StateCachedFragmentActivity;
import com.tencent.settings.SettingPagedView;
import com.tencent.tms.utils.ResourcesUtil;
import com.tencent.tms.utils.SmartBarUtils;

public abstract class BaseSettingActivity extends StateCachedFragmentActivity implements
		SettingPagedView.PageChangeListener {

	private int exitAnimId;

	public BaseSettingActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the bar is hidden before any superclass setup.
		SmartBarUtils.hide( getWindow().getDecorView());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		try {
			getFragmentManager().popBackStackImmediate();
			// The activity finishes only when the pop left no entries; if popping throws (for
			// example, IllegalStateException after state is saved), it finishes anyway.
			if (getFragmentManager().getBackStackEntryCount() <= 0) {
				finishWithAnimation();
			}
		} catch (Exception e) {
			finishWithAnimation();
		}
	}

	@Override
	public void onPageChanged(int pageIndex) {
		if (pageIndex == 0) {
			finish();
		}
	}

	public void finishWithAnimation() {
		finish();
		// Must follow finish(); 0 means no enter animation for the screen that is revealed.
		overridePendingTransition(0, getExitAnimId());
	}

	// Looked up lazily and cached once resolved
	private int getExitAnimId() {
		// A lookup result of 0 or less is not cached, so the lookup repeats on the next call.
		if (exitAnimId <= 0) {
			exitAnimId = ResourcesUtil.getAnimId(this,
					"launcher_settings_activity_exit");
		}
		return exitAnimId;
	}

}
