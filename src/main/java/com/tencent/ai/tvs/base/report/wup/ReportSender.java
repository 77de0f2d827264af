/*
 * Sends one report record; WupReporter implements it over WUP.
 */
package com.tencent.ai.tvs.base.report.wup;

import com.tencent.ai.tvs.env.LoginType;

public interface ReportSender {
  void send(String action, String url, LoginType loginType, int code, String msg,
      int iCode, int iTokenOk, int iBindOk);
}
