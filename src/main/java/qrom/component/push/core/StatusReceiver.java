/*
 * Turns system and push-control broadcasts into push-core actions. Screen on and off change the
 * shared powerCheckMode in ContextHolder2. Connectivity, close-connection and network-environment
 * broadcasts are sent on as EventCenter events. Request broadcasts that carry a "Key_Bundle" extra
 * are passed to PushManager as register or unregister calls. All branches run inside one try
 * block, so any exception is logged as a warning and that broadcast is dropped instead of escaping
 * the receiver.
 */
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
  public final void onReceive(Context context, Intent intent)
  {
    try
    {
      LogUtil.LogD("StatusReceiver", "sdk StatusReceiver receive broadcast is ".concat(String.valueOf(intent)));
      String action = intent.getAction();
      if ("android.intent.action.SCREEN_OFF".equals(action))
      {
        // Screen-off sets the mode to 0 and screen-on sets it to 1, but only screen-on also
        // dispatches an event.
        ContextHolder2.getInstance().powerCheckMode = 0;
      }
      else if ("android.intent.action.SCREEN_ON".equals(action))
      {
        ContextHolder2.getInstance().powerCheckMode = 1;
        EventInfo eventInfo = new EventInfo(EventConstans.ID.EVENT_SCREEN_ON, null);
        EventCenter.getInstance().dispatchEvent(EventConstans.ID.EVENT_SCREEN_ON, eventInfo);
      }
      else if ("qrom.component.push.action.closeLc".equals(action))
      {
        LogUtil.LogD("StatusReceiver", "StatusReceiver receive broadcast is qrom.component.push.action.closeLc");
        EventInfo eventInfo = new EventInfo(EventConstans.ID.EVENT_CLOSE_LC, null);
        EventCenter.getInstance().dispatchEvent(EventConstans.ID.EVENT_CLOSE_LC, eventInfo);
      }
      else if ("qrom.compoent.tcm.action.req".equals(action))
      {
        // A request without a Key_Bundle extra is ignored. A reqMethod other than "register" or
        // "unRegister" also falls through with no action.
        Bundle bundle = intent.getBundleExtra("Key_Bundle");
        if (bundle != null)
        {
          String reqMethod = bundle.getString("reqMethod");
          String appKey = bundle.getString("packageName");
          String notifyClass = bundle.getString("");
          // getInt yields 0 when the request carries no ReqId.
          int reqId = bundle.getInt("ReqId");
          if ("register".equals(reqMethod))
          {
            PushManager.getInstance().register(reqId, appKey, notifyClass);
          }
          else if ("unRegister".equals(reqMethod))
          {
            String tokenId = bundle.getString("tokenId");
            PushManager.getInstance().unregister(reqId, appKey, tokenId);
          }
        }
      }
      else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
      {
        // Only a change to an available network is announced. Losing connectivity dispatches
        // nothing.
        if (NetworkUtil.isNetworkAvailable(context))
        {
          LogUtil.LogD("StatusReceiver", "StatusReceiver find network is ok");
          EventInfo eventInfo = new EventInfo(EventConstans.ID.EVENT_SYSNET_CONNECTED, null);
          EventCenter.getInstance().dispatchEvent(EventConstans.ID.EVENT_SYSNET_CONNECTED, eventInfo);
        }
      }
      else if ("com.component.push.netflg.test".equals(action))
      {
        NetEnvController netEnvController = NetEnvController.getInstance();
        File envFile = new File(netEnvController.envPath);
        LogUtil.LogD(NetEnvController.TAG, "NetEnvCtrl createFile 0");
        // The test action writes net_env=1 to the file at NetEnvController.envPath, and the
        // release action below deletes that file. Both then dispatch EVENT_FORCE_RECONN, so every
        // change to the file is followed by a reconnect event.
        NetEnvController.writeEnvFile(envFile, "net_env=1");
        EventInfo eventInfo = new EventInfo(EventConstans.ID.EVENT_FORCE_RECONN, null);
        EventCenter.getInstance().dispatchEvent(EventConstans.ID.EVENT_FORCE_RECONN, eventInfo);
      }
      else if ("com.component.push.netflg.release".equals(action))
      {
        NetEnvController netEnvController = NetEnvController.getInstance();
        File envFile = new File(netEnvController.envPath);
        if (envFile.exists())
        {
          LogUtil.LogD(NetEnvController.TAG, "NetEnvCtrl deteteConfigFile");
          envFile.delete();
        }
        EventInfo eventInfo = new EventInfo(EventConstans.ID.EVENT_FORCE_RECONN, null);
        EventCenter.getInstance().dispatchEvent(EventConstans.ID.EVENT_FORCE_RECONN, eventInfo);
      }
      else if ("qrom.component.push.action.closeAll".equals(action))
      {
        Bundle bundle = intent.getBundleExtra("Key_Bundle");
        if (bundle != null)
        {
          boolean closeAll = bundle.getBoolean("CloseAll");
          PushManager pushManager = PushManager.getInstance();
          // keepClose is stored first, so the check below combines the requested flag with the
          // close flag persisted in CloseFlagStore.
          pushManager.keepClose = closeAll;
          boolean fileClosed = CloseFlagStore.getInstance().isClosed();
          LogUtil.LogD("PushManager", "PushManager closePush needClosePush=" + closeAll + " fileclose=" + fileClosed);
          // Both paths can end in setPushStatus(1). When neither flag is set, the status is set
          // only if the network is available or the availability check throws. When either flag is
          // set, the heartbeat manager is reset and the status is set unconditionally. Example:
          // CloseAll=false, file not closed, network down gives no status change.
          if ((!fileClosed) && (!pushManager.keepClose))
          {
            try
            {
              if (NetworkUtil.isNetworkAvailable(ContextHolder2.getInstance().appContext))
                pushManager.setPushStatus(1);
            }
            catch (Exception e)
            {
              pushManager.setPushStatus(1);
            }
          }
          else
          {
            pushManager.heartbeatManager.reset();
            pushManager.setPushStatus(1);
          }
        }
      }
      else if ((!"qrom.component.push.action.updateIplist".equals(action)) && ("qrom.component.push.action.dumpMem".equals(action)))
      {
        Calendar calendar = Calendar.getInstance();
        String fileName = new SimpleDateFormat("", Locale.getDefault()).format(calendar.getTime()) + "_" + TCMBroadcastProtocol.getCurrentProcessName(context) + ".hprof";
        // The dump goes under FileUtil2.getNetDir(), and its name ends in the current process name
        // plus ".hprof". Each process of the app therefore writes a file with a different suffix.
        Debug.dumpHprofData(FileUtil2.getNetDir() + File.separator + fileName);
      }
      if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(action))
      {
        "android.intent.action.SCREEN_ON".equals(action);
      }
      return;
    }
    catch (Exception e)
    {
      // Failures from the heap dump, file writes or PushManager calls all land here and are only
      // logged.
      LogUtil.LogW("StatusReceiver", e);
      return;
    }
  }
}
