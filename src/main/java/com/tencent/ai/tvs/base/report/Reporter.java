package com.tencent.ai.tvs.base.report;

import com.tencent.ai.tvs.base.report.wup.ReportSender;
import com.tencent.ai.tvs.base.report.wup.WupReporter;
import com.tencent.ai.tvs.env.LoginType;

/**
 * This class is used to report client results through WUP.
 */
public class Reporter {
  //CHECKSTYLE:OFF
  private final static ReportSender impl = new WupReporter();
  //CHECKSTYLE:ON

  public static void report(String action, String url, int code, String msg) {
    // Unset iCode, token and bind states are sent as -1.
    report(action, url, code, msg, -1, -1, -1);
  }

  /**
   * sdk report api.
   *
   * @param action 上报 url 中的分类
   * @param url 上报 url 中的路径
   * @param code 结果 code
   * @param msg 结果 msg
   * @param iCode iCode.
   * @param iTokenOk token 状态.
   * @param iBindOk 绑定状态.
   */
  public static void report(String action, String url, int code, String msg,
      int iCode, int iTokenOk, int iBindOk) {
    // This overload always sends a null login type.
    report(action, url, null,
        code, msg, iCode, iTokenOk, iBindOk);
  }

  public static void report(String action, String url,
      LoginType loginType, int code, String msg,
      int iCode, int iTokenOk, int iBindOk) {
    // Every report goes through the one shared WupReporter instance.
    impl.send(action, url,
        loginType, code, msg, iCode, iTokenOk, iBindOk);
  }
}
