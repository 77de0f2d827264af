/*
 * WebView whose constructor applies a fixed setup. It removes the searchBoxJavaBridge_ JavaScript
 * interface, turns off over-scroll and enables JavaScript. It then sets layout, storage, cache,
 * geolocation, file-access and mixed-content options, with SDK checks guarding the calls that need
 * newer API levels.
 */
package com.tencent.dingdang.speakermgr.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.dingdang.speakermgr.util.ReflectUtil;

public class DobbyWebView extends WebView {
    public DobbyWebView(final Context context, final AttributeSet attrs) {
        // Looks up the platform's webViewStyle attribute by name. If it is not found, the
        // id is 0 and no default style applies.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public DobbyWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            removeJavascriptInterface("searchBoxJavaBridge_");
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.setFocusableInTouchMode(true);
        // This call has its own try, so a failure here still lets the remaining settings run.
        try {
            getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One try covers all of these calls, so an exception from any of them skips every later
        // call in this block.
        try {
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            getSettings().setUseWideViewPort(true);
            getSettings().setBuiltInZoomControls(false);
            getSettings().setDomStorageEnabled(true);
            // getDir with mode 0 (Context.MODE_PRIVATE) creates the directory in the app's private
            // storage if it is missing.
            getSettings().setAppCachePath(getContext().getDir("appcache", 0).getPath());
            getSettings().setDatabasePath(getContext().getDir("databases", 0).getPath());
            getSettings().setGeolocationDatabasePath(getContext().getDir("geolocation", 0).getPath());
            getSettings().setNeedInitialFocus(true);
            getSettings().setGeolocationEnabled(true);
            getSettings().setLoadsImagesAutomatically(true);
            getSettings().setBlockNetworkImage(false);
            getSettings().setDatabaseEnabled(true);
            getSettings().setLoadWithOverviewMode(true);
            getSettings().setUseWideViewPort(true);
            getSettings().setAppCacheEnabled(true);

            // On API 16 and above, pages loaded from file URLs may not read other file URLs or
            // content from any other origin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getSettings().setAllowFileAccessFromFileURLs(false);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getSettings().setAllowUniversalAccessFromFileURLs(false);
            }

            getSettings().setSupportMultipleWindows(false);
            getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above, compatibility mode lets HTTPS pages load some HTTP
                // subresources, such as images.
                getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // Calls setLoadWithOverviewMode(true) a second time, through ReflectUtil by name with
            // a boolean parameter.
            ReflectUtil.invokeMethod(getSettings(), "setLoadWithOverviewMode", new Class[] {
                boolean.class
            }, new Object[] {true});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
