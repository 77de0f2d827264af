/*
 * Gathers the fields of one push connection attempt in a process-wide singleton and reports them
 * as a map of short string keys. A caller opens an attempt with setReqStartTime, fills fields
 * through the setters, and closes it with setReqFinishTime, which computes the duration and
 * reports the whole map. The genStatDataFor* methods report small fixed-event maps built from the
 * same shared fields, while the genCnt* methods only send a counter key through StatProxy. Every
 * map report goes to TCMSysSvrMgr when running inside the framework, or to StatProxy otherwise,
 * and then resets the fields.
 */
package qrom.component.push.statistic;

import android.content.Context;
import android.qrom.tcm.QRomTCMService;

import java.util.HashMap;
import java.util.Map;

import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.core.TCMBroadcastProtocol;
import qrom.component.push.sys.TCMSysSvrMgr;

public class PushStat {
  private static final String TAG = "PushStat";
  public static final String k_event_time = "e_t";
  public static final String k_client_ip = "s_i";
  public static final String k_server_ip = "s_p";
  public static final String k_apn_type = "a_p";
  public static final String k_request_type = "r_t";
  public static final String k_request_time_consuming = "r_ti";
  public static final String k_error_code = "e_c";
  public static final String k_error_detail = "e_d";
  public static final String k_last_request = "l_r";
  public static final String k_session_id = "s_id";
  public static final String k_hb_count = "h_c";
  public static final String k_connect_time = "c_t";

  public static final String Push_Cnt_Stat_Key = "PUSH_CNT_STAT_KEY";
  public static final String Push_Cnt_Stat_Key_R_T_3_H = "PUSH_CNT_STAT_KEY_R_T_3_HOST";
  public static final String Push_Cnt_Stat_Key_R_T_3_NH = "PUSH_CNT_STAT_KEY_R_T_3_NHOST";
  public static final String Push_Cnt_Stat_Key_R_T_3_NET = "PUSH_CNT_STAT_KEY_R_T_3_NET";
  public static final String Push_Cnt_Stat_Key_R_T_4_A = "PUSH_CNT_STAT_KEY_R_T_4_ACTIVE";
  public static final String Push_Cnt_Stat_Key_R_T_5_Req = "PUSH_CNT_STAT_KEY_R_T_5_PREQ";
  public static final String Push_Cnt_Stat_Key_R_T_6_Resp = "PUSH_CNT_STAT_KEY_R_T_6_PRESP";
  public static final String Push_Cnt_Stat_Key_R_T_7_A = "PUSH_CNT_STAT_KEY_R_T_7_ACTIVE";
  public static final String Push_Cnt_Stat_Key_R_T_8_NET = "PUSH_CNT_STAT_KEY_R_T_8_NET";

  public static final String Push_State_Stat_Key_Guid = "PUSH_STATE_STAT_KEY_GUID";

  /**
   * Every value is kept as a string so it can be put straight into the report map; these initial
   * values are the same ones resetAllFiled restores.
   */
  private String event_time = String.valueOf(0L);
  private String client_ip = String.valueOf(0);
  private String server_ip = String.valueOf(0);
  private String apn_type = String.valueOf(0);
  private String request_type = String.valueOf(-1);
  private String request_finish_time = String.valueOf(0L);
  private String error_code = String.valueOf(-1);
  private String error_detail = String.valueOf(0);
  private String last_request = String.valueOf(0);
  private String session_id = String.valueOf(0);
  private String hb_count = String.valueOf(0);
  private String conn_time_len = String.valueOf(0);
  private String req_ti = String.valueOf(0);
  
  /**
   * True only between setReqStartTime and the next report or reset; setReqFinishTime reports
   * nothing while it is false.
   */
  private boolean mIsNewStat = false;
  private static volatile PushStat gInstance = null;

  /**
   * The unsynchronized first check skips locking once the instance exists; volatile on gInstance
   * makes a fully built object visible to threads that see it non-null.
   */
  public static PushStat getInstance() {
    if (gInstance != null) {
      return gInstance;
    }

    synchronized (PushStat.class) {
      if (gInstance == null) {
        gInstance = new PushStat();
      }
      return gInstance;
    }
  }
  
