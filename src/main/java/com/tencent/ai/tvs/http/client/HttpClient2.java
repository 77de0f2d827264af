package com.tencent.ai.tvs.http.client;

import android.os.Handler;
import android.os.Looper;

import b.aa;
import b.ac;
import b.e;
import b.f;
import b.t;
import b.x;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Simple HTTP GET client that delivers results on the main thread.
 */
public class HttpClient2 {
  private ResponseListener listener;
  private x client;
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Volatile is needed so the double-checked locking in getInstance never hands out a half-built
   * instance.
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
    // 60 秒超时
    client = new x().a_21()
        .a(60, TimeUnit.SECONDS)
        .b(60, TimeUnit.SECONDS)
        .c(60, TimeUnit.SECONDS)
        .a();
  }

  /**
   * One listener is shared by every fetch and is read only when a result is delivered, so
   * replacing it redirects pending results.
   */
  public void setListener(ResponseListener listener2) {
    this.listener = listener2;
  }

  public void fetch(String url) {
    t httpUrl = t.b(url)
        .a_11()
        .a_5();

    aa request = new aa.a_2()
        .a(httpUrl)
        .a_4();

    client.a(request)
        .a(new f() {
          @Override
          public void a(e call, IOException e) {
            // Failure reports code 0 and the call's string form; the exception itself is not
            // passed on.
            mainHandler.post(() -> notifyFailure(call));
          }

          private void notifyFailure(e call) {
            if (listener != null) {
              listener.onFailure(0, call.toString());
            }
          }

          @Override
          public void a(e call, ac response) throws IOException {
            // The body is read here, before posting, so only the finished string reaches the main
            // thread.
            String result = response.a_8().a();
            mainHandler.post(() -> notifySuccess(result));
          }

          private void notifySuccess(String result) {
            if (listener != null) {
              listener.onSuccess(0, result);
            }
          }
        });
  }
}
