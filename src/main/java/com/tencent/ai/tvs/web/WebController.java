/*
 * Connects a TMSWebView page with native code. The constructor installs a page-event listener and
 * registers a JavaScript API named "DDApi", whose function names are sent either to abstract
 * handlers that subclasses implement or to private helpers here. Replies go back to the page as a
 * "javascript:" call string, run with evaluateJavascript on KitKat and later or loadUrl before
 * that. Page events go to an optional PageListener, and activity-level actions (finishing,
 * starting a chooser, proxy data) go to an optional HostListener. A file-chooser request keeps its
 * callback in a field until the host passes the chooser result to onActivityResult.
 */
package com.tencent.ai.tvs.web;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.tencent.ai.tvs.web.record.RecordManager;
import com.tencent.ai.tvs.web.utils.UriPathUtils;
import com.tencent.ai.tvs.web.tms.JsCallListener;
import com.tencent.ai.tvs.web.tms.TMSWebView;
import com.tencent.ai.tvs.web.tms.WebViewListener;
import com.tencent.dingdang.speakermgr.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply page loading and the account, token and permission actions; this class only
 * decides when they run.
 */
public abstract class WebController {
    private static final String TAG = "WebController";

    protected String url;

    protected String title;

    protected String homeUrl;

    /**
     * Holds the "id" from the latest reqCloudDDAppState call. The empty default makes
     * execCallbackFunctionV2 leave out the trailing id argument.
     */
    private String callbackId = "";

    protected TMSWebView webView;

    protected boolean loaded = false;

    /**
     * Starts true; this class only reads it, through isEnabled.
     */
    protected boolean enabled = true;

    /**
     * The chooser callback still waiting for an answer, or null. It is set in onShowFileChooser
     * and cleared on every exit from onActivityResult that answers it, so at most one request is
     * open at a time.
     */
    private ValueCallback<Uri[]> filePathCallback = null;

    private PageListener pageListener;

    private HostListener hostListener;

    /**
     * Handles calls the page makes through "DDApi". Every name in the chain returns true, and any
     * other name returns false. "setHomeLoc" and "setCompanyLoc" are accepted with no action.
     */
    JsCallListener jsCallListener = new JsCallListener() {

        @Override
        public boolean onJsCallNativeFunc(String funcName, JSONObject funcParam) {
            Log.v(TAG, "onJsCallNativeFunc funcName = " + funcName + ", funcParam = " + funcParam);
            if ("wxlogin".equals(funcName)) {
                handleWxLogin(funcParam);
                return true;
            } else if ("wxrefresh".equals(funcName)) {
                handleWxRefresh(funcParam);
                return true;
            } else if ("qqlogin".equals(funcName)) {
                handleQqLogin(funcParam);
                return true;
            } else if ("qqverify".equals(funcName)) {
                handleQqVerify(funcParam);
                return true;
            } else if ("unbind".equals(funcName)) {
                unbindAccount();
                return true;
            } else if ("getAccountInfo".equals(funcName)) {
                getAccountInfo(funcParam);
                return true;
            } else if ("setPhone".equals(funcName)) {
                setPhone(funcParam);
                return true;
            } else if ("setHomeLoc".equals(funcName)) {
                return true;
            } else if ("setCompanyLoc".equals(funcName)) {
                return true;
            } else if ("proxydata".equals(funcName)) {
                jsCallProxy(funcParam);
                return true;
            } else if ("finishactivity".equals(funcName)) {
                jsFinishActivity();
                return true;
            } else if ("startRecordAudio".equals(funcName)) {
                jsStartRecordAudio(funcParam);
                return true;
            } else if ("stopRecordAudio".equals(funcName)) {
                jsStopRecordAudio(funcParam);
                return true;
            } else if ("settings".equals(funcName)) {
                jsCallSettings(funcParam);
                return true;
            } else if ("tvstokenrefresh".equals(funcName)) {
                refreshTvsToken();
                return true;
            } else if ("reqCloudDDAuth".equals(funcName)) {
                requestCloudDDAuth();
                return true;
            } else if ("reqCloudDDAppState".equals(funcName)) {
                jsCallReqCloudDDAppState(funcParam);
                return true;
            }

            return false;
        }
    };

