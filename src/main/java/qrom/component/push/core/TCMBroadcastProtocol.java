/*
 * Decides which package hosts the shared TCM push service and talks to that service through
 * intents. resolveTcmMode checks configuration, the framework and the installed packages, then
 * stores the chosen target in the static Pkg_PushProxyApk (and in some cases Pkg_Framework).
 * sendCmdExecResult and checkAndKillTcmService read these fields, and resolveTcmMode is the only
 * method here that assigns Pkg_PushProxyApk. The broadcast and service-start helpers wrap intent
 * delivery and swallow failures. checkAndKillTcmService stops the local TCM service when another
 * package is the host, and kills its own :tcm_service process unless other components declare that
 * process.
 */
package qrom.component.push.core;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.qrom.tcm.QRomTCMService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import qrom.component.push.TCMConfigBase;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.base.utils.TmsConstant;
import qrom.component.push.base.utils.ConfigLoader.ConfigHolder;

public final class TCMBroadcastProtocol
{
  /**
   * Starts as "android". It is overwritten with this app's package only when the code runs inside
   * the framework, and resolveTcmMode's final Framework branch reuses whatever value it then
   * holds.
   */
  public static String Pkg_Framework = "android";
  /**
   * Null until resolveTcmMode runs. sendCmdExecResult uses it as the destination in RomIntegration
   * and Framework modes.
   */
  public static String Pkg_PushProxyApk;

