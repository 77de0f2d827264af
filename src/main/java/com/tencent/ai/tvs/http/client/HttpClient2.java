/*
 * Runs HTTP GET requests on a cached thread pool and posts each outcome to the main looper, where
 * the registered ResponseListener receives it. fetch can redirect the URL to RunEnv's server
 * override, reads the whole body as UTF-8 and chooses success or failure by status code. Instances
 * come from getInstance, a double-checked singleton. The listener is read when each result is
 * delivered, so setListener affects pending results too.
 */
package com.tencent.ai.tvs.http.client;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import qrom.component.wup.base.RunEnv;

/**
 * Simple HTTP GET client that delivers results on the main thread. When the server setting is on,
 * every URL goes to that server with its path and query kept.
 */
public class HttpClient2 {
  private ResponseListener listener;
  private final ExecutorService client;
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * volatile lets the double-checked locking in getInstance publish a fully built instance.
   */
  private static volatile HttpClient2 instance = null;
  public static HttpClient2 getInstance() {
    if (instance == null) {
      synchronized (HttpClient2.class) {
        if (instance == null) {
          instance = new HttpClient2();
        }
      }
    }
    return instance;
  }

  private HttpClient2() {
    client = Executors.newCachedThreadPool();
  }

  public void setListener(ResponseListener listener2) {
    this.listener = listener2;
  }

  public void fetch(final String url) {
    client.execute(() -> {
      HttpURLConnection call = null;
      try {
        String override = RunEnv.getServerOverride();
        call = (HttpURLConnection) new URL(override == null ? url
            : "http://" + override + new URL(url).getFile()).openConnection();
        // 60 秒超时
        call.setConnectTimeout(60000);
        call.setReadTimeout(60000);
        int status = call.getResponseCode();
        // Status 400 and above reads the error stream; that body is read but only the URL reaches
        // the listener.
        InputStream in = status >= 400 ? call.getErrorStream() : call.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop ends at end of stream, at a zero-length read or on a null stream, in which case
        // the body stays empty.
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
          body.write(buffer, 0, n);
        }
        String result = body.toString("UTF-8");
        if (status >= 400) {
          mainHandler.post(() -> notifyFailure(url));
        } else {
          mainHandler.post(() -> notifySuccess(result));
        }
      } catch (IOException e) {
        // Failure reports code 0 and the URL; the exception itself is not passed on.
        mainHandler.post(() -> notifyFailure(url));
      } finally {
        if (call != null) {
          // The connection is released on success and on IOException alike.
          call.disconnect();
        }
      }
    });
  }

  private void notifyFailure(String call) {
    if (listener != null) {
      // Success also reports code 0, so the code never tells the outcomes apart; the message here
      // is the caller's original URL even when an override was used.
      listener.onFailure(0, call);
    }
  }

  private void notifySuccess(String result) {
    if (listener != null) {
      listener.onSuccess(0, result);
    }
  }
}
