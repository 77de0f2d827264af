/*
 * Marker interface for the named JavaScript handlers kept in the WebView's handler map.
 */
package com.tencent.qrom.tms.webview.jsbridge;

public interface JsHandler {
}
