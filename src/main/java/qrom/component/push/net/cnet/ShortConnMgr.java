package qrom.component.push.net.cnet;

import java.util.HashMap;

import org.chromium.base.JNINamespace;

import qrom.component.push.base.utils.DebugOutput;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.UrlUtil;
import qrom.component.push.net.ShortConnProxy.ShortConnApi;
import qrom.component.push.net.ShortConnProxy.ShortConnCallback;

/**
 * Each request gets its own observer, whose native pointer is handed to the native call.
 */
@JNINamespace("push")
public class ShortConnMgr implements ShortConnApi {
    private int nativePtr = 0;

    public ShortConnMgr() {
        try {
            nativePtr = nativeInit();
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
    }

    public int doGetReq(String url, ShortConnCallback pushNetListener) {
        int reqID = -1;
        log("ShortConnMgr", "http get " + url);
        if (NetworkUtil.isProxy()) {
            String proxyHost = NetworkUtil.getProxyHost();
            int proxyPort = NetworkUtil.getProxyPort();
            HashMap<String, String> headersMap = new HashMap<String, String>();
            String proxyStr = null;
            if (1 == NetworkUtil.getProxyType()) {
                proxyStr = proxyHost + ":" + proxyPort;
                DebugOutput.outputDebug(" use ct proxy=" + proxyStr);
            } else {
                String[] urlInfo = UrlUtil.splitUrl(url);
                if (!UrlUtil.isUrl(proxyHost)) {
                    proxyHost = "http://" + proxyHost;
                }
                url = proxyHost + urlInfo[1];
                // proxyStr is still null on this path, so the native side receives only the
                // rewritten URL and the header.
                DebugOutput.outputDebug(" use not ct " + "proxy=" + proxyStr);
                headersMap.put("x-online-host", urlInfo[0]);

            }
            ShortConnObserverImpl baseObserver = new ShortConnObserverImpl(pushNetListener);
            reqID = doAsyncGetRequest(url, baseObserver.mNativeShortConnObserverPtr, proxyStr, headersMap);
        } else {
            ShortConnObserverImpl baseObserver = new ShortConnObserverImpl(pushNetListener);
            // Without a proxy, no headers are sent on GET.
            reqID = doAsyncGetRequest(url, baseObserver.mNativeShortConnObserverPtr);
        }
        return reqID;
    }

    @Override
    public int doPostReq(String url, byte[] data, int len, ShortConnCallback pushNetListener) {
        // A null headers map is allowed; the overload below starts from an empty map.
        return doPostReq(url, data, len, pushNetListener, null);
    }

    @Override
    public int doPostReq(String url, byte[] data, int len, ShortConnCallback pushNetListener, HashMap<String, String> headers) {
        log("ShortConnMgr", "http post " + url + " len=" + len);

        int reqID = -1;
        // A copy is used so that adding x-online-host never changes the caller's map.
        HashMap<String, String> headersMap = new HashMap<String, String>();
        if (headers != null) {
            headersMap.putAll(headers);
        }
        if (NetworkUtil.isProxy()) {
            String proxyHost = NetworkUtil.getProxyHost();
            int proxyPort = NetworkUtil.getProxyPort();
            final String proxyStr;
            int proxyType = NetworkUtil.getProxyType();
            if (1 == proxyType) {
                proxyStr = proxyHost + ":" + proxyPort;
                DebugOutput.outputDebug(" use ct proxy=" + proxyStr);
            } else {
                final String[] urlInfo = UrlUtil.splitUrl(url);
                if (!UrlUtil.isUrl(proxyHost)) {
                    proxyHost = "http://" + proxyHost;
                }
                url = proxyHost + urlInfo[1];
                // A null proxyStr means the rewritten URL itself points at the proxy.
                proxyStr = null;
                DebugOutput.outputDebug(" use not ct" + " proxy=" + url);
                headersMap.put("x-online-host", urlInfo[0]);
            }
            ShortConnObserverImpl baseObserver = new ShortConnObserverImpl(pushNetListener);
            reqID = doAsyncPostRequest(url, data, len, baseObserver.mNativeShortConnObserverPtr, proxyStr, headersMap);
        } else {
            ShortConnObserverImpl baseObserver = new ShortConnObserverImpl(pushNetListener);
            // Without a proxy, the caller's headers are still sent and proxyStr is null.
            reqID = doAsyncPostRequest(url, data, len, baseObserver.mNativeShortConnObserverPtr, null, headersMap);
        }
        return reqID;
    }

    private static void log(String tag, String msg) {
        DebugOutput.outputDebugGreen(msg);
        LogUtil.LogD(tag, msg);
    }

    /**
     * Each doAsync* method returns -1 when the native call throws.
     */
    public int doAsyncGetRequest(String url, int obPtr) {
        int requestID = -1;
        try {
            requestID = nativeDoAsyncGetRequest(nativePtr, url, obPtr);
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
        return requestID;
    }

    public int doAsyncGetRequest(String url, int obPtr, String proxyStr, HashMap<String, String> headers) {
        int requestID = -1;
        try {
            requestID = nativeDoAsyncGetRequest2(nativePtr, url, obPtr, proxyStr, headers);
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
        return requestID;
    }

    /**
     * This overload passes no observer, so its result raises no callbacks.
     */
    public int doAsyncPostRequest(String url, String content, int len) {
        int requestID = -1;
        try {
            requestID = nativeDoAsyncPostRequest1(nativePtr, url, content, len);
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
        return requestID;
    }

    public int doAsyncPostRequest(String url, byte[] content, int len, int obPtr) {
        int requestID = -1;
        try {
            requestID = nativeDoAsyncPostRequest2(nativePtr, url, content, len, obPtr);
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
        return requestID;
    }

    public int doAsyncPostRequest(String url, byte[] content, int len, int obPtr, String proxyStr, HashMap<String, String> headers) {
        int requestID = -1;
        try {
            requestID = nativeDoAsyncPostRequest3(nativePtr, url, content, len, obPtr, proxyStr, headers);
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
        return requestID;
    }

    public void destory() {
        try {
            // Zeroing the pointer makes a second call, including the one from finalize, do
            // nothing.
            if (nativePtr != 0) {
                nativeDestory(nativePtr);
                nativePtr = 0;
            }
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
    }

    protected void finalize() throws Throwable {
        try {
            destory();
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        } finally {
            super.finalize();
        }
    }

    /**
     * Forwards native events for one request to its ShortConnCallback, which may be null.
     */
    public class ShortConnObserverImpl extends ShortConnObserver {
        private ShortConnCallback callback = null;

        public ShortConnObserverImpl(ShortConnCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onException(String e) {
            if (this.callback != null) {
                this.callback.onException();
            }
        }

        @Override
        public void onResponse(boolean success, byte[] content, int len) {
            try {
                // A null or empty response is only logged. In that case the callback hears neither
                // onResponse nor onException for it.
                if (this.callback != null && content != null && len > 0) {
                    this.callback.onResponse(content, len);
                } else {
                    LogUtil.LogD("ShortConnMgr", "ShortConnObserverImpl mAObserver=" + this.callback + " content=" + content + " len=" + len);
                }

                // The native observer is freed after the first response, whether or not it was
                // forwarded. Exception, timeout and close leave it to finalize.
                super.destory();
            } catch (Throwable e) {
                LogUtil.LogW("ShortConnMgr", e);
            }
        }

        @Override
        public void onTimeout() {
            if (callback != null) {
                callback.onTimeout();
            }
        }

        @Override
        public void onClose() {
            if (callback != null) {
                callback.onClose();
            }
        }

        @Override
        public boolean onReceive(String url) {
            // Always returns true and ignores the argument.
            return true;
        }
    }


    ////////////////////////native//////////////////////

    private native int nativeInit();

    private native void nativeDestory(int nativePtr);

    private native int nativeDoAsyncGetRequest(int nativePtr, String url, int obPtr);

    private native int nativeDoAsyncGetRequest2(int nativePtr, String url, int obPtr, String proxyStr, Object headers);

    private native int nativeDoAsyncPostRequest1(int nativePtr, String url, String content, int len);

    private native int nativeDoAsyncPostRequest2(int nativePtr, String url, byte[] content, int len, int obPtr);

    private native int nativeDoAsyncPostRequest3(int nativePtr, String url, byte[] content, int len, int obPtr, String proxyStr, Object headers);
}
