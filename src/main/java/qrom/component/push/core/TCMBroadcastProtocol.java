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
  public static String Pkg_Framework = "android";
  public static String Pkg_PushProxyApk;

  public static void registerReceiver(Context paramContext, BroadcastReceiver paramBroadcastReceiver, IntentFilter paramIntentFilter)
  {
    try
    {
      paramContext.registerReceiver(paramBroadcastReceiver, paramIntentFilter);
      return;
    }
    catch (Throwable localThrowable)
    {
      LogUtil.LogW("TCMBroadcastProtocol", localThrowable);
    }
  }

  public static void unregisterReceiver(Context paramContext, BroadcastReceiver paramBroadcastReceiver)
  {
    try
    {
      paramContext.unregisterReceiver(paramBroadcastReceiver);
      return;
    }
    catch (Throwable localThrowable)
    {
      LogUtil.LogW("TCMBroadcastProtocol", localThrowable);
    }
  }

  public static void sendTcmBroadcast(String paramString1, String paramString2, String paramString3, Bundle paramBundle)
  {
    try
    {
      LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol send broadcast action = " + paramString1 + " dstPkgName=" + paramString2);
      Context localContext = ContextHolder2.getInstance().appContext;
      Intent localIntent = new Intent(paramString1);
      localIntent.setPackage(paramString2);
      if (paramBundle == null)
      {
        localContext.sendBroadcast(localIntent);
        return;
      }
      localIntent.putExtra(paramString3, paramBundle);
      localContext.sendBroadcast(localIntent);
      return;
    }
    catch (Throwable localThrowable)
    {
    }
  }

  public static void startTcmService(Context paramContext, String paramString)
  {
    try
    {
      LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol startTcmService 1...");
      TmsConstant.eTCMMode localeTCMMode = ContextHolder2.getInstance().getMode();
      switch (localeTCMMode)
      {
      default:
        Intent localIntent = new Intent("qrom.compoent.tcm.action.start");
        localIntent.setPackage(paramString);
        paramContext.startService(localIntent);
        return;
      case StandAlone_NoPush:
      }
      return;
    }
    catch (Throwable localThrowable)
    {
    }
  }

  public static void startTcmServiceWithExtra(Context paramContext, String paramString1, String paramString2, Bundle paramBundle)
  {
    try
    {
      LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol startTcmService 2...");
      TmsConstant.eTCMMode localeTCMMode = ContextHolder2.getInstance().getMode();
      switch (localeTCMMode)
      {
      default:
        Intent localIntent = new Intent("qrom.compoent.tcm.action.start");
        localIntent.putExtra(paramString2, paramBundle);
        localIntent.setPackage(paramString1);
        paramContext.startService(localIntent);
        return;
      case StandAlone_NoPush:
      }
      return;
    }
    catch (Throwable localThrowable)
    {
    }
  }

  private static void stopTcmService(Context paramContext)
  {
    Intent localIntent = new Intent(paramContext, TCMService.class);
    String str = paramContext.getPackageName();
    localIntent.setPackage(str);
    localIntent.setAction("qrom.compoent.tcm.action.start");
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol stopTcmService dstPkgname=" + paramContext.getPackageName());
    paramContext.stopService(localIntent);
  }

  public static void sendCmdExecResult(String paramString, int paramInt1, int paramInt2, int paramInt3)
  {
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol sendCmdExecResultInternal ");
    TmsConstant.eTCMMode localeTCMMode = ContextHolder2.getInstance().getMode();
    String str1 = ContextHolder2.getInstance().appContext.getPackageName();
    switch (localeTCMMode)
    {
    case RomIntegration:
    case Framework:
      str1 = Pkg_PushProxyApk;
      break;
    case StandAlone:
      break;
    default:
      return;
    }
    Bundle localBundle = new Bundle();
    localBundle.putString("reqMethod", "sendCmdExecResult");
    localBundle.putString("packageName", paramString);
    localBundle.putInt("MsgId", paramInt1);
    localBundle.putInt("CmdResult", paramInt2);
    localBundle.putInt("errCode", paramInt3);
    sendTcmBroadcast("qrom.compoent.tcm.action.req", str1, "Key_Bundle", localBundle);
  }

  private static boolean hasEmptyPackageInfo()
  {
    Context localContext = ContextHolder2.getInstance().appContext;
    try
    {
      PackageInfo localPackageInfo = localContext.getPackageManager().getPackageInfo("", 0);
      if (localPackageInfo != null)
        return true;
    }
    catch (Exception localException)
    {
      LogUtil.LogE("TCMBroadcastProtocol", localException);
    }
    return false;
  }

  public static boolean isPackageInstalled(String paramString)
  {
    Context localContext = ContextHolder2.getInstance().appContext;
    try
    {
      PackageInfo localPackageInfo = localContext.getPackageManager().getPackageInfo(paramString, 0);
      if (localPackageInfo != null)
        return true;
    }
    catch (Exception localException)
    {
      LogUtil.LogE("TCMBroadcastProtocol", localException);
    }
    return false;
  }

  // Picks the package that hosts the TCM service and the resulting mode; falls back to stand-alone.
  public static TmsConstant.eTCMMode resolveTcmMode()
  {
    Context localContext = ContextHolder2.getInstance().appContext;
    TmsConstant.eTCMMode localeTCMMode = TmsConstant.eTCMMode.UnKnown;
    LogUtil.LogD("TCMBroadcastProtocol", "enter TCMBroadcastProtocol checkTCMProxyPackageNameAndTcmMode");
    TCMConfigBase localTCMConfigBase = ConfigHolder.getPushConfig();
    String str;
    if ((localTCMConfigBase != null) && (localTCMConfigBase.isStandAlone()))
    {
      str = localContext.getPackageName();
      localeTCMMode = TmsConstant.eTCMMode.StandAlone;
    }
    else if (QRomTCMService.isInFramework())
    {
      str = localContext.getPackageName();
      Pkg_Framework = str;
      localeTCMMode = TmsConstant.eTCMMode.Framework;
    }
    else if ((!isRunInQrom()) && (QRomTCMService.getService() == null))
    {
      if (hasEmptyPackageInfo())
      {
        localeTCMMode = TmsConstant.eTCMMode.RomIntegration;
        str = "";
      }
      else
      {
        List localArrayList1 = new ArrayList();
        List localArrayList2 = new ArrayList();
        List<ResolveInfo> localList2;
        try
        {
          Intent localIntent1 = new Intent("qrom.compoent.tcm.action.start");
          localList2 = localContext.getPackageManager().queryIntentServices(localIntent1, 128);
        }
        catch (Exception localException)
        {
          try
          {
            Intent localIntent2 = new Intent("qrom.compoent.tcm.action.start");
            localList2 = localContext.getPackageManager().queryIntentServices(localIntent2, 128);
          }
          catch (Exception localException2)
          {
            LogUtil.LogE("TCMBroadcastProtocol", localException2);
            localList2 = null;
          }
        }
        int i = 0;
        if ((localList2 != null) && (localList2.size() != 0))
        {
          for (ResolveInfo localResolveInfo : localList2)
          {
            if (localResolveInfo.serviceInfo == null)
              continue;
            if (localResolveInfo.serviceInfo.applicationInfo.metaData != null)
            {
              int n = localResolveInfo.serviceInfo.applicationInfo.metaData.getInt("tcm_proxy", 0);
              String str5 = localResolveInfo.serviceInfo.packageName;
              LogUtil.LogD("TCMBroadcastProtocol", "find tcmhost apk meta=" + n + " pkgName=" + str5);
              if ((n != 0) && (str5 != null))
              {
                TCMBroadcastProtocol.HostApkInfo localHostApkInfo = new TCMBroadcastProtocol.HostApkInfo();
                localHostApkInfo.pkgName = str5;
                localHostApkInfo.priority = n;
                localArrayList1.add(localHostApkInfo);
                continue;
              }
            }
            localArrayList2.add(localResolveInfo.serviceInfo.packageName);
          }
        }
        // Higher priority first, then by package name
        Collections.sort(localArrayList1, new Comparator()
        {
          @Override
          public final int compare(Object paramAnonymousObject1, Object paramAnonymousObject2)
          {
            TCMBroadcastProtocol.HostApkInfo localHostApkInfo1 = (TCMBroadcastProtocol.HostApkInfo)paramAnonymousObject1;
            TCMBroadcastProtocol.HostApkInfo localHostApkInfo2 = (TCMBroadcastProtocol.HostApkInfo)paramAnonymousObject2;
            if (localHostApkInfo1.priority != localHostApkInfo2.priority)
              return localHostApkInfo2.priority - localHostApkInfo1.priority;
            if (localHostApkInfo1.pkgName == null)
              localHostApkInfo1.pkgName = "";
            if (localHostApkInfo2.pkgName == null)
              localHostApkInfo2.pkgName = "";
            return localHostApkInfo1.pkgName.compareTo(localHostApkInfo2.pkgName);
          }
        });
        if (localArrayList1.size() > 0)
        {
          TCMBroadcastProtocol.HostApkInfo localHostApkInfo1 = (TCMBroadcastProtocol.HostApkInfo)localArrayList1.get(0);
          if (localHostApkInfo1 != null)
          {
            str = localHostApkInfo1.pkgName;
            localeTCMMode = TmsConstant.eTCMMode.RomIntegration;
          }
          else
          {
            str = null;
          }
          LogUtil.LogD("TCMBroadcastProtocol", "tcmhost apk order: size=" + localArrayList1.size());
          for (; i < localArrayList1.size(); i++)
            LogUtil.LogD("TCMBroadcastProtocol", ((TCMBroadcastProtocol.HostApkInfo)localArrayList1.get(i)).priority + " appid=" + ((TCMBroadcastProtocol.HostApkInfo)localArrayList1.get(i)).pkgName);
        }
        else
        {
          LogUtil.LogD("TCMBroadcastProtocol", "not find any tcmhost apk, order by apk packagename");
          Collections.sort(localArrayList2, new Comparator()
          {
            @Override
            public final int compare(Object paramAnonymousObject1, Object paramAnonymousObject2)
            {
              return ((String)paramAnonymousObject1).compareTo((String)paramAnonymousObject2);
            }
          });
          if (localArrayList2.size() > 0)
          {
            str = (String)localArrayList2.get(0);
            if (!StringUtil2.isBlank(str))
              localeTCMMode = TmsConstant.eTCMMode.RomIntegration;
            else
              str = null;
          }
          else
          {
            str = null;
          }
          LogUtil.LogD("TCMBroadcastProtocol", "非host, contain push apk order: size=" + localArrayList2.size());
          for (; i < localArrayList2.size(); i++)
            LogUtil.LogD("TCMBroadcastProtocol", "apk appid=" + (String)localArrayList2.get(i));
        }
      }
    }
    else
    {
      str = Pkg_Framework;
      localeTCMMode = TmsConstant.eTCMMode.Framework;
    }
    if (str == null)
    {
      str = localContext.getPackageName();
      localeTCMMode = TmsConstant.eTCMMode.StandAlone;
    }
    Pkg_PushProxyApk = str;
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol tcmMode = " + localeTCMMode.ordinal());
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol.Pkg_Framework =" + Pkg_Framework);
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol.Pkg_PushProxyApk =" + Pkg_PushProxyApk);
    return localeTCMMode;
  }

  public static boolean isTcmServiceRunning(String paramString)
  {
    Context localContext = ContextHolder2.getInstance().appContext;
    LogUtil.LogD("TCMBroadcastProtocol", "enter TCMBroadcastProtocol checkTcmServiceIsRunning");
    for (ActivityManager.RunningServiceInfo localRunningServiceInfo : ((ActivityManager)localContext.getApplicationContext().getSystemService("activity")).getRunningServices(2147483647))
    {
      String str = localRunningServiceInfo.service.getClassName();
      String canonicalName = localRunningServiceInfo.service.getClass().getSuperclass().getCanonicalName();
      if ((paramString.equals(localRunningServiceInfo.service.getPackageName())) && ((TCMService.TAG.equals(str)) || (TCMService.TAG.equals(canonicalName))))
      {
        LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol checkTcmServiceIsRunning return true");
        return true;
      }
    }
    return false;
  }

  // True if any other component of the package runs in the :tcm_service process
  private static boolean isTcmServiceUsedByOther(String paramString)
  {
    try
    {
      Context localContext = ContextHolder2.getInstance().appContext;
      LogUtil.LogD("TCMBroadcastProtocol", "enter TCMBroadcastProtocol checkTcmServiceBeusedByOther dstPkgName".concat(String.valueOf(paramString)));
      ProviderInfo[] arrayOfProviderInfo = localContext.getPackageManager().getPackageInfo(paramString, 8).providers;
      if (arrayOfProviderInfo != null)
      {
        for (ProviderInfo localProviderInfo : arrayOfProviderInfo)
        {
          String str2 = localProviderInfo.name;
          String str3 = localProviderInfo.processName;
          if ((str3 != null) && (str3.contains(":tcm_service")))
          {
            LogUtil.LogD("TCMBroadcastProtocol", "package " + paramString + " find :tcm_service is used by provider " + str2);
            return true;
          }
        }
      }
      ServiceInfo[] arrayOfServiceInfo = localContext.getPackageManager().getPackageInfo(paramString, 4).services;
      if (arrayOfServiceInfo != null)
      {
        for (ServiceInfo localServiceInfo : arrayOfServiceInfo)
        {
          String str1 = localServiceInfo.name;
          String str3 = localServiceInfo.processName;
          if ((str3 != null) && (str3.contains(":tcm_service")) && (!TCMService.TAG.equals(str1)))
          {
            LogUtil.LogD("TCMBroadcastProtocol", "package " + paramString + " find :tcm_service is used by service " + str1);
            return true;
          }
        }
      }
      ActivityInfo[] arrayOfActivityInfo2 = localContext.getPackageManager().getPackageInfo(paramString, 1).activities;
      if (arrayOfActivityInfo2 != null)
      {
        for (ActivityInfo localActivityInfo : arrayOfActivityInfo2)
        {
          String str4 = localActivityInfo.name;
          String str5 = localActivityInfo.processName;
          if ((str5 != null) && (str5.contains(":tcm_service")))
          {
            LogUtil.LogD("TCMBroadcastProtocol", "package " + paramString + " find :tcm_service is used by activity " + str4);
            return true;
          }
        }
      }
      ActivityInfo[] arrayOfActivityInfo1 = localContext.getPackageManager().getPackageInfo(paramString, 2).receivers;
      if (arrayOfActivityInfo1 != null)
      {
        for (ActivityInfo localActivityInfo1 : arrayOfActivityInfo1)
        {
          String str6 = localActivityInfo1.name;
          String str7 = localActivityInfo1.processName;
          if ((str7 != null) && (str7.contains(":tcm_service")) && (!TCMReceiver.TAG.equals(str6)))
          {
            LogUtil.LogD("TCMBroadcastProtocol", "package " + paramString + " find :tcm_service is used by receiver " + str6);
            return true;
          }
        }
      }
      return false;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      LogUtil.LogE("TCMBroadcastProtocol", localNameNotFoundException);
      return true;
    }
  }

  public static String getCurrentProcessName(Context paramContext)
  {
    try
    {
      int i = android.os.Process.myPid();
      for (ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo : ((ActivityManager)paramContext.getSystemService("activity")).getRunningAppProcesses())
      {
        if (localRunningAppProcessInfo.pid != i)
          continue;
        String str = localRunningAppProcessInfo.processName;
        if (str != null)
          return str;
      }
    }
    catch (Exception localException)
    {
      LogUtil.LogE("TCMBroadcastProtocol", localException);
    }
    return null;
  }

  public static boolean checkAndKillTcmService(Context paramContext)
  {
    boolean bool;
    switch (ContextHolder2.getInstance().getMode())
    {
    case RomIntegration:
      String str1 = paramContext.getPackageName();
      String str2 = TCMBroadcastProtocol.Pkg_PushProxyApk;
      if ((str2 != null) && (!str1.equals(str2)))
        bool = true;
      else
        bool = false;
      break;
    case Framework:
      bool = true;
      break;
    default:
      bool = false;
      break;
    }
    return killTcmServiceIfNeeded(paramContext, bool);
  }

  public static boolean killTcmServiceIfNeeded(Context paramContext, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      if (isTcmServiceRunning(paramContext.getPackageName()))
        stopTcmService(paramContext);
      String str = getCurrentProcessName(paramContext);
      LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol curProcessName = ".concat(String.valueOf(str)));
      if ((str != null) && (str.contains(":tcm_service")))
      {
        if (isTcmServiceUsedByOther(paramContext.getPackageName()))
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
    boolean bool1;
    try
    {
      String str = execCommand("getprop ro.qrom.build.tcmhost");
      LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol checkRunInQrom ret=".concat(String.valueOf(str)));
      bool1 = "1".equals(str.trim());
    }
    catch (Exception localException)
    {
      LogUtil.LogE("TCMBroadcastProtocol", localException);
      bool1 = false;
    }
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol checkRunInQrom result=".concat(String.valueOf(bool1)));
    return bool1;
  }

  public static boolean isQromOs()
  {
    boolean bool1;
    try
    {
      String str = execCommand("getprop ro.qrom.build.brand");
      LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol checkIsQromOs ret=".concat(String.valueOf(str)));
      bool1 = "".equalsIgnoreCase(str.trim());
    }
    catch (Exception localException)
    {
      LogUtil.LogE("TCMBroadcastProtocol", localException);
      bool1 = false;
    }
    LogUtil.LogD("TCMBroadcastProtocol", "TCMBroadcastProtocol checkIsQromOs result=".concat(String.valueOf(bool1)));
    return bool1;
  }

  public static boolean isInMsgReceiverProcess()
  {
    Context localContext = ContextHolder2.getInstance().appContext;
    String str1 = getCurrentProcessName(localContext);
    List<ResolveInfo> localList = null;
    try
    {
      Intent localIntent = new Intent("qrom.compoent.tcm.action.resp");
      localList = localContext.getPackageManager().queryBroadcastReceivers(localIntent, 0);
    }
    catch (Exception localException)
    {
    }
    if ((localList != null) && (localList.size() != 0))
    {
      for (ResolveInfo localResolveInfo : localList)
      {
        String str3 = localResolveInfo.activityInfo.processName;
        if ((str1 != null) && (str1.equals(str3)))
        {
          LogUtil.LogD("TCMBroadcastProtocol", "checkIfInMsgReceiverProcess true curProcessName=" + str1 + " receiverProcessName=" + str3);
          return true;
        }
      }
    }
    return false;
  }

  // Runs a shell command and returns its standard output
  private static String execCommand(String paramString)
    throws IOException
  {
    Process localProcess = Runtime.getRuntime().exec(paramString);
    InputStreamReader localInputStreamReader = new InputStreamReader(localProcess.getInputStream());
    char[] arrayOfChar = new char[15];
    StringBuilder localStringBuilder = new StringBuilder();
    while (true)
    {
      int i = localInputStreamReader.read(arrayOfChar);
      if (i == -1)
        break;
      localStringBuilder.append(arrayOfChar, 0, i);
    }
    return localStringBuilder.toString();
  }

  public static final class HostApkInfo
  {
    public String pkgName;
    public int priority;
  }

}
