/*
 * Sends HTTP GET and POST requests on background threads, routing them through the device proxy
 * when NetworkUtil reports one. Proxy type 1 keeps the URL and passes "host:port" so the
 * connection goes through a java.net.Proxy; any other type rewrites the URL onto the proxy host
 * and puts urlInfo[0] in an x-online-host header. doGetReq and doPostReq then wrap the caller's
 * callback in a ShortConnObserverImpl and hand everything to doAsyncRequest, which returns before
 * any network work. The worker thread reports one outcome to that observer, which passes it on to
 * the callback.
 */
package qrom.component.push.net.cnet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import qrom.component.push.base.utils.DebugOutput;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.UrlUtil;
import qrom.component.push.net.ShortConnProxy.ShortConnApi;
import qrom.component.push.net.ShortConnProxy.ShortConnCallback;

/**
 * HTTP requests, each on its own thread with its own observer. A request answers through its
 * observer: onResponse with the body, onTimeout, or onException.
 */
public class ShortConnMgr implements ShortConnApi {
    /**
     * Applied in milliseconds to both the connect and the read timeout, so a request stalled at
     * either stage ends in onTimeout after about 10 s.
     */
    private static final int TIMEOUT = 10000;

    /**
     * The -1 default is overwritten on both paths by doAsyncRequest's result, so a started request
     * returns 0.
     */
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
                // urlInfo[1] is appended to the proxy host to form the new URL, and urlInfo[0]
                // becomes the x-online-host header value.
                String[] urlInfo = UrlUtil.splitUrl(url);
                if (!UrlUtil.isUrl(proxyHost)) {
                    proxyHost = "http://" + proxyHost;
                }
                url = proxyHost + urlInfo[1];
                // proxyStr is still null on this path, so the request carries only the
                // rewritten URL and the header.
                DebugOutput.outputDebug(" use not ct " + "proxy=" + proxyStr);
                headersMap.put("x-online-host", urlInfo[0]);

            }
            ShortConnObserverImpl baseObserver = new ShortConnObserverImpl(pushNetListener);
            reqID = doAsyncRequest(url, null, 0, baseObserver, proxyStr, headersMap);
        } else {
            ShortConnObserverImpl baseObserver = new ShortConnObserverImpl(pushNetListener);
            // Without a proxy a GET sends no extra headers.
            reqID = doAsyncRequest(url, null, 0, baseObserver, null, null);
        }
        return reqID;
    }

    @Override
    public int doPostReq(String url, byte[] data, int len, ShortConnCallback pushNetListener) {
        // Delegates with no caller headers, so only a proxy header can be added.
        return doPostReq(url, data, len, pushNetListener, null);
    }

    @Override
    public int doPostReq(String url, byte[] data, int len, ShortConnCallback pushNetListener, HashMap<String, String> headers) {
        log("ShortConnMgr", "http post " + url + " len=" + len);

        int reqID = -1;
        // The caller's headers are copied into a fresh map, so the x-online-host entry added below
        // never changes the caller's map, though it replaces a caller entry of the same name.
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
                proxyStr = null;
                // Unlike doGetReq, this logs the rewritten URL rather than the null proxyStr.
                DebugOutput.outputDebug(" use not ct" + " proxy=" + url);
                headersMap.put("x-online-host", urlInfo[0]);
            }
            ShortConnObserverImpl baseObserver = new ShortConnObserverImpl(pushNetListener);
            reqID = doAsyncRequest(url, data, len, baseObserver, proxyStr, headersMap);
        } else {
            ShortConnObserverImpl baseObserver = new ShortConnObserverImpl(pushNetListener);
            // Unlike doGetReq, the direct path still sends the caller's headers.
            reqID = doAsyncRequest(url, data, len, baseObserver, null, headersMap);
        }
        return reqID;
    }

    private static void log(String tag, String msg) {
        DebugOutput.outputDebugGreen(msg);
        LogUtil.LogD(tag, msg);
    }

    /**
     * GET when content is null, else POST of its first len bytes. proxyStr "host:port" sends the
     * request through that HTTP proxy. Returns 0 once the request is under way.
     */
    private int doAsyncRequest(final String url, final byte[] content, final int len, final ShortConnObserver observer,
                               final String proxyStr, final HashMap<String, String> headers) {
        // All results arrive on this new thread through the observer, never on the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    Proxy proxy = Proxy.NO_PROXY;
                    if (proxyStr != null) {
                        int colon = proxyStr.lastIndexOf(':');
                        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyStr.substring(0, colon),
                                Integer.parseInt(proxyStr.substring(colon + 1))));
                    }
                    // Proxy.NO_PROXY makes the connection go direct, bypassing any system proxy
                    // selector.
                    conn = (HttpURLConnection) new URL(url).openConnection(proxy);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    // Headers must be set before getOutputStream or getInputStream opens the
                    // connection, since request properties cannot change afterwards.
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            conn.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // Without content no method is set, so the connection uses its default GET.
                    if (content != null) {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        OutputStream out = conn.getOutputStream();
                        // A len larger than content.length makes write throw
                        // IndexOutOfBoundsException, reported through onException.
                        out.write(content, 0, len);
                        out.close();
                    }
                    // For an HTTP error status of 400 or above this throws, so the caller hears
                    // onException rather than a response.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int count;
                    // The whole body is buffered in memory before it is handed on.
                    while ((count = in.read(buffer)) > 0) {
                        body.write(buffer, 0, count);
                    }
                    in.close();
                    // An empty body reaches the observer with size 0, which ShortConnObserverImpl
                    // does not forward.
                    observer.onResponse(true, body.toByteArray(), body.size());
                } catch (SocketTimeoutException e) {
                    // Connect and read timeouts land here, not in onException, because this catch
                    // comes before the Throwable one.
                    observer.onTimeout();
                } catch (Throwable e) {
                    LogUtil.LogW("ShortConnMgr", e);
                    observer.onException(e.toString());
                } finally {
                    if (conn != null) {
                        // Runs after every outcome, including exceptions thrown once the
                        // connection was opened.
                        conn.disconnect();
                    }
                }
            }
        }, "ShortConnReq").start();
        // The value does not depend on how the request ends, which is only known later on the
        // thread.
        return 0;
    }

    /**
     * Forwards the events of one request to its ShortConnCallback, which may be null.
     */
    public class ShortConnObserverImpl extends ShortConnObserver {
        /**
         * May be null; every forward checks it first.
         */
        private ShortConnCallback callback = null;

        public ShortConnObserverImpl(ShortConnCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onException(String e) {
            // The message text is dropped, because ShortConnCallback.onException takes no
            // argument.
            if (this.callback != null) {
                this.callback.onException();
            }
        }

        @Override
        public void onResponse(boolean success, byte[] content, int len) {
            // A throwable from the callback is logged here; escaping to doAsyncRequest's catch, it
            // would trigger a second, onException, report for the same request.
            try {
                // With len 0, as from an empty body, the callback is not called at all, so the
                // caller hears none of its events for that request.
                if (this.callback != null && content != null && len > 0) {
                    this.callback.onResponse(content, len);
                } else {
                    LogUtil.LogD("ShortConnMgr", "ShortConnObserverImpl mAObserver=" + this.callback + " content=" + content + " len=" + len);
                }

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
            // Returns true for any url without looking at it.
            return true;
        }
    }
}
