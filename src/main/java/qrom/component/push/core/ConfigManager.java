/*
 * Obtains a device guid and then a set of server IP lists from a config server over short HTTP
 * POST connections, stores the lists by network type, and reports the outcome. start() picks the
 * server address and runs mode 1 (guid), which chains into mode 2 (ip list); each step sets state
 * and calls onStateChanged, which dispatches on mode to a handler that either begins the next
 * request or resets mode to 0 and notifies the listener. Replies arrive through onResponse, which
 * acts only while state is REQUESTING, and a 30-second timer turns an unanswered request into a
 * timeout or network error. Pending customers of the guid-ip type get a broadcast with the list or
 * an error code and are then cleared.
 */
package qrom.component.push.core;

import TRom.common.IPListRsp;
import TRom.common.JoinIPInfo;
import TRom.common.LoginRsp;

import android.os.Bundle;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import qrom.component.push.base.timer.HandlerTimer;
import qrom.component.push.base.timer.TimerCallback;
import qrom.component.push.base.timer.TimerTag;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.DebugOutput;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.net.ShortConnProxy.ShortConnApi;
import qrom.component.push.net.ShortConnProxy.ShortConnCallback;
import qrom.component.push.wup.WupFactory;
import qrom.component.wup.base.RunEnv;

public class ConfigManager implements StatusListener, ShortConnCallback
{
  private static final String TAG = "c";

  /**
   * State values are passed through onStateChanged; only STATE_REQUESTING lets onResponse and the
   * timeout timer act.
   */
  private static final int STATE_INITIAL = 0;
  private static final int STATE_REQUESTING = 1;
  private static final int STATE_NETWORK_ERROR = 2;
  private static final int STATE_SOCKET_ERROR = 3;
  private static final int STATE_SUCCESS = 4;
  private static final int STATE_SKIPPED = 5;
  private static final int STATE_TIMEOUT = 6;
  private static final int STATE_DATA_ERROR = 7;

  private static String defaultIp = "203.0.113.10";
  private static int defaultPort = 8080;
  /**
   * Static, so every instance shares the chosen server; onFinish rewrites these before each start
   * and beginRequest reads them.
   */
  private static String currentIp = defaultIp;
  private static int currentPort = defaultPort;
  // 0 = idle, 1 = requesting the guid, 2 = requesting the ip list
  private int mode = 0;
  private int state = STATE_INITIAL;
  private ShortConnApi netModule = null;
  private ConfigListener callback = null;
  /**
   * Acts only if the request is still outstanding; a reply that already arrived has moved state to
   * SUCCESS or DATA_ERROR, so a late firing does nothing. Lost connectivity is reported as a
   * network error, otherwise as a timeout.
   */
  private HandlerTimer timeoutTimer = new HandlerTimer(new TimerCallback()
  {
    @Override
    public final boolean onTimeout(TimerTag tag)
    {
      if (ConfigManager.this.state == STATE_REQUESTING)
      {
        if (!ConfigManager.isNetworkAvailable())
        {
          ConfigManager.this.state = STATE_NETWORK_ERROR;
          ConfigManager.this.onStateChanged();
          return false;
        }
        ConfigManager.this.state = STATE_TIMEOUT;
        ConfigManager.this.onStateChanged();
      }
      return false;
    }
  }
  , false);

  public ConfigManager(ShortConnApi netModule, ConfigListener callback)
  {
    this.netModule = netModule;
    this.callback = callback;
  }

  @Override
  public final void onFinish()
  {
    // The address setting replaces the config server of either environment.
    String server = RunEnv.getServerOverride();
    if (server != null)
    {
      currentIp = server.substring(0, server.lastIndexOf(':'));
      currentPort = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
      return;
    }
    if (NetEnvController.getInstance().isNormalEnv())
    {
      if (defaultIp == null)
      {
        try
        {
          // If the lookup fails, the error is logged and defaultIp stays null, so currentIp
          // becomes null and beginRequest reports a socket error.
          defaultIp = InetAddress.getByName("push-config.example").getHostAddress();
        }
        catch (Exception e)
        {
          LogUtil.LogE(TAG, e);
        }
      }
      currentIp = defaultIp;
      currentPort = defaultPort;
      return;
    }
    // any other environment uses a fixed server
    currentIp = "203.0.113.20";
    currentPort = 55555;
  }

