package com.tencent.ai.tvs.web.tms;

import org.json.JSONObject;

/**
 * Receives the calls a page makes on a JS object registered with TMSWebView.registerJsApi.
 */
public interface JsCallListener {
    boolean onJsCallNativeFunc(String funcName, JSONObject funcParam);
}
