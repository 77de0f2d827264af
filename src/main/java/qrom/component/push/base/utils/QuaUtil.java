/*
 * Builds and caches the QUA string. It first takes a string from a reflected factory when
 * GuidManager reports native use, and otherwise assembles one from the package version and device
 * build fields. It also hands out rolling sequence numbers and answers Wi-Fi and screen-state
 * questions.
 */
package qrom.component.push.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.tencent.qmethod.protection.hook.DeviceInfoHook;

import java.lang.reflect.Method;

import qrom.component.push.wup.GuidManager;

public final class QuaUtil
{
	/**
	 * Holds the first non-empty QUA. An empty factory result is not kept, so buildQuaString
	 * supplies the value instead.
	 */
	private static String cachedQua;
	public static int appId = 10010;
	private static int sequence = 0;
	
	private static int timeout = 5000;
	
	public static String getQua(Context context)
	{
		if (!StringUtil2.isEmpty(cachedQua)) {
			return cachedQua;
		}
		try
		{
			cachedQua = getQuaFromFactory(context);
			LogUtil.LogD("QuaUtil", "1111 getQua qua=" + cachedQua);
		}
		catch (Throwable t)
		{
			LogUtil.LogE("QuaUtil", t);
		}
		if(StringUtil2.isEmpty(cachedQua))
		{
			cachedQua=buildQuaString(context);
		}
		LogUtil.LogD("QuaUtil", "getQua qua=" + cachedQua);
		return cachedQua;
	}
	
	/***
	 * Builds the QUA string from the package version and device information.
	 */
	private static String buildQuaString(Context context)
	{
		int versionCode = 0;
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = null;
			// versionCode stays 0 when the lookup fails.
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			if (packageInfo != null) {
				versionCode = packageInfo.versionCode;
			}
		}
		catch (Exception e)
		{
			LogUtil.LogE( "QuaUtil", e);
		}
		
		String MANUFACTURER = Build.MANUFACTURER;
		String MODEL = DeviceInfoHook.getBuildModel();
		String ROMVersion = android.os.Build.VERSION.INCREMENTAL;
		if (StringUtil2.isEmpty(ROMVersion)) {
			ROMVersion = "NA";
		}
		String BOARD = android.os.Build.BRAND;
		if (StringUtil2.isEmpty(BOARD)) {
			BOARD = "NA";
		}
		// Brand "X" and incremental "123" give "X.123", and an empty field becomes "NA".
		ROMVersion = BOARD.trim() + "." + ROMVersion.trim();
		String OS =  "Android" + android.os.Build.VERSION.RELEASE;
		return "SN=ADROPENPUSHSDK_GA1&PG=" + context.getPackageName() + "&VN=" + versionCode + "&VC=" + MANUFACTURER + "&MO=" + MODEL + "&RV=" + ROMVersion + "&OS=" + OS + "&QV=V5";
	}
	
	public static int nextSequence()
	{
		int next;
		// Locks on an interned string constant so concurrent increments and resets do not
		// interleave.
		synchronized ("QuaUtil")
		{
			sequence++;
			next = sequence;
			// Returned values run from 1 to 4001. After 4001 is returned the counter resets, so
			// the next call gives 1 and 0 is never returned.
			if (sequence > 4000) {
				sequence = 0;
			}
		}
		return next;
	}
	
	public static boolean isSdkAboveJellyBeanMr2()
	{
		// Strictly greater, so a device running JELLY_BEAN_MR2 itself gets false.
		return android.os.Build.VERSION.SDK_INT> android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
	
	public static boolean isWifiNet()
	{
		String netType =NetworkUtil.getApnName();
		// Only the exact name "Wlan" from NetworkUtil.getApnName counts as Wi-Fi.
		if ("Wlan".equals(netType))
		{
			LogUtil.LogD("QuaUtil", "isWifiNet true");
			return true;
		}
		return false;
	}
	
	public static boolean isScreenOff()
	{
		try
		{
			// "power" is the value of Context.POWER_SERVICE. A null appContext before initContext
			// throws here and lands in the catch.
			PowerManager pm = (PowerManager) ContextHolder2.getInstance().appContext.getSystemService("power");
			if (!pm.isScreenOn()) {
				return true;
			}
		}
		catch (Throwable t)
		{
			// A failed check counts as screen off only when powerCheckMode is 0.
			if (ContextHolder2.getInstance().powerCheckMode == 0) {
				return true;
			}
		}
		return false;
	}
	
	
	private static String getQuaFromFactory(Context context)
	{
		// Returning null makes getQua fall back to buildQuaString.
		if (!GuidManager.isUsingNative()) {
			Log.d("QuaUtil", "f_QRomQuaFactory_buildQua WupProxy.IsOpenWup()=" + GuidManager.isUsingNative());
			return null;
		}
		try
		{
			Class clazz = Class.forName("qrom.component.wup.QRomQuaFactory");
			Method m = clazz.getMethod("buildQua", new Class[]{ Context.class });
			// Static invoke with the class as receiver; a non-String result throws and is caught.
			return (String)m.invoke(clazz, new Object[]{ context });
		}
		catch (Throwable t)
		{
			Log.d("QuaUtil", "请添加使用qrom.component.wup.jar");
			LogUtil.LogW("QuaUtil", t);
		}
		return null;
	}
}
