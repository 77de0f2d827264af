/*
 * HttpClient2 calls these on the main thread, always with code 0.
 */
package com.tencent.ai.tvs.http.client;

public interface ResponseListener {
  void onSuccess(int code, Object msg);
  void onFailure(int code, Object msg);
}
