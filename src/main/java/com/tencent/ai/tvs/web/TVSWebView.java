/*
 * Wraps a TMSWebView in a FrameLayout so that it can be placed in layouts. A TVSWebController
 * bound to that same web view does the page control.
 */
package com.tencent.ai.tvs.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ai.tvs.web.tms.TMSWebView;

public class TVSWebView extends FrameLayout {

    private final TMSWebView webView;
    private final TVSWebController controller;
    private final DeviceWebController deviceController;

    public TVSWebView(Context context) {
        // The shorter constructors delegate with null attributes and style 0, so all setup happens
        // once, in the three-argument constructor.
        this(context, null);
    }

    public TVSWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        webView = new TMSWebView(context);
        // MATCH_PARENT in both directions makes the web view fill this layout.
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller = new TVSWebController(webView);
        // getDeviceController returns this null field, so callers must handle null.
        deviceController = null;
    }

    public TVSWebController getController() {
        return controller;
    }

    public DeviceWebController getDeviceController() {
        return deviceController;
    }

}
