/*
 * Marker interface used as the type of the WebView's JavaScript bridge field; it declares no
 * methods.
 */
package com.tencent.qrom.tms.webview.jsbridge;

public interface JsInvoker {
}