  /**
   * The mode check ignores calls while a sequence is running; mode returns to 0 only when a
   * handler reaches a final outcome.
   */
  @Override
  public final void start()
  {
    if (this.mode != 0)
      return;
    DebugOutput.outputDebug("entry configMgr startGetConfig....");
    LogUtil.LogD(TAG, "entry configMgr startGetConfig....");
    // Must run before the request so currentIp and currentPort match the current environment.
    onFinish();
    beginRequest(1);
  }

  /**
   * Resets state, then checks guid need, network and address in that order; each failure sets
   * state and dispatches at once, so a handler may chain into the next mode inside this call.
   */
  private void beginRequest(int newMode)
  {
    this.mode = newMode;
    this.state = STATE_INITIAL;
    // In mode 1 with a guid already stored this yields SKIPPED, which handleGuidState treats like
    // success and moves straight to the ip list request.
    if (!needsGuid())
    {
      this.state = STATE_SKIPPED;
      onStateChanged();
      return;
    }
    if (!isNetworkAvailable())
    {
      this.state = STATE_NETWORK_ERROR;
      onStateChanged();
      return;
    }
    String ip = currentIp;
    if (ip == null)
    {
      this.state = STATE_SOCKET_ERROR;
      onStateChanged();
      return;
    }
    // one retry before giving up
    if ((!sendRequest(ip, currentPort)) && (!sendRequest(currentIp, currentPort)))
    {
      if (!isNetworkAvailable())
      {
        this.state = STATE_NETWORK_ERROR;
        onStateChanged();
        return;
      }
      this.state = STATE_SOCKET_ERROR;
      onStateChanged();
      return;
    }
    // State becomes REQUESTING only after a post is accepted, which is what lets onResponse and
    // the timer act on it.
    this.timeoutTimer.start(30000L, null);
    this.state = STATE_REQUESTING;
    DebugOutput.outputDebug("configMgr startGetConfig mCurMode=" + this.mode);
    LogUtil.LogD(TAG, "configMgr startGetConfig mCurMode=" + this.mode);
  }

  /**
   * Mode 1 needs a request only when no guid is stored; mode 2 always does; any other mode never
   * does.
   */
  private boolean needsGuid()
  {
    int currentMode = this.mode;
    if (currentMode == 1)
    {
      return StringUtil2.isEmpty(UserInfo.getInstance().getGuid());
    }
    return currentMode == 2;
  }

  private boolean sendRequest(String ip, int port)
  {
    String url = "http://" + ip + ":" + port;
    int currentMode = this.mode;
    byte[] packet;
    if (currentMode == 1)
      packet = WupFactory.encodeLoginPacket();
    else if (currentMode == 2)
      packet = WupFactory.encodeIpListPacket();
    else
      packet = null;
    if (packet == null)
      return false;
    return this.netModule.doPostReq(url, packet, packet.length, this) == 0;
  }

  /**
   * Starts as true, so any Throwable from the check is swallowed and treated as network available.
   */
  private static boolean isNetworkAvailable()
  {
    boolean available = true;
    try
    {
      if (NetworkUtil.isNetworkAvailable(ContextHolder2.getInstance().appContext))
        return true;
      LogUtil.LogD(TAG, "ConfigManager check sysNetModule is not work...");
      available = false;
    }
    catch (Throwable ignored)
    {
    }
    return available;
  }

  /**
   * Mode 0 means no sequence is running, so state changes are ignored.
   */
  private void onStateChanged()
  {
    switch (this.mode)
    {
    case 1:
      handleGuidState();
      return;
    case 2:
      handleIpListState();
      return;
    default:
      return;
    }
  }

  /**
   * Network errors report code 103 and every other failure 104; SUCCESS and SKIPPED continue with
   * the ip list request. Here the listener is called while mode is still 1, so a start() made from
   * inside the callback is ignored.
   */
  private void handleGuidState()
  {
    switch (this.state)
    {
    case STATE_NETWORK_ERROR:
      if (this.callback != null)
        this.callback.onNoNetwork();
      this.mode = 0;
      notifyError(103);
      return;
    case STATE_SOCKET_ERROR:
      if (this.callback != null)
        this.callback.onFailure();
      this.mode = 0;
      notifyError(104);
      return;
    case STATE_SUCCESS:
      beginRequest(2);
      return;
    case STATE_SKIPPED:
      beginRequest(2);
      return;
    case STATE_TIMEOUT:
      LogUtil.LogD(TAG, "configMgr getguid timeout....");
      if (this.callback != null)
        this.callback.onFailure();
      this.mode = 0;
      notifyError(104);
      return;
    case STATE_DATA_ERROR:
      LogUtil.LogD(TAG, "configMgr get guid result null....");
      if (this.callback != null)
        this.callback.onFailure();
      this.mode = 0;
      notifyError(104);
      return;
    default:
      return;
    }
  }

