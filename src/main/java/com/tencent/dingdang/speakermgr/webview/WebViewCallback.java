package com.tencent.dingdang.speakermgr.webview;

/**
 * Base callback that only drives the TvsWebViewEx progress bar. The other hooks do nothing or
 * return false, for subclasses to override.
 */
public class WebViewCallback implements com.tencent.ai.tvs.web.d.c_2 {
    private TvsWebViewEx webView;

    public WebViewCallback(TvsWebViewEx webView) {
        this.webView = webView;
    }

    @Override
    public void a(String pageName) {
        webView.showProgressBar();
    }

    @Override
    public void a(int progress) {
        webView.setProgress(progress);
    }

    @Override
    public void b(String pageName) {
        webView.hideProgressBar();
    }

    @Override
    public void a() {
        webView.hideLoadingBar();
    }

    @Override
    public boolean a_4(String targetUrl) {
        return false;
    }

    @Override
    public void c(String title) {
    }

    @Override
    public void d(String settingsJsonStr) {
    }
}
