/*
 * Wraps a WebView and forwards its callbacks. setListener installs a WebViewClient and a
 * WebChromeClient that pass each page event straight to one WebViewListener and return its answer
 * unchanged. registerJsApi exposes a JsApi object under a JavaScript name. That object parses the
 * JSON argument of each invoke call and posts the call to the main thread for a JsCallListener.
 * Each setListener call replaces the clients installed before it.
 */
package com.tencent.ai.tvs.web.tms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView with JavaScript on, whose page events go to one WebViewListener and whose JS objects
 * hand each call to a JsCallListener on the main thread.
 */
public class TMSWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public TMSWebView(Context context) {
        super(context);
        // Pages need JavaScript for the registered JS objects and DOM storage for their own state.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /**
     * The listener is called without a null check, so it must be non-null.
     */
    public void setListener(final WebViewListener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                listener.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return listener.shouldInterceptRequest(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams params) {
                String[] types = params.getAcceptTypes();
                // Only the first accept type reaches the listener; when the page declares none, it
                // receives an empty string.
                return listener.onShowFileChooser(filePathCallback, types.length > 0 ? types[0] : "");
            }

            @Override
            public void onCloseWindow(WebView window) {
                listener.onCloseWindow();
            }
        });
    }

    /**
     * Makes window[name].invoke(funcName, jsonParam) call the listener.
     */
    @SuppressLint("JavascriptInterface")
    public void registerJsApi(String name, JsCallListener listener) {
        // Each call adds a new object. A page sees objects added after it loaded only once it
        // reloads.
        addJavascriptInterface(new JsApi(listener), name);
    }

    /**
     * navigate and loadDirect both simply call loadUrl.
     */
    public void navigate(String url) {
        loadUrl(url);
    }

    public void loadDirect(String url) {
        loadUrl(url);
    }

    public static final class JsApi {
        private final JsCallListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        JsApi(JsCallListener listener) {
            this.listener = listener;
        }

        /**
         * The WebView calls this on its own background thread, not the main thread, so the
         * listener call is posted to the main looper.
         */
        @JavascriptInterface
        public void invoke(final String funcName, String jsonParam) {
            JSONObject param;
            try {
                // A null or empty argument becomes an empty object. Malformed JSON drops the call
                // without notifying the listener.
                param = jsonParam == null || jsonParam.isEmpty() ? new JSONObject() : new JSONObject(jsonParam);
            } catch (JSONException e) {
                return;
            }
            final JSONObject funcParam = param;
            // The listener's boolean result is ignored, and the page receives no return value.
            mainHandler.post(() -> listener.onJsCallNativeFunc(funcName, funcParam));
        }
    }
}