  /**
   * Ends the sequence in every handled case. Success reports onRetryLater without notifyError,
   * since customers already received the list in onResponse. Mode is cleared before the listener
   * is called, so the listener may call start() again.
   */
  private void handleIpListState()
  {
    switch (this.state)
    {
    case STATE_NETWORK_ERROR:
      this.mode = 0;
      if (this.callback != null)
        this.callback.onNoNetwork();
      notifyError(103);
      return;
    case STATE_SOCKET_ERROR:
      this.mode = 0;
      if (this.callback != null)
        this.callback.onFailure();
      notifyError(104);
      return;
    case STATE_SUCCESS:
      this.mode = 0;
      if (this.callback != null)
        this.callback.onRetryLater();
      return;
    case STATE_SKIPPED:
      this.mode = 0;
      if (this.callback != null)
        this.callback.onRetryLater();
      return;
    case STATE_TIMEOUT:
      LogUtil.LogD(TAG, "configMgr getiplist timeout....");
      this.mode = 0;
      if (this.callback != null)
        this.callback.onFailure();
      notifyError(104);
      return;
    case STATE_DATA_ERROR:
      LogUtil.LogD(TAG, "configMgr getiplist result null....");
      if (this.callback != null)
        this.callback.onFailure();
      this.mode = 0;
      notifyError(104);
      return;
    default:
      return;
    }
  }

  /**
   * Only logs; a failed connection is left to the 30-second timer to report.
   */
  @Override
  public final void onException()
  {
    LogUtil.LogD(TAG, "configMgr.onScException");
  }

