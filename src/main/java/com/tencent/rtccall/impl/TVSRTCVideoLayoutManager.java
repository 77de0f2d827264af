package com.tencent.rtccall.impl;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.rtccall.api.VideoViewEvents;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The video views of the call, one TVSRTCVideoLayout a user, in one view that the call screens
 * move into their containers. A remote user fills the view and the own preview floats small at
 * the top right above it; alone, the own preview fills the view.
 */
public class TVSRTCVideoLayoutManager extends RelativeLayout {
    private final Map<String, TVSRTCVideoLayout> layouts = new LinkedHashMap<>();
    private String selfUserId;
    private VideoViewEvents.FullVideoClickListener fullViewClickListener;
    private View.OnClickListener floatViewClickListener;

    public TVSRTCVideoLayoutManager(Context context) {
        super(context.getApplicationContext());
    }

    /** Starts over with no views and no own user (the home monitor shows the remote only). */
    public void initView(Context context) {
        recycleAllVideoViews();
        selfUserId = null;
    }

    /** Also makes the own layout, which the local preview then draws into. */
    public void setMySelfUserId(String userId) {
        selfUserId = userId;
        if (userId != null && findCloudVideoLayout(userId) == null) {
            allocCloudVideoView(userId);
        }
    }

    public TVSRTCVideoLayout findCloudVideoLayout(String userId) {
        return userId == null ? null : layouts.get(userId);
    }

    public TVSRTCVideoLayout allocCloudVideoView(String userId) {
        TVSRTCVideoLayout layout = new TVSRTCVideoLayout(getContext());
        layouts.put(userId, layout);
        addView(layout);
        arrange();
        return layout;
    }

    public void recycleCloudVideoView(String userId) {
        TVSRTCVideoLayout layout = layouts.remove(userId);
        if (layout != null) {
            removeView(layout);
            arrange();
        }
    }

    public void recycleAllVideoViews() {
        layouts.clear();
        removeAllViews();
    }

    public void addFullViewClickListener(VideoViewEvents.FullVideoClickListener listener) {
        fullViewClickListener = listener;
        arrange();
    }

    public void addFloatViewClickListener(View.OnClickListener listener) {
        floatViewClickListener = listener;
        arrange();
    }

    private void arrange() {
        TVSRTCVideoLayout self = findCloudVideoLayout(selfUserId);
        boolean selfFloats = self != null && layouts.size() > 1;
        int floatWidth = getResources().getDisplayMetrics().widthPixels / 4;
        for (TVSRTCVideoLayout layout : layouts.values()) {
            if (layout == self && selfFloats) {
                LayoutParams params = new LayoutParams(floatWidth, floatWidth * 4 / 3);
                params.addRule(ALIGN_PARENT_TOP);
                params.addRule(ALIGN_PARENT_RIGHT);
                layout.setLayoutParams(params);
                layout.setOnClickListener(floatViewClickListener);
            } else {
                layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                layout.setOnClickListener(fullViewClickListener == null ? null
                        : v -> fullViewClickListener.onFullVideoViewClicked());
            }
        }
        if (selfFloats) {
            self.bringToFront();
        }
    }
}
