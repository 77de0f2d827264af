/*
 * Builds a WebView subclass that sets itself up during construction. The constructor stores the
 * Context and runs init. init first switches off an accessibility hook by reflection on API 16 and
 * 17. It then creates the handler, callback and command collections, fills a fixed host list, and
 * registers two named JsHandler objects. Next it applies web settings, with an app cache in a
 * private directory, and adds the "tms.getInfo" command. Three Runnable fields either reload
 * pendingUrl under a chosen cache mode or load jsScript. They act only once setupWebSettings has
 * set the webView field.
 */
package com.tencent.qrom.tms.webview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qrom.tms.webview.util.Logger;
import com.tencent.qrom.tms.webview.jsbridge.JsHandler;
import com.tencent.qrom.tms.webview.jsbridge.JsInvoker;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TMSWebView extends WebView {
    /**
     * Log tag: the fully qualified class name.
     */
    private static final String TAG = TMSWebView.class.getName();

    /**
     * URL that reloadUrl loads again; when null or empty, the reload runnables only change the
     * cache mode.
     */
    private String pendingUrl = null;
    /**
     * Passed unchanged to loadUrl by loadJsRunnable; null or empty means nothing is loaded.
     */
    private String jsScript = null;

    // JS Invoker and handlers
    private JsInvoker bridge = null;
    private Map<String, JsHandler> jsHandlers = null;
    private Map<Long, Object> pendingCallbacks = null;

    /**
     * Replaced by a new list of six fixed strings each time addTrustedHosts runs.
     */
    private ArrayList<String> trustedHosts = null;
    /**
     * Keeps insertion order and duplicates, since addJsCommand adds without checking.
     */
    private ArrayList<String> jsCommands = null;

    private boolean cacheCleared = false;
    private boolean useCache = false;
    private JSONObject pendingInfo = null;

    /**
     * Refers to this view once setupWebSettings has run. It stays null if init throws earlier, and
     * each of the three runnables checks it, so they then do nothing.
     */
    private TMSWebView webView;
    /**
     * Package-private so CacheCleaner, in the same package, can build the cache path from it.
     */
    Context context;

    public TMSWebView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Must be set before init, because setupWebSettings calls getAppCachePath, which reads
        // context.
        this.context = context;
        init();
    }

    private void init() {
        // One try covers every step, so an exception skips all later steps. For example, a failure
        // inside setupWebSettings means "tms.getInfo" is never added and the view stays partly
        // configured.
        try {
            disableAccessibilityInjector();
            jsHandlers = new HashMap<String, JsHandler>();
            pendingCallbacks = new HashMap<Long, Object>();
            jsCommands = new ArrayList<String>();
            addTrustedHosts();
            // Runs only after the maps exist; in the other order addJsHandler would see a null map
            // and silently drop both handlers.
            registerInvokeWebjsHandler();
            registerTmsHandler();
            setupWebSettings();
            addJsCommand("tms.getInfo");//add Commands
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTrustedHosts() {
        trustedHosts = new ArrayList<String>();
        trustedHosts.add("qq.com");
        trustedHosts.add("tos.cn");
        trustedHosts.add("jd.com");
        trustedHosts.add("commonShowimg");
        trustedHosts.add("commonDownload");
        trustedHosts.add("commonShare");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebSettings() {
        // Set first so the runnables, which go through this field, can act from here on.
        webView = this;

        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Points the app cache at the directory CacheCleaner deletes, or at its parent when that
        // directory cannot be created.
        webView.getSettings().setAppCachePath(getAppCachePath());
        // 1024 * 1024 * 8 = 8,388,608 bytes, i.e. 8 MiB.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

        webView.getSettings().setLoadWithOverviewMode(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // Setup webview client
        WebViewClient webViewClient = new WebClient();
        // WebClient and ChromeClient override nothing, so the base client behavior applies.
        webView.setWebViewClient(webViewClient);

        // Setup webview chrome client
        WebChromeClient webChromeClient = new ChromeClient();
        webView.setWebChromeClient(webChromeClient);

        // Setup webview download listener
        webView.setDownloadListener(new DownloadHandler());
    }

    /**
     * Works on the "webviewCache" subdirectory of the app-private directory from getDir("cache",
     * 0), where mode 0 is MODE_PRIVATE. An existing subdirectory is used as is; otherwise it is
     * created with mkdirs. If creation fails, the parent directory's path is returned instead.
     */
    private String getAppCachePath() {
        String path = null;
        File cacheDir = new File(context.getDir("cache", 0).getPath() + "/webviewCache");
        if (cacheDir.exists())
            path = cacheDir.getPath();
        else if (cacheDir.mkdirs())
            path = cacheDir.getPath();
        else
            path = context.getDir("cache", 0).getPath();
        return path;
    }


    private class WebClient extends WebViewClient {

    }

    private class ChromeClient extends WebChromeClient {

    }

    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // Only logs the URL; this method starts no download itself.
            Logger.log(TAG, "onDownloadStart url=" + url);
        }
    }

    /**
     * InvokeJsHandler and TmsJsHandler declare no members; they only fill the "invokeWebjs" and
     * "tms" entries of jsHandlers.
     */
    private class InvokeJsHandler implements JsHandler {

    }

    private class TmsJsHandler implements JsHandler {

    }

    /**
     * Deletes children before their directory, since File.delete fails on a non-empty directory.
     * Only the top-level delete result is returned, so a child left behind shows up as false for
     * its parent. listFiles gives null on an I/O error; the loop is then skipped and the final
     * delete decides the result. Example: for dir holding file a and folder sub with file b, b
     * goes before sub, and both a and sub go before dir.
     */
    boolean deleteRecursive( File fileOrDirectory ) {
        if ( fileOrDirectory.isDirectory() ) {
            File[]  childFiles = fileOrDirectory.listFiles();
            if (childFiles != null && childFiles.length > 0) {
                for (int i = 0; i < childFiles.length; i++)
                    deleteRecursive(childFiles[i]);
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Null or empty names and null handlers are ignored; an existing name is overwritten by
     * HashMap.put.
     */
    public void addJsHandler(String handlerName, JsHandler handler) {
        if(jsHandlers != null && !TextUtils.isEmpty(handlerName) && handler != null){
            jsHandlers.put(handlerName, handler);
        }
    }


    /**
     * Null or empty commands are ignored; the same command can be added more than once.
     */
    public void addJsCommand(String command) {
        if(jsCommands != null && !TextUtils.isEmpty(command)){
            jsCommands.add(command);
        }
    }

    /**
     * LOAD_DEFAULT stays in the settings for all later loads too, not just this reload of
     * pendingUrl.
     */
    Runnable reloadDefaultRunnable = new Runnable() {
        @Override
        public void run() {
            if (webView != null){
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                reloadUrl();
                Logger.log(TAG, "Runnable setCacheMode LOAD_DEFAULT");
            }
        }
    };

    /**
     * LOAD_CACHE_ELSE_NETWORK serves a cached copy even if expired and uses the network only when
     * none exists; the mode stays set afterwards.
     */
    Runnable reloadCacheRunnable = new Runnable() {
        @Override
        public void run() {
            if (webView != null){
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                reloadUrl();
                Logger.log(TAG, "Runnable setCacheMode LOAD_CACHE_ELSE_NETWORK");
            }
        }
    };

    Runnable loadJsRunnable = new Runnable() {
        @Override
        public void run() {

            // jsScript goes to loadUrl as-is, so it runs as script only in URL form, such as a
            // "javascript:" URL.
            if (webView != null && !TextUtils.isEmpty(jsScript)){
                webView.loadUrl(jsScript);
                Logger.log(TAG, "Loadurl_Runnable mJsStr="+jsScript);
            }
        }
    };

    /**
     * Uses the webView field without a null check; both runnables that call this check it first.
     */
    private void reloadUrl() {
        if (! TextUtils.isEmpty(pendingUrl)){
            webView.loadUrl(pendingUrl);
        }
    }


    private void registerInvokeWebjsHandler() {
        addJsHandler("invokeWebjs", new InvokeJsHandler());
    }

    private void registerTmsHandler() {
        addJsHandler("tms", new TmsJsHandler());
    }


    /**
     * Disables the AccessibilityManager of the WebView's AccessibilityInjector
     * through reflection; only done on API levels 16 and 17.
     */
    protected void disableAccessibilityInjector() {
        // Any other API level returns at once.
        if (android.os.Build.VERSION.SDK_INT != 16 && android.os.Build.VERSION.SDK_INT != 17) return;
        try {
            // Chain: the provider from getWebViewProvider, then its getAccessibilityInjector, then
            // the injector's mAccessibilityManager field, whose mIsEnabled field is set to false.
            // A missing method or field at any step throws, is caught below, and leaves
            // accessibility unchanged.
            Method runLoadUrlMethod = WebView.class.getMethod("getWebViewProvider");
            Object mWebViewProvider = runLoadUrlMethod.invoke(this);

            Method providerMethod = mWebViewProvider.getClass().getDeclaredMethod("getAccessibilityInjector");
            providerMethod.setAccessible(true);
            Object accessibilityInjectorObject = providerMethod.invoke(mWebViewProvider);
            providerMethod.setAccessible(false);

            Field mAccessibilityManagerField = accessibilityInjectorObject.getClass().getDeclaredField("mAccessibilityManager");
            mAccessibilityManagerField.setAccessible(true);
            Object accessibilityManagerObject = mAccessibilityManagerField.get(accessibilityInjectorObject);
            mAccessibilityManagerField.setAccessible(false);

            Field mTextToSpeechField = accessibilityManagerObject.getClass().getDeclaredField("mIsEnabled");
            mTextToSpeechField.setAccessible(true);
            mTextToSpeechField.set(accessibilityManagerObject, false);
            mTextToSpeechField.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
