package com.tencent.qrom.tms.webview.view;

import java.io.File;

// Deletes the WebView app cache directory of the given view.
class CacheCleaner implements Runnable {
    TMSWebView view;

    @Override
    public void run() {
        // The path must match TMSWebView.getAppCachePath, and view must be set before run.
        File cacheDir = new File(view.context.getDir("cache", 0).getPath() + "/webviewCache");
        if (cacheDir.exists()) {
            view.deleteRecursive(cacheDir);
        }
    }
}
