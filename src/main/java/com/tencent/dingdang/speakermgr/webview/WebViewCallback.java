/*
 * Page listener that drives the TvsWebViewEx progress bar: it is shown and reset at page start,
 * updated as progress changes and hidden on finish or load error. URL loading is never overridden,
 * and titles and settings are ignored. WebActivity subclasses it to add link handling and titles.
 */
package com.tencent.dingdang.speakermgr.webview;

import com.tencent.ai.tvs.web.WebController;

public class WebViewCallback implements WebController.PageListener {
    private TvsWebViewEx webView;

    public WebViewCallback(TvsWebViewEx webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(String pageName) {
        webView.showProgressBar();
    }

    @Override
    public void onProgressChanged(int progress) {
        webView.setProgress(progress);
    }

    @Override
    public void onPageFinished(String pageName) {
        webView.hideProgressBar();
    }

    @Override
    public void onLoadError() {
        webView.hideLoadingBar();
    }

    @Override
    public boolean shouldOverrideUrlLoading(String targetUrl) {
        // Returning false leaves navigation to the web view itself.
        return false;
    }

    @Override
    public void onReceivedTitle(String title) {
    }

    @Override
    public void onSettings(String settingsJsonStr) {
    }
}