  /**
   * Runs after every map report; session_id is not touched here, so the last value given to
   * setSessionId is sent again in later reports.
   */
  public void resetAllFiled(){
    this.event_time = String.valueOf(0L);
    this.client_ip = String.valueOf(0);
    this.server_ip = String.valueOf(0);
    this.apn_type = String.valueOf(0);
    this.request_type = String.valueOf(-1);
    this.request_finish_time = String.valueOf(0L);
    this.error_code = String.valueOf(-1);
    this.error_detail = String.valueOf(0);
    this.last_request = String.valueOf(0);
    this.hb_count = String.valueOf(0);
    this.conn_time_len = String.valueOf(0);
    this.req_ti = String.valueOf(0);
    this.mIsNewStat = false;
  }

  /**
   * Must come before setReqFinishTime, since it both sets the flag that allows the report and
   * stores the start time used to compute the duration.
   */
  public void setReqStartTime(long t) {
    LogUtil.LogD(TAG, "PushStat setReqStartTime... t="+t);
    mIsNewStat = true;
    event_time = String.valueOf(t);
  }

  public void setClientIp(String clientIp) {
    client_ip = clientIp;
  }

  public void setServerIp(String serverIp) {
    server_ip = serverIp;
  }

  public void setApnType(int type) {
    apn_type = String.valueOf(type);
  }

  public void setReqType(int type) {
    request_type = String.valueOf(type);
  }

  /**
   * Integer division gives whole seconds: a start of 1000 and a finish of 6500 give (6500 - 1000)
   * / 1000 = 5. Reporting resets every field and clears the flag, so a second call without a new
   * start does nothing.
   */
  public void setReqFinishTime(long tFinish) {
    if (!mIsNewStat) {
      return;
    }
    LogUtil.LogD(TAG, "PushStat setReqFinishTime... t="+tFinish);
    request_finish_time = String.valueOf(tFinish);
    conn_time_len = String.valueOf((tFinish-Long.valueOf(event_time))/1000);
    LogUtil.LogD(TAG, "PushStat setReqFinishTime... conn_time_len="+conn_time_len+"(s)");
    genStatDataForConn();
    mIsNewStat = false;
  }

  public void setErrorCode(int code) {
    error_code = String.valueOf(code);
  }

  public void setErrorDetail(String detail) {
    error_detail = detail;
  }

  public void setTryLastIp() {
    last_request = String.valueOf(1);
  }

  public void setSessionId(int sid) {
    session_id = String.valueOf(sid);
  }

  public void addHbCount() {
    // The count is parsed back from its string on each call, so "0" becomes "1", then "2"; it
    // returns to "0" only when the fields are reset.
    hb_count = String.valueOf(Integer.valueOf(hb_count) + 1);
  }

  public void setConnTimeLen(int t) {
    conn_time_len = String.valueOf(t);
  }
  
  public void setReqTi(long t){
    req_ti = String.valueOf(t);
  }
  
  public void genStatDataForOne(){
    // Writes into the shared fields and then reports, and the report resets all fields, so calling
    // this during an open attempt discards its collected values and clears mIsNewStat, which
    // leaves the later setReqFinishTime silent.
    Map<String, String> strMap = new HashMap<String, String>();
    event_time = String.valueOf(System.currentTimeMillis());
    request_type = String.valueOf(3);
    error_code = String.valueOf(1);
    
    strMap.put(PushStat.k_event_time, event_time);
    strMap.put(PushStat.k_request_type, request_type);
    strMap.put(PushStat.k_error_code, error_code);
    // The h_pn entry is added only when that package name is non-null, so the map may hold three
    // or four entries.
    if (TCMBroadcastProtocol.Pkg_PushProxyApk != null)
      strMap.put("h_pn", TCMBroadcastProtocol.Pkg_PushProxyApk);
    reportStatData(strMap);
  }
  
  public void genCntStatDataForOne_Host(){
    // Each counter method sends a single fixed key and leaves the shared fields and mIsNewStat
    // untouched.
    reportCntStatData(Push_Cnt_Stat_Key_R_T_3_H);
  }
  
  public void genCntStatDataForOne_NHost(){
    reportCntStatData(Push_Cnt_Stat_Key_R_T_3_NH);
  }
  
  public void genCntStatDataForOne_NET(){
    reportCntStatData(Push_Cnt_Stat_Key_R_T_3_NET);
  }

