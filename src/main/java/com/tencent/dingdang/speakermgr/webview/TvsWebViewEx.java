/*
 * A web view that adds a horizontal progress bar child, 2dp high and with a maximum of 100. The
 * bar starts hidden. WebViewCallback drives it: it is shown and reset at page start, updated on
 * progress and hidden on finish or load error.
 */
package com.tencent.dingdang.speakermgr.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.ai.tvs.web.TVSWebView;
import com.tencent.dingdang.speakermgr.R;

public class TvsWebViewEx extends TVSWebView {

    private ProgressBar progressBar;

    public TvsWebViewEx(Context context) {
        this(context, null);
    }

    public TvsWebViewEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvsWebViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain into this one, so every instance has its progress bar
        // before any of the setters below can run.
        initProgressBar();
    }

    private void initProgressBar() {
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar));
        // Progress values are read against a maximum of 100, so setProgress(50) shows a
        // half-filled bar.
        progressBar.setMax(100);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dp_2)
        );
        addView(progressBar, layoutParams);
        progressBar.setVisibility(GONE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void showProgressBar() {
        progressBar.setVisibility(VISIBLE);
        // The bar is reset to 0 so a new page does not start with the progress of the previous
        // page.
        progressBar.setProgress(0);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(GONE);
    }

    /**
     * Same effect as hideProgressBar. WebViewCallback calls this one on load errors.
     */
    public void hideLoadingBar() {
        progressBar.setVisibility(GONE);
    }
}
