/*
 * A DobbyFrameLayout with nothing added; the three-argument constructor ignores defStyleAttr and
 * calls the two-argument one.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DobbyPage extends DobbyFrameLayout {

	public DobbyPage(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public DobbyPage(final Context context, final AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

}
