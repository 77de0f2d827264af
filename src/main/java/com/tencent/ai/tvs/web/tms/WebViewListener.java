/*
 * Lists every page event TMSWebView forwards. Because it extends JsCallListener, one object can
 * take both the page events and the JS calls. Each method's answer is returned to the WebView as
 * it is.
 */
package com.tencent.ai.tvs.web.tms;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * The page events of a TMSWebView, from its WebViewClient and WebChromeClient.
 */
public interface WebViewListener extends JsCallListener {
    void onReceivedTitle(WebView view, String title);

    /**
     * Return true to stop the WebView from loading the url itself.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    void onProgressChanged(WebView view, int progress);

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * acceptType is the page's first accept type, or an empty string. Returning true means the
     * listener will answer through filePathCallback.
     */
    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, String acceptType);

    void onCloseWindow();

    /**
     * Return null to let the WebView load the request normally.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, String url);
}
