/*
 * Wraps one video render view in a dark gray relative layout, so that hiding the render view
 * leaves the gray background as a placeholder.
 */
package com.tencent.rtccall.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One user's video: a TXCloudVideoView on a dark cover that shows while the video is off.
 */
public class TVSRTCVideoLayout extends RelativeLayout {
    private final TXCloudVideoView videoView;

    public TVSRTCVideoLayout(Context context) {
        super(context);
        // This dark gray background is what shows through once setVideoAvailable(false) hides the
        // render view.
        setBackgroundColor(Color.DKGRAY);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TXCloudVideoView getVideoView() {
        return videoView;
    }

    public void setVideoAvailable(boolean available) {
        // INVISIBLE rather than GONE keeps the view laid out at full size, so only its drawing
        // stops and the gray shows.
        videoView.setVisibility(available ? View.VISIBLE : View.INVISIBLE);
    }
}