  /**
   * Replies arriving when state is not REQUESTING, such as after a timeout, are dropped. In mode 1
   * a null guid or a parse exception becomes DATA_ERROR; otherwise the guid is saved before
   * success is dispatched.
   */
  @Override
  public final void onResponse(byte[] data, int length)
  {
    LogUtil.LogD(TAG, "configMgr.onScResponse");
    if (this.state != STATE_REQUESTING)
      return;
    LogUtil.LogD(TAG, "recvData length=" + String.valueOf(length));
    LogUtil.printHexString("java recvData=", data);
    int currentMode = this.mode;
    if (currentMode == 1)
    {
      try
      {
        LoginRsp loginRsp = WupFactory.parseLoginRsp(data);
        String guid = StringUtil2.bytesToString(loginRsp.getVGUID());
        LogUtil.printHexString("1 configMgr recv guid=", loginRsp.getVGUID());
        LogUtil.LogD(TAG, "2 configMgr recv guid=" + String.valueOf(guid));
        if (guid == null)
        {
          this.state = STATE_DATA_ERROR;
          onStateChanged();
          return;
        }
        UserInfo.getInstance().saveGuid(guid);
      }
      catch (Exception e)
      {
        LogUtil.LogE(TAG, e);
        this.state = STATE_DATA_ERROR;
        onStateChanged();
        return;
      }
    }
    else if (currentMode == 2)
    {
      // A null parse result ends mode 2 with DATA_ERROR and code 104 for waiting customers.
      IPListRsp ipListRsp = WupFactory.parseIpListRsp(data);
      if (ipListRsp == null)
      {
        this.state = STATE_DATA_ERROR;
        onStateChanged();
        return;
      }
      ArrayList<JoinIPInfo> ipInfos = ipListRsp.getVJoinIPInfo();
      // Each pending customer gets its own bundle holding the full list plus the stored guid, and
      // the list is cleared afterwards so each requester is answered once.
      List<String> customers = CustomersManager.getInstance().getCustomers(CustomersManager.eCustomerType.TYPE_GUIDIP_USER);
      if ((customers != null) && (customers.size() > 0))
      {
        for (String customer : customers)
        {
          ArrayList items = new ArrayList<>();
          for (JoinIPInfo info : ipInfos)
          {
            IpListItem item = new IpListItem();
            item.mIpType = info.eIPType;
            item.mApnType = info.eApnType;
            item.mNetType = info.eNetType;
            item.mIpList = info.vIPList;
            items.add(item);
          }
          Bundle bundle = new Bundle();
          String guid = UserInfo.getInstance().getGuid();
          bundle.putString("reqMethod", "getGuidIp");
          bundle.putString("guid", guid);
          bundle.putParcelableArrayList("IpList", items);
          TCMBroadcastProtocol.sendTcmBroadcast("qrom.compoent.tcm.action.resp", customer, "Key_Bundle", bundle);
        }
        CustomersManager.getInstance().clearCustomers(CustomersManager.eCustomerType.TYPE_GUIDIP_USER);
      }
      DebugOutput.outputDebugGreen("configManager success saveIpList...");
      LogUtil.LogD(TAG, "configManager success saveIpList...");
      // eIPType 1 and 2 select two families of stores. eNetType 1 stores under the current Wi-Fi
      // SSID and is skipped when no SSID is known; other entries are stored by eApnType, with
      // unknown values going to the default branch. Example: eIPType 1, eNetType 0, eApnType 1
      // writes both saveDefaultApnList and, by fall-through, saveCmnetList.
      for (JoinIPInfo info : ipInfos)
      {
        if ((info.eIPType == 1) && (info.vIPList != null))
        {
          if (info.eNetType == 1)
          {
            String ssid = NetworkUtil.getWifiSsid(ContextHolder2.getInstance().appContext);
            if (!StringUtil2.isEmpty(ssid))
              UserInfo.getInstance().saveList(2, ssid, info.vIPList);
            continue;
          }
          switch (info.eApnType)
          {
          case 1:
            UserInfo.getInstance().saveDefaultApnList(info.vIPList);
            // falls through
          case 2:
            UserInfo.getInstance().saveCmnetList(info.vIPList);
            break;
          case 3:
            UserInfo.getInstance().saveUniwapList(info.vIPList);
            break;
          case 4:
            UserInfo.getInstance().saveUninetList(info.vIPList);
            break;
          case 5:
            UserInfo.getInstance().saveCtwapList(info.vIPList);
            break;
          case 6:
            UserInfo.getInstance().saveCtnetList(info.vIPList);
            break;
          case 7:
            UserInfo.getInstance().saveList13(info.vIPList);
            break;
          case 8:
            UserInfo.getInstance().saveList14(info.vIPList);
            break;
          default:
            UserInfo.getInstance().saveList15(info.vIPList);
            break;
          }
        }
        else if (info.eIPType == 2)
        {
          if (info.eNetType == 1)
          {
            String ssid = NetworkUtil.getWifiSsid(ContextHolder2.getInstance().appContext);
            if (!StringUtil2.isEmpty(ssid))
              UserInfo.getInstance().saveSsidList(ssid, info.vIPList);
            continue;
          }
          switch (info.eApnType)
          {
          case 1:
            UserInfo.getInstance().saveList31(info.vIPList);
            // falls through
          case 2:
            UserInfo.getInstance().saveList32(info.vIPList);
            break;
          case 3:
            UserInfo.getInstance().saveList35(info.vIPList);
            break;
          case 4:
            UserInfo.getInstance().saveList36(info.vIPList);
            break;
          case 5:
            UserInfo.getInstance().saveList39(info.vIPList);
            break;
          case 6:
            UserInfo.getInstance().saveList40(info.vIPList);
            break;
          case 7:
            UserInfo.getInstance().saveList43(info.vIPList);
            break;
          case 8:
            UserInfo.getInstance().saveList44(info.vIPList);
            break;
          default:
            UserInfo.getInstance().saveList45(info.vIPList);
            break;
          }
        }
      }
    }
    // Reached after a successful parse in either mode; in mode 1 this chains into the ip list
    // request, in mode 2 it ends the sequence.
    this.state = STATE_SUCCESS;
    onStateChanged();
  }

  /**
   * Only logs; timeouts are reported by this class's own timer.
   */
  @Override
  public final void onTimeout()
  {
    LogUtil.LogD(TAG, "configMgr.onScTimeout");
  }

  /**
   * Only logs; closing does not change state.
   */
  @Override
  public final void onClose()
  {
    LogUtil.LogD(TAG, "configMgr.onScClose");
  }

  /**
   * Broadcasts the error code to each pending guid-ip customer and then clears them; nothing is
   * sent when none are waiting.
   */
  private static void notifyError(int errorCode)
  {
    List<String> customers = CustomersManager.getInstance().getCustomers(CustomersManager.eCustomerType.TYPE_GUIDIP_USER);
    if ((customers != null) && (customers.size() > 0))
    {
      for (String customer : customers)
      {
        Bundle bundle = new Bundle();
        bundle.putString("reqMethod", "getGuidIp");
        bundle.putInt("errCode", errorCode);
        TCMBroadcastProtocol.sendTcmBroadcast("qrom.compoent.tcm.action.resp", customer, "Key_Bundle", bundle);
      }
      CustomersManager.getInstance().clearCustomers(CustomersManager.eCustomerType.TYPE_GUIDIP_USER);
    }
  }
}
