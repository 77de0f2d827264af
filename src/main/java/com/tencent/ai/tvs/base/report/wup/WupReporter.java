/*
 * Turns one report call into a ReportTerminalExceptionReq and sends it asynchronously through the
 * shared WupManager to servant "historyReport", function "reportTerminalException". The request
 * carries device and account identity plus a single ReportTerminalItem whose status holds the
 * current Wi-Fi SSID and RSSI. Results only produce log lines: success is published, errors are
 * logged locally.
 */
package com.tencent.ai.tvs.base.report.wup;

import SmartService.ReportTerminalExceptionReq;
import SmartService.ReportTerminalExceptionResp;
import SmartService.ReportTerminalItem;
import SmartService.TerminalDeviceInfo;
import SmartService.TerminalStatus;

import android.content.Context;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.ai.tvs.base.net.NetworkUtils;
import com.tencent.ai.tvs.base.wup.WupManager;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.account.UserInfoManager;
import com.tencent.ai.tvs.env.LoginType;

import java.util.ArrayList;

import qrom.component.wup.QRomQuaFactory;

public class WupReporter implements ReportSender {
  private final WupManager wupManager = WupManager.getInstance();

  @Override
  public void send(String action, String url, LoginType loginType, int code, String msg,
      int iCode, int iTokenOk, int iBindOk) {
    final Context context = TvsSdk.getInstance().getContext();
    ReportTerminalExceptionReq msgRq = new ReportTerminalExceptionReq();
    TerminalDeviceInfo deviceInfo = new TerminalDeviceInfo();
    // Reporter's shorter overloads pass a null loginType, which reaches getAppId as is.
    deviceInfo.appkey = AccountInfoMgr.getInstance().getAppId(loginType);
    deviceInfo.openId = AccountInfoMgr.getInstance().getOpenId();
    deviceInfo.nickName = UserInfoManager.getInstance().getNickname();
    deviceInfo.qua = QRomQuaFactory.buildQua(context) + "&VIN=1";
    msgRq.deviceInfo = deviceInfo;
    ArrayList<ReportTerminalItem> datas = new ArrayList<>();
    ReportTerminalItem item = new ReportTerminalItem();
    item.code = code;
    item.msg = msg;
    // For example, iCode 5, iTokenOk -1 and iBindOk 1 give
    // "CommOpExtraInfo=icode[5]iTokenOk[-1]iBindOk[1]".
    item.extra = "CommOpExtraInfo=icode["
        + iCode + "]iTokenOk["
        + iTokenOk + "]iBindOk["
        + iBindOk + "]";
    item.reportKey = "DMSDK_WUP";
    item.time = System.currentTimeMillis();
    TerminalStatus ts = new TerminalStatus();
    ts.ssid = NetworkUtils.getWifiSsid(context);
    ts.rssi = NetworkUtils.getWifiRssi(context);
    ts.url = "dmsdk://" + action + "/" + url;
    item.status = ts;
    datas.add(item);
    msgRq.datas = datas;
    wupManager.request("historyReport", "reportTerminalException",
        "request", msgRq,
        "response", new ReportTerminalExceptionResp(),
        new WupManager.WupTypedCallback<ReportTerminalExceptionResp>() {
      @Override
      public void onSuccess(ReportTerminalExceptionResp msg) {
        Logger.publishInfo("WupReportApi",
            "reportClientError: sessionId = [" + msg.sessionId + "]");
        Logger.verbose("WupReportApi",
            "onSuccess: retCode = " + msg.retCode + ", errMsg = " + msg.errMsg);
      }

      @Override
      public void onError(int code, String msg) {
        // Logged only locally, because WupManager's send wrapper has already published the failure
        // before this callback runs.
        Logger.info("WupReportApi",
            "onError: code = " + code + ", message = " + msg);
      }
    });

  }
}