  public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter)
  {
    try
    {
      // Any Throwable from registration is logged and not rethrown, so the caller gets no signal
      // that the receiver was not registered.
      context.registerReceiver(receiver, filter);
      return;
    }
    catch (Throwable t)
    {
      LogUtil.LogW("TCMBroadcastProtocol", t);
    }
  }

  public static void unregisterReceiver(Context context, BroadcastReceiver receiver)
  {
    try
    {
      // Android throws IllegalArgumentException when unregistering a receiver that is not
      // registered. That case is caught and logged here, like any other failure.
      context.unregisterReceiver(receiver);
      return;
    }
    catch (Throwable t)
    {
      LogUtil.LogW("TCMBroadcastProtocol", t);
    }
  }

  public static void sendTcmBroadcast(String action, String dstPkgName, String extraKey, Bundle bundle)
  {
    try
    {
      LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol send broadcast action = " + action + " dstPkgName=" + dstPkgName);
      Context context = ContextHolder2.getInstance().appContext;
      Intent intent = new Intent(action);
      // setPackage limits delivery to receivers in dstPkgName. The bundle is attached under
      // extraKey only when it is non-null, and any failure is dropped without logging.
      intent.setPackage(dstPkgName);
      if (bundle == null)
      {
        context.sendBroadcast(intent);
        return;
      }
      intent.putExtra(extraKey, bundle);
      context.sendBroadcast(intent);
      return;
    }
    catch (Throwable t)
    {
    }
  }

  public static void startTcmService(Context context, String packageName)
  {
    try
    {
      LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol startTcmService 1...");
      TmsConstant.eTCMMode tcmMode = ContextHolder2.getInstance().getMode();
      // Every mode except StandAlone_NoPush sends the start action to packageName.
      // StandAlone_NoPush leaves the switch and starts nothing.
      switch (tcmMode)
      {
      default:
        Intent intent = new Intent("qrom.compoent.tcm.action.start");
        intent.setPackage(packageName);
        context.startService(intent);
        return;
      case StandAlone_NoPush:
      }
      return;
    }
    catch (Throwable t)
    {
    }
  }

  public static void startTcmServiceWithExtra(Context context, String packageName, String extraKey, Bundle bundle)
  {
    try
    {
      LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol startTcmService 2...");
      TmsConstant.eTCMMode tcmMode = ContextHolder2.getInstance().getMode();
      // Same mode rule as startTcmService, but the bundle is attached under extraKey before the
      // service is started.
      switch (tcmMode)
      {
      default:
        Intent intent = new Intent("qrom.compoent.tcm.action.start");
        intent.putExtra(extraKey, bundle);
        intent.setPackage(packageName);
        context.startService(intent);
        return;
      case StandAlone_NoPush:
      }
      return;
    }
    catch (Throwable t)
    {
    }
  }

  private static void stopTcmService(Context context)
  {
    // The intent names this package's TCMService class and uses the same action as the start
    // intents, so it addresses the local TCM service.
    Intent intent = new Intent(context, TCMService.class);
    String packageName = context.getPackageName();
    intent.setPackage(packageName);
    intent.setAction("qrom.compoent.tcm.action.start");
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol stopTcmService dstPkgname=" + context.getPackageName());
    context.stopService(intent);
  }

  public static void sendCmdExecResult(String appKey, int msgId, int cmdResult, int errCode)
  {
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol sendCmdExecResultInternal ");
    TmsConstant.eTCMMode tcmMode = ContextHolder2.getInstance().getMode();
    String dstPkgName = ContextHolder2.getInstance().appContext.getPackageName();
    // RomIntegration and Framework route the result to the resolved proxy package, and StandAlone
    // keeps this app's own package. Any other mode returns before anything is sent.
    switch (tcmMode)
    {
    case RomIntegration:
    case Framework:
      dstPkgName = Pkg_PushProxyApk;
      break;
    case StandAlone:
      break;
    default:
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("reqMethod", "sendCmdExecResult");
    bundle.putString("packageName", appKey);
    bundle.putInt("MsgId", msgId);
    bundle.putInt("CmdResult", cmdResult);
    bundle.putInt("errCode", errCode);
    // The bundle uses the same Key_Bundle and reqMethod layout that StatusReceiver parses for its
    // register and unRegister requests.
    sendTcmBroadcast("qrom.compoent.tcm.action.req", dstPkgName, "Key_Bundle", bundle);
  }

  private static boolean hasEmptyPackageInfo()
  {
    Context context = ContextHolder2.getInstance().appContext;
    try
    {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo("", 0);
      if (packageInfo != null)
        return true;
    }
    catch (Exception e)
    {
      LogUtil.LogE("TCMBroadcastProtocol", e);
    }
    return false;
  }

  public static boolean isPackageInstalled(String packageName)
  {
    Context context = ContextHolder2.getInstance().appContext;
    try
    {
      // getPackageInfo throws NameNotFoundException for a package that is not installed. That
      // exception is logged and reported as false.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
      if (packageInfo != null)
        return true;
    }
    catch (Exception e)
    {
      LogUtil.LogE("TCMBroadcastProtocol", e);
    }
    return false;
  }

  // Picks the package that hosts the TCM service and the resulting mode; falls back to stand-alone.
  public static TmsConstant.eTCMMode resolveTcmMode()
  {
    // Checks run in a fixed order. A stand-alone config wins first, then running inside the
    // framework. The package scan runs only when this is not a qrom host build and no framework
    // TCM service is available. Otherwise the code falls to Framework mode with Pkg_Framework.
    Context context = ContextHolder2.getInstance().appContext;
    TmsConstant.eTCMMode tcmMode = TmsConstant.eTCMMode.UnKnown;
    LogUtil.LogD("TCMBroadcastProtocol", "enter TCMBroadcastProtocol checkTCMProxyPackageNameAndTcmMode");
    TCMConfigBase pushConfig = ConfigHolder.getPushConfig();
    String proxyPkgName;
    if ((pushConfig != null) && (pushConfig.isStandAlone()))
    {
      proxyPkgName = context.getPackageName();
      tcmMode = TmsConstant.eTCMMode.StandAlone;
    }
    else if (QRomTCMService.isInFramework())
    {
      proxyPkgName = context.getPackageName();
      Pkg_Framework = proxyPkgName;
      tcmMode = TmsConstant.eTCMMode.Framework;
    }
    else if ((!isRunInQrom()) && (QRomTCMService.getService() == null))
    {
      if (hasEmptyPackageInfo())
      {
        tcmMode = TmsConstant.eTCMMode.RomIntegration;
        proxyPkgName = "";
      }
      else
      {
        List hostApks = new ArrayList();
        List pushApkPkgNames = new ArrayList();
        List<ResolveInfo> resolveInfos;
        try
        {
          Intent intent = new Intent("qrom.compoent.tcm.action.start");
          // Flag 128 is PackageManager.GET_META_DATA, which makes applicationInfo.metaData carry
          // the tcm_proxy value read below. A failed query is retried once; a second failure
          // leaves the list null and no candidates.
          resolveInfos = context.getPackageManager().queryIntentServices(intent, 128);
        }
        catch (Exception e)
        {
          try
          {
            Intent intent = new Intent("qrom.compoent.tcm.action.start");
            resolveInfos = context.getPackageManager().queryIntentServices(intent, 128);
          }
          catch (Exception e2)
          {
            LogUtil.LogE("TCMBroadcastProtocol", e2);
            resolveInfos = null;
          }
        }
        int i = 0;
        if ((resolveInfos != null) && (resolveInfos.size() != 0))
        {
          for (ResolveInfo resolveInfo : resolveInfos)
          {
            if (resolveInfo.serviceInfo == null)
              continue;
            if (resolveInfo.serviceInfo.applicationInfo.metaData != null)
            {
              // A service whose app declares a nonzero tcm_proxy meta-data integer becomes a host
              // candidate with that priority. Services with no meta-data, a zero value or a null
              // package name go to the plain push-apk list instead.
              int priority = resolveInfo.serviceInfo.applicationInfo.metaData.getInt("tcm_proxy", 0);
              String pkgName = resolveInfo.serviceInfo.packageName;
              LogUtil.LogD("TCMBroadcastProtocol", "find tcmhost apk meta=" + priority + " pkgName=" + pkgName);
              if ((priority != 0) && (pkgName != null))
              {
                TCMBroadcastProtocol.HostApkInfo hostApkInfo = new TCMBroadcastProtocol.HostApkInfo();
                hostApkInfo.pkgName = pkgName;
                hostApkInfo.priority = priority;
                hostApks.add(hostApkInfo);
                continue;
              }
            }
            pushApkPkgNames.add(resolveInfo.serviceInfo.packageName);
          }
        }
        // Higher priority first, then by package name
        Collections.sort(hostApks, new Comparator()
        {
          @Override
          public final int compare(Object o1, Object o2)
          {
            TCMBroadcastProtocol.HostApkInfo info1 = (TCMBroadcastProtocol.HostApkInfo)o1;
            TCMBroadcastProtocol.HostApkInfo info2 = (TCMBroadcastProtocol.HostApkInfo)o2;
            // Subtracting the priorities sorts them in descending order. Example: priorities 5 and
            // 2 give 2-5=-3, so the package with 5 comes first. Equal priorities fall back to
            // ascending package name, and a null name is replaced with an empty string inside the
            // object itself before comparing.
            if (info1.priority != info2.priority)
              return info2.priority - info1.priority;
            if (info1.pkgName == null)
              info1.pkgName = "";
            if (info2.pkgName == null)
              info2.pkgName = "";
            return info1.pkgName.compareTo(info2.pkgName);
          }
        });
        // Host candidates always take precedence over plain push apks, and the first one after
        // sorting becomes the proxy in RomIntegration mode. Example: candidates a.pkg with
        // priority 1 and b.pkg with priority 3 give b.pkg.
        if (hostApks.size() > 0)
        {
          TCMBroadcastProtocol.HostApkInfo hostApkInfo = (TCMBroadcastProtocol.HostApkInfo)hostApks.get(0);
          if (hostApkInfo != null)
          {
            proxyPkgName = hostApkInfo.pkgName;
            tcmMode = TmsConstant.eTCMMode.RomIntegration;
          }
          else
          {
            proxyPkgName = null;
          }
          LogUtil.LogD("TCMBroadcastProtocol", "tcmhost apk order: size=" + hostApks.size());
          // i starts at 0 and is used only by this logging loop or the one in the other branch.
          for (; i < hostApks.size(); i++)
            LogUtil.LogD("TCMBroadcastProtocol", ((TCMBroadcastProtocol.HostApkInfo)hostApks.get(i)).priority + " appid=" + ((TCMBroadcastProtocol.HostApkInfo)hostApks.get(i)).pkgName);
        }
        else
        {
          LogUtil.LogD("TCMBroadcastProtocol", "not find any tcmhost apk, order by apk packagename");
          // With no host candidates, the alphabetically first package that answers the start
          // action is chosen. A blank name leaves proxyPkgName null, which sends the code to the
          // stand-alone fallback below.
          Collections.sort(pushApkPkgNames, new Comparator()
          {
            @Override
            public final int compare(Object o1, Object o2)
            {
              return ((String)o1).compareTo((String)o2);
            }
          });
          if (pushApkPkgNames.size() > 0)
          {
            proxyPkgName = (String)pushApkPkgNames.get(0);
            if (!StringUtil2.isBlank(proxyPkgName))
              tcmMode = TmsConstant.eTCMMode.RomIntegration;
            else
              proxyPkgName = null;
          }
          else
          {
            proxyPkgName = null;
          }
          LogUtil.LogD("TCMBroadcastProtocol", "非host, contain push apk order: size=" + pushApkPkgNames.size());
          for (; i < pushApkPkgNames.size(); i++)
            LogUtil.LogD("TCMBroadcastProtocol", "apk appid=" + (String)pushApkPkgNames.get(i));
        }
      }
    }
    else
    {
      proxyPkgName = Pkg_Framework;
      tcmMode = TmsConstant.eTCMMode.Framework;
    }
    // Any path that leaves proxyPkgName null ends in StandAlone with this app's own package. As a
    // result, Pkg_PushProxyApk is non-null whenever this method returns normally.
    if (proxyPkgName == null)
    {
      proxyPkgName = context.getPackageName();
      tcmMode = TmsConstant.eTCMMode.StandAlone;
    }
    Pkg_PushProxyApk = proxyPkgName;
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol tcmMode = " + tcmMode.ordinal());
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol.Pkg_Framework =" + Pkg_Framework);
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol.Pkg_PushProxyApk =" + Pkg_PushProxyApk);
    return tcmMode;
  }

  public static boolean isTcmServiceRunning(String packageName)
  {
    Context context = ContextHolder2.getInstance().appContext;
    LogUtil.LogD("TCMBroadcastProtocol", "enter TCMBroadcastProtocol checkTcmServiceIsRunning");
    // Integer.MAX_VALUE removes the limit on how many running services are listed. A match needs
    // the given package together with TCMService.TAG as the service name.
    for (ActivityManager.RunningServiceInfo runningService : ((ActivityManager)context.getApplicationContext().getSystemService("activity")).getRunningServices(2147483647))
    {
      String className = runningService.service.getClassName();
      String canonicalName = runningService.service.getClass().getSuperclass().getCanonicalName();
      if ((packageName.equals(runningService.service.getPackageName())) && ((TCMService.TAG.equals(className)) || (TCMService.TAG.equals(canonicalName))))
      {
        LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol checkTcmServiceIsRunning return true");
        return true;
      }
    }
    return false;
  }

  // True if any other component of the package runs in the :tcm_service process
  private static boolean isTcmServiceUsedByOther(String packageName)
  {
    try
    {
      Context context = ContextHolder2.getInstance().appContext;
      LogUtil.LogD("TCMBroadcastProtocol", "enter TCMBroadcastProtocol checkTcmServiceBeusedByOther dstPkgName".concat(String.valueOf(packageName)));
      // Flags 8, 4, 1 and 2 are GET_PROVIDERS, GET_SERVICES, GET_ACTIVITIES and GET_RECEIVERS, and
      // each fetch fills only one component array. Any component whose process name contains
      // :tcm_service counts, except a service named TCMService.TAG or a receiver named
      // TCMReceiver.TAG.
      ProviderInfo[] providers = context.getPackageManager().getPackageInfo(packageName, 8).providers;
      if (providers != null)
      {
        for (ProviderInfo providerInfo : providers)
        {
          String providerName = providerInfo.name;
          String processName = providerInfo.processName;
          if ((processName != null) && (processName.contains(":tcm_service")))
          {
            LogUtil.LogD("TCMBroadcastProtocol", "package " + packageName + " find :tcm_service is used by provider " + providerName);
            return true;
          }
        }
      }
      ServiceInfo[] services = context.getPackageManager().getPackageInfo(packageName, 4).services;
      if (services != null)
      {
        for (ServiceInfo serviceInfo : services)
        {
          String serviceName = serviceInfo.name;
          String processName = serviceInfo.processName;
          if ((processName != null) && (processName.contains(":tcm_service")) && (!TCMService.TAG.equals(serviceName)))
          {
            LogUtil.LogD("TCMBroadcastProtocol", "package " + packageName + " find :tcm_service is used by service " + serviceName);
            return true;
          }
        }
      }
      ActivityInfo[] activities = context.getPackageManager().getPackageInfo(packageName, 1).activities;
      if (activities != null)
      {
        for (ActivityInfo activityInfo : activities)
        {
          String activityName = activityInfo.name;
          String processName = activityInfo.processName;
          if ((processName != null) && (processName.contains(":tcm_service")))
          {
            LogUtil.LogD("TCMBroadcastProtocol", "package " + packageName + " find :tcm_service is used by activity " + activityName);
            return true;
          }
        }
      }
      ActivityInfo[] receivers = context.getPackageManager().getPackageInfo(packageName, 2).receivers;
      if (receivers != null)
      {
        for (ActivityInfo receiverInfo : receivers)
        {
          String receiverName = receiverInfo.name;
          String processName = receiverInfo.processName;
          if ((processName != null) && (processName.contains(":tcm_service")) && (!TCMReceiver.TAG.equals(receiverName)))
          {
            LogUtil.LogD("TCMBroadcastProtocol", "package " + packageName + " find :tcm_service is used by receiver " + receiverName);
            return true;
          }
        }
      }
      return false;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      LogUtil.LogE("TCMBroadcastProtocol", e);
      // An unknown package is treated as in use, which stops killTcmServiceIfNeeded from killing
      // the process.
      return true;
    }
  }

  public static String getCurrentProcessName(Context context)
  {
    try
    {
      int pid = android.os.Process.myPid();
      // The result is null when no running process has this pid or the lookup throws. If
      // getRunningAppProcesses returns null, the loop throws, and the catch turns that into the
      // same null result.
      for (ActivityManager.RunningAppProcessInfo processInfo : ((ActivityManager)context.getSystemService("activity")).getRunningAppProcesses())
      {
        if (processInfo.pid != pid)
          continue;
        String processName = processInfo.processName;
        if (processName != null)
          return processName;
      }
    }
    catch (Exception e)
    {
      LogUtil.LogE("TCMBroadcastProtocol", e);
    }
    return null;
  }

  public static boolean checkAndKillTcmService(Context context)
  {
    boolean needKill;
    // RomIntegration kills only when the resolved proxy is a different package from this app.
    // Framework mode always kills, and every other mode never does.
    switch (ContextHolder2.getInstance().getMode())
    {
    case RomIntegration:
      String packageName = context.getPackageName();
      String proxyPkgName = TCMBroadcastProtocol.Pkg_PushProxyApk;
      if ((proxyPkgName != null) && (!packageName.equals(proxyPkgName)))
        needKill = true;
      else
        needKill = false;
      break;
    case Framework:
      needKill = true;
      break;
    default:
      needKill = false;
      break;
    }
    return killTcmServiceIfNeeded(context, needKill);
  }

  public static boolean killTcmServiceIfNeeded(Context context, boolean needKill)
  {
    if (needKill)
    {
      // The local service is stopped first. The process is killed only if the current process name
      // contains :tcm_service and no other component of the package declares that process. The
      // method returns true only on the path that reaches killProcess.
      if (isTcmServiceRunning(context.getPackageName()))
        stopTcmService(context);
      String curProcessName = getCurrentProcessName(context);
      LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol curProcessName = ".concat(String.valueOf(curProcessName)));
      if ((curProcessName != null) && (curProcessName.contains(":tcm_service")))
      {
        if (isTcmServiceUsedByOther(context.getPackageName()))
          return false;
        LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol kill :tcm_service self");
        android.os.Process.killProcess(android.os.Process.myPid());
        return true;
      }
    }
    return false;
  }

  public static boolean isRunInQrom()
  {
    boolean result;
    try
    {
      // getprop prints the property value followed by a newline, hence the trim. Only the exact
      // value "1" counts, and an exception counts as false.
      String propValue = execCommand("getprop ro.qrom.build.tcmhost");
      LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol checkRunInQrom ret=".concat(String.valueOf(propValue)));
      result = "1".equals(propValue.trim());
    }
    catch (Exception e)
    {
      LogUtil.LogE("TCMBroadcastProtocol", e);
      result = false;
    }
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol checkRunInQrom result=".concat(String.valueOf(result)));
    return result;
  }

  public static boolean isQromOs()
  {
    boolean result;
    try
    {
      String propValue = execCommand("getprop ro.qrom.build.brand");
      LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol checkIsQromOs ret=".concat(String.valueOf(propValue)));
      result = "".equalsIgnoreCase(propValue.trim());
    }
    catch (Exception e)
    {
      LogUtil.LogE("TCMBroadcastProtocol", e);
      result = false;
    }
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol checkIsQromOs result=".concat(String.valueOf(result)));
    return result;
  }

  public static boolean isInMsgReceiverProcess()
  {
    Context context = ContextHolder2.getInstance().appContext;
    String curProcessName = getCurrentProcessName(context);
    List<ResolveInfo> receivers = null;
    try
    {
      Intent intent = new Intent("qrom.compoent.tcm.action.resp");
      // Each receiver for the resp action is checked against the current process name. A null
      // current name, a failed query or an empty result all give false.
      receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
    }
    catch (Exception e)
    {
    }
    if ((receivers != null) && (receivers.size() != 0))
    {
      for (ResolveInfo resolveInfo : receivers)
      {
        String receiverProcessName = resolveInfo.activityInfo.processName;
        if ((curProcessName != null) && (curProcessName.equals(receiverProcessName)))
        {
          LogUtil.LogD("TCMBroadcastProtocol", "checkIfInMsgReceiverProcess true curProcessName=" + curProcessName + " receiverProcessName=" + receiverProcessName);
          return true;
        }
      }
    }
    return false;
  }

  // Runs a shell command and returns its standard output
  private static String execCommand(String command)
    throws IOException
  {
    Process process = Runtime.getRuntime().exec(command);
    InputStreamReader reader = new InputStreamReader(process.getInputStream());
    // The 15-char buffer only sets the chunk size for each read. The loop keeps appending until
    // read returns -1, so output of any length is collected.
    char[] buffer = new char[15];
    StringBuilder output = new StringBuilder();
    while (true)
    {
      int count = reader.read(buffer);
      if (count == -1)
        break;
      output.append(buffer, 0, count);
    }
    return output.toString();
  }

  /**
   * Holds one host candidate while resolveTcmMode sorts them. priority comes from the nonzero
   * tcm_proxy meta-data value.
   */
  public static final class HostApkInfo
  {
    public String pkgName;
    public int priority;
  }

}
