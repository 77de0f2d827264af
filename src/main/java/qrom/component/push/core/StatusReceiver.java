package qrom.component.push.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import qrom.component.push.base.events.EventCenter;
import qrom.component.push.base.events.EventConstans;
import qrom.component.push.base.events.EventInfo;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.FileUtil2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;

public final class StatusReceiver extends BroadcastReceiver
{
  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    try
    {
      LogUtil.LogD("StatusReceiver", "sdk StatusReceiver receive broadcast is ".concat(String.valueOf(paramIntent)));
      String str = paramIntent.getAction();
      if ("android.intent.action.SCREEN_OFF".equals(str))
      {
        ContextHolder2.getInstance().powerCheckMode = 0;
      }
      else if ("android.intent.action.SCREEN_ON".equals(str))
      {
        ContextHolder2.getInstance().powerCheckMode = 1;
        EventInfo localEventInfo8 = new EventInfo(EventConstans.ID.EVENT_SCREEN_ON, null);
        EventCenter.getInstance().dispatchEvent(EventConstans.ID.EVENT_SCREEN_ON, localEventInfo8);
      }
      else if ("qrom.component.push.action.closeLc".equals(str))
      {
        LogUtil.LogD("StatusReceiver", "StatusReceiver receive broadcast is qrom.component.push.action.closeLc");
        EventInfo localEventInfo7 = new EventInfo(EventConstans.ID.EVENT_CLOSE_LC, null);
        EventCenter.getInstance().dispatchEvent(EventConstans.ID.EVENT_CLOSE_LC, localEventInfo7);
      }
      else if ("qrom.compoent.tcm.action.req".equals(str))
      {
        Bundle localBundle15 = paramIntent.getBundleExtra("Key_Bundle");
        if (localBundle15 != null)
        {
          String str14 = localBundle15.getString("reqMethod");
          String str15 = localBundle15.getString("packageName");
          String str16 = localBundle15.getString("");
          int i11 = localBundle15.getInt("ReqId");
          if ("register".equals(str14))
          {
            PushManager.getInstance().register(i11, str15, str16);
          }
          else if ("unRegister".equals(str14))
          {
            String str17 = localBundle15.getString("tokenId");
            PushManager.getInstance().unregister(i11, str15, str17);
          }
        }
      }
      else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(str))
      {
        if (NetworkUtil.isNetworkAvailable(paramContext))
        {
          LogUtil.LogD("StatusReceiver", "StatusReceiver find network is ok");
          EventInfo localEventInfo6 = new EventInfo(EventConstans.ID.EVENT_SYSNET_CONNECTED, null);
          EventCenter.getInstance().dispatchEvent(EventConstans.ID.EVENT_SYSNET_CONNECTED, localEventInfo6);
        }
      }
      else if ("com.component.push.netflg.test".equals(str))
      {
        NetEnvController localNetEnvController1 = NetEnvController.getInstance();
        File localFile1 = new File(localNetEnvController1.envPath);
        LogUtil.LogD(NetEnvController.TAG, "NetEnvCtrl createFile 0");
        NetEnvController.writeEnvFile(localFile1, "net_env=1");
        EventInfo localEventInfo5 = new EventInfo(EventConstans.ID.EVENT_FORCE_RECONN, null);
        EventCenter.getInstance().dispatchEvent(EventConstans.ID.EVENT_FORCE_RECONN, localEventInfo5);
      }
      else if ("com.component.push.netflg.release".equals(str))
      {
        NetEnvController localNetEnvController2 = NetEnvController.getInstance();
        File localFile2 = new File(localNetEnvController2.envPath);
        if (localFile2.exists())
        {
          LogUtil.LogD(NetEnvController.TAG, "NetEnvCtrl deteteConfigFile");
          localFile2.delete();
        }
        EventInfo localEventInfo4 = new EventInfo(EventConstans.ID.EVENT_FORCE_RECONN, null);
        EventCenter.getInstance().dispatchEvent(EventConstans.ID.EVENT_FORCE_RECONN, localEventInfo4);
      }
      else if ("qrom.component.push.action.closeAll".equals(str))
      {
        Bundle localBundle14 = paramIntent.getBundleExtra("Key_Bundle");
        if (localBundle14 != null)
        {
          boolean bool8 = localBundle14.getBoolean("CloseAll");
          PushManager localPushManager = PushManager.getInstance();
          localPushManager.keepClose = bool8;
          boolean bool9 = CloseFlagStore.getInstance().isClosed();
          LogUtil.LogD("PushManager", "PushManager closePush needClosePush=" + bool8 + " fileclose=" + bool9);
          if ((!bool9) && (!localPushManager.keepClose))
          {
            try
            {
              if (NetworkUtil.isNetworkAvailable(ContextHolder2.getInstance().appContext))
                localPushManager.setPushStatus(1);
            }
            catch (Exception localException)
            {
              localPushManager.setPushStatus(1);
            }
          }
          else
          {
            localPushManager.heartbeatManager.reset();
            localPushManager.setPushStatus(1);
          }
        }
      }
      else if ((!"qrom.component.push.action.updateIplist".equals(str)) && ("qrom.component.push.action.dumpMem".equals(str)))
      {
        Calendar localCalendar = Calendar.getInstance();
        String str13 = new SimpleDateFormat("", Locale.getDefault()).format(localCalendar.getTime()) + "_" + TCMBroadcastProtocol.getCurrentProcessName(paramContext) + ".hprof";
        Debug.dumpHprofData(FileUtil2.getNetDir() + File.separator + str13);
      }
      if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(str))
      {
        "android.intent.action.SCREEN_ON".equals(str);
      }
      return;
    }
    catch (Exception localException1)
    {
      LogUtil.LogW("StatusReceiver", localException1);
      return;
    }
  }
}