  public void genStatDataForTwo(){
    Map<String, String> strMap = new HashMap<String, String>();
    event_time = String.valueOf(System.currentTimeMillis());
    request_type = String.valueOf(4);
    error_code = String.valueOf(1);
    strMap.put(PushStat.k_event_time, event_time);
    strMap.put(PushStat.k_request_type, request_type);
    strMap.put(PushStat.k_error_code, error_code);
    reportStatData(strMap);
  }

  public void genCntStatDataForTwo_onCreate(){
    reportCntStatData(Push_Cnt_Stat_Key_R_T_4_A);
  }
  
  public void genStatDataForThree(){
    Map<String, String> strMap = new HashMap<String, String>();
    event_time = String.valueOf(System.currentTimeMillis());
    request_type = String.valueOf(6);
    error_code = String.valueOf(1);
    strMap.put(PushStat.k_event_time, event_time);
    strMap.put(PushStat.k_request_type, request_type);
    strMap.put(PushStat.k_error_code, error_code);
    reportStatData(strMap);
  }
  
  public void genCntStatDataForThree_PushReq(){
    reportCntStatData(Push_Cnt_Stat_Key_R_T_5_Req);
  }
  
  public void genCntStatDataForFour_PushResp(){
    reportCntStatData(Push_Cnt_Stat_Key_R_T_6_Resp);
  }
  
  public void genCntStatDataForFive_StatusReceiver(){
    reportCntStatData(Push_Cnt_Stat_Key_R_T_7_A);
  }
  
  public void genCntStatDataForSix_TCMReceiver(){
    reportCntStatData(Push_Cnt_Stat_Key_R_T_8_NET);
  }

  private void genStatDataForConn() {
    LogUtil.LogD(TAG, "PushStat genStatDataForConn...");
    Map<String, String> strMap = new HashMap<String, String>();
    strMap.put(PushStat.k_event_time, event_time);
    strMap.put(PushStat.k_request_type, request_type);
    strMap.put(PushStat.k_error_code, error_code);
    strMap.put(PushStat.k_session_id, session_id);
    // A non-empty extraData from UserInfo replaces client_ip, and the replacement stays in the
    // field until the reset that follows this report.
    String tmpIpString =  UserInfo.getInstance().extraData;
    if (!StringUtil2.isEmpty(tmpIpString))
    {
      client_ip = tmpIpString;
    }
    strMap.put(PushStat.k_client_ip, client_ip);
    strMap.put(PushStat.k_server_ip, server_ip);
    strMap.put(PushStat.k_apn_type, apn_type);
    strMap.put(PushStat.k_error_detail, error_detail);
    strMap.put(PushStat.k_last_request, last_request);
    strMap.put(PushStat.k_hb_count, hb_count);
    strMap.put(PushStat.k_connect_time, conn_time_len);
    // The map always carries all twelve entries, including defaults for any setter that was not
    // called during the attempt.
    strMap.put(PushStat.k_request_time_consuming, req_ti);
    reportStatData(strMap);
  }

  private void reportCntStatData(String statKey) {
    try {
      // Failures are only logged, so a failed counter report never reaches the caller.
      StatProxy.triggerUserActionCntByWifi(statKey);
    } catch (Exception e) {
      LogUtil.LogW(TAG, e);
    }
  }

  private void reportStatData(Map<String, String> strMap) {
    // A null or empty map returns before the reset, so the fields survive; no builder in this
    // class passes one.
    if ((strMap == null) || (strMap.size() == 0))
      return;
    try {
      Context context = ContextHolder2.getInstance().appContext;
      // The routing is decided on every call, and any exception from either path is logged and
      // swallowed.
      if(QRomTCMService.isInFramework()){
        TCMSysSvrMgr.getInstance(context).triggerPushData(context, strMap);
      } else {
        StatProxy.triggerPushData(strMap);
      }
    } catch (Exception e1) {
      LogUtil.LogW(TAG, e1);
    }
    // Runs whether or not the send threw, so fields are cleared even when a report is lost.
    resetAllFiled();
  }
  
  public void genPushCountStat(){
    try {
      StatProxy.triggerUserActionCntByWifi(Push_Cnt_Stat_Key);
    } catch (Exception e) {
      LogUtil.LogW(TAG, e);
    }
  }
  
  public void genPushStateStat(String stateKey, String stateValue){
    try {
      // The key and value pass through unchanged; any exception is logged, not thrown.
      StatProxy.triggerUserStateNewByWifi(stateKey, stateValue);
    } catch (Exception e) {
      LogUtil.LogW(TAG, e);
    }
  }
}
