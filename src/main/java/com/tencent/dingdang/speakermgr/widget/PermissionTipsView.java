/*
 * Frame that fills in a permission prompt's topic and description from string resource ids. It
 * inflates nothing itself, so the two TextViews must already be its children.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.dingdang.speakermgr.R;

public class PermissionTipsView extends FrameLayout {

    public PermissionTipsView(Context context) {
        this(context, null);
    }

    public PermissionTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both ids are looked up on each call, so the matching children must already exist, and topic
     * and desc must be string resource ids.
     */
    public void setTopicAndDesc(int topic, int desc) {
        ((TextView) findViewById(R.id.tv_permission_topic)).setText(topic);
        ((TextView) findViewById(R.id.tv_permission_desc)).setText(desc);
    }
}