    WebViewListener webViewListener = new WebViewListener() {
        @Override
        public boolean onJsCallNativeFunc(String funcName, JSONObject funcParam) {
            // Always returns false, so page calls are handled only by the listener registered as
            // "DDApi".
            return false;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The default title is looked up only when a page listener exists, and it replaces
            // whatever title the page reported.
            if (pageListener != null) {
                if (SessionHolder.getInstance().useDefaultTitle()) {
                    title = webView.getContext().getString(R.string.tvs_usercenter_defaulttitle);
                }
                pageListener.onReceivedTitle(title);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no page listener this returns false, so the WebView loads the URL itself.
            return pageListener != null && pageListener.shouldOverrideUrlLoading(url);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            // HTTP errors and SSL errors both reach the listener only as onLoadError, without
            // codes or details.
            if (pageListener != null) {
                pageListener.onLoadError();
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            if (pageListener != null) {
                pageListener.onLoadError();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (pageListener != null) {
                pageListener.onProgressChanged(progress);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // The subclass hook runs first, even with no page listener. Progress is then forced to
            // 100 before onPageFinished, so a progress bar reaches its end even if the last
            // progress event was lower.
            WebController.this.onPageFinished();
            if (pageListener != null) {
                pageListener.onProgressChanged(100);
                pageListener.onPageFinished(s);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            if (pageListener != null) {
                // Progress is reset to 0 after the start event, so a new page begins from an empty
                // bar.
                pageListener.onPageStarted(url);
                pageListener.onProgressChanged(0);
            }
        }

        @Override
        public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, String type) {

            // An earlier pending request is answered with null before it is replaced, so that
            // callback is not left without a value.
            if (WebController.this.filePathCallback != null) {
                WebController.this.filePathCallback.onReceiveValue(null);
            }
            WebController.this.filePathCallback = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // With an empty accept type, the chooser asks for images.
            if (!type.isEmpty()) {
                intent.setType(type);
            } else {
                intent.setType("image/*");
            }
            if (hostListener != null) {
                hostListener.onStartActivity(Intent.createChooser(intent, "File Chooser"));
            }

            // Returning true tells the WebView that this listener is handling the chooser. The
            // answer comes later through onActivityResult.
            return true;
        }

        @Override
        public void onCloseWindow() {

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            return null;
        }
    };

    WebController(TMSWebView webView) {
        this.webView = webView;
        // The listener is set before the JS API is registered. Both are fixed for the life of this
        // controller.
        this.webView.setListener(webViewListener);
        this.webView.registerJsApi("DDApi", jsCallListener);
    }

    /**
     * Reads the class name of the top activity in the most recent running task. Any exception,
     * such as an empty task list, is logged and turned into "".
     */
    protected String getTopActivityName() {
        try {
            ActivityManager am = (ActivityManager) webView.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            String cn = am.getRunningTasks(1).get(0).topActivity.getClassName();
            return cn;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void loadPage(String url) {
        // Plain page loads always pass home=false. The home flag is left to subclass callers of
        // load.
        load(url, false);
    }

    protected abstract void load(String url, boolean home);

    protected abstract void handleWxLogin(JSONObject funcParam);

    protected abstract void requestRecordPermission();

    protected abstract void handleWxRefresh(JSONObject funcParam);

    protected abstract void unbindAccount();

    protected abstract void handleQqLogin(JSONObject funcParam);

    protected abstract void requestCloudDDAuth();

    protected abstract void handleQqVerify(JSONObject funcParam);

    protected abstract void getAccountInfo(JSONObject funcParam);

    protected abstract void setPhone(JSONObject funcParam);

    protected abstract void refreshTvsToken();

    protected abstract void onPageFinished();

    /**
     * Expects a JSON object under "data". If it is missing or not an object, the call is logged
     * and dropped. Without a host listener the parameters are not read.
     */
    private void jsCallProxy(JSONObject ret) {
        if (hostListener != null) {
            try {
                hostListener.onProxyData(ret.getJSONObject("data"));
            } catch (JSONException e) {
                Log.e(TAG, "Fail to parse proxy data: " + ret.toString());
            }
        }

    }

    private void jsFinishActivity() {
        if (hostListener != null) {
            hostListener.onFinishActivity();
        }
    }

    /**
     * Replies with {"code","msg"}: 0 when recording started, -2 when RecordManager refused, and -1
     * without RECORD_AUDIO. In the -1 case permission is requested but recording does not start,
     * so the page must call again once permission is granted.
     */
    private void jsStartRecordAudio(JSONObject ret) {
        try {
            String callbackName = ret.optString("callback");

            String msg;
            int code;
            //  check audio record permission
            int status = ContextCompat.checkSelfPermission(webView.getContext(), Manifest.permission.RECORD_AUDIO);
            if (status == PackageManager.PERMISSION_GRANTED) {
                //  start record audio
                if (RecordManager.getInstance().startRecord()) {
                    code = 0;
                    msg = "ok";
                } else {
                    code = -2;
                    msg = "inter error";
                }
            } else {
                code = -1;
                msg = "no record audio permission";
                requestRecordPermission();
            }

            JSONObject res = new JSONObject();
            res.put("code", code);
            res.put("msg", msg);
            // optString gives "" for a missing "id", which makes the callback get a single
            // argument.
            execCallbackFunction(callbackName, res.toString(), ret.optString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Fail to parse json from jsStartRecordAudio: " + ret.toString());
        }
    }

    /**
     * Replies with {"audioData"}, holding the recording as single-line Base64. For example, the
     * bytes 1,2,3 become "AQID". It holds "" when permission is missing or stopRecord returns
     * null.
     */
    private void jsStopRecordAudio(JSONObject ret) {
        try {
            String callbackName = ret.optString("callback");
            //  check audio record permission
            int status = ContextCompat.checkSelfPermission(webView.getContext(), Manifest.permission.RECORD_AUDIO);
            String audioData = "";
            if (status == PackageManager.PERMISSION_GRANTED) {
                byte[] rec = RecordManager.getInstance().stopRecord();
                if (rec != null) {
                    audioData = new String(Base64.encode(rec, Base64.NO_WRAP));
                }
            }
            JSONObject res = new JSONObject();
            res.put("audioData", audioData);
            execCallbackFunction(callbackName, res.toString(), ret.optString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Fail to parse json from jsStopRecordAudio: " + ret.toString());
        }
    }

    private void jsCallSettings(JSONObject ret) {
        // A missing "data" field is passed on as "".
        String params = ret.optString("data");
        if (pageListener != null) {
            pageListener.onSettings(params);
        }
    }

    /**
     * Returns false when there is no history to go back to, so the host can then close the screen.
     */
    public boolean goBack() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    public void execCallback(String cbname, String cbparam, String cbid) {
        execCallbackFunction(cbname, cbparam, cbid);
    }

    /**
     * cbparam is placed in the script unquoted, so it must already be a JavaScript expression such
     * as JSON text. cbid is quoted. For example, "onRec", {"code":0}, "7" gives
     * javascript:onRec({"code":0}, "7"), and an empty cbid gives javascript:onRec({"code":0}).
     */
    protected void execCallbackFunction(String cbname, String cbparam, String cbid) {
        Log.v(TAG, "execCallbackFunction funcName = " + cbname + ", funcParam = " + cbparam);
        String script = "";
        if ("".equals(cbid)) {
            script = "javascript:" + cbname + "(" + cbparam + ")";
        } else {
            script = "javascript:" + cbname + "(" + cbparam + ", " + JSONObject.quote(cbid) + ")";
        }
        Log.v(TAG, "execCallbackFunction: script = " + script);
        if (webView != null) {
            // evaluateJavascript exists only from KitKat on. Older versions run the same string as
            // a javascript: URL. The returned value is ignored in both cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String result) {

                    }
                });
            } else {
                webView.loadUrl(script);
            }
        }
    }

    /**
     * Like execCallbackFunction, but passes the integer result code first. For example, "cb", 0,
     * {"cloudappstate":true} and an empty id give javascript:cb(0, {"cloudappstate":true}).
     */
    protected void execCallbackFunctionV2(String cbname, int ret, String cbparam, String cbid) {
        Log.v(TAG, "execCallbackFunctionV2 funcName = " + cbname + ", retCode = " + ret + ", funcParam = " + cbparam);
        String script = "";
        if ("".equals(cbid)) {
            script = "javascript:" + cbname + "(" + ret + ", " + cbparam + ")";
        } else {
            script = "javascript:" + cbname + "(" + ret + ", " + cbparam + ", " + JSONObject.quote(cbid) + ")";
        }
        Log.v(TAG, "execCallbackFunctionV2: script = " + script);
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String result) {

                    }
                });
            } else {
                webView.loadUrl(script);
            }
        }
    }

    /**
     * Calls the page's global resetloginState() with no arguments. Nothing happens when the view
     * is null.
     */
    protected void resetLoginState() {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:resetloginState()", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String result) {

                    }
                });
            } else {
                webView.loadUrl("javascript:resetloginState()");
            }
        }
    }

    protected void releaseRecord() {
        RecordManager.getInstance().release();
    }

    private void jsCallReqCloudDDAppState(JSONObject funcParam) {
        try {
            String callbackName = funcParam.optString("callback");
            // Stored in the field as well as passed on, so the id is kept after this call.
            callbackId = funcParam.optString("id");
            boolean installed = isCloudDDAppInstalled();
            JSONObject res = new JSONObject();
            res.put("cloudappstate", installed);
            // The result code is always 0. Only the put call can throw here, and that is logged.
            execCallbackFunctionV2(callbackName, 0, res.toString(), callbackId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the package manager finds the fixed package name. A missing package
     * throws, and the exception is caught and reported as false.
     */
    private boolean isCloudDDAppInstalled() {
        boolean result = false;
        try {
            result = webView.getContext().getApplicationContext().getPackageManager().
                    getPackageInfo("com.tencent.ai.dobby",
                            PackageManager.GET_SIGNATURES) != null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The host must forward the chooser's result here. A content Uri is turned into a file path
     * and returned as a file: Uri. A cancelled pick, a missing Uri or an unresolvable path returns
     * null instead. Each exit that answers the callback also clears it.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (filePathCallback == null) {
            return;
        }

        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
        if (result == null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }
        String path = UriPathUtils.getPath(webView.getContext(), result);
        if (TextUtils.isEmpty(path)) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }
        Uri uri = Uri.fromFile(new File(path));
        filePathCallback.onReceiveValue(new Uri[]{uri});
        filePathCallback = null;

    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setHostListener(HostListener hostListener) {
        this.hostListener = hostListener;
    }

    public void destroy() {
        // A blank page is loaded and history is cleared before destroy. The view must not be used
        // after this.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        webView.destroy();
        // Stops the shared recorder as well, so a recording left running by the page does not
        // outlive the screen.
        RecordManager.getInstance().release();
    }

    protected enum BindType {
        BIND_TYPE,
        UNBIND_TYPE,
        QUERY_BIND_ACCOUNT_TYPE
    }

    /**
     * Receives the page events forwarded by webViewListener, plus the "settings" payload from the
     * page.
     */
    public interface PageListener {
        void onReceivedTitle(String title);

        void onLoadError();

        void onProgressChanged(int progress);

        boolean shouldOverrideUrlLoading(String url);

        void onPageFinished(String url);

        void onPageStarted(String url);

        void onSettings(String data);
    }

    /**
     * Implemented by the hosting screen for actions the page cannot do itself: closing, starting
     * the file chooser and receiving proxy data.
     */
    public interface HostListener {
        void onFinishActivity();

        void onStartActivity(Intent intent);

        void onProxyData(JSONObject proxy);
    }

}
