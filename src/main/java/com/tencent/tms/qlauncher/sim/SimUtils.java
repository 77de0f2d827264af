/*
 * Static helpers for device identity, telephony state, SMS sending, direct calls, SDK-level checks
 * and reflection on hidden or private members. Telephony getters fall back to 0, false or null
 * when no TelephonyManager is available. The send and call helpers report failure as a code
 * instead of throwing, while the reflection helpers let exceptions reach the caller.
 */
package com.tencent.tms.qlauncher.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qmethod.protection.hook.DeviceInfoHook;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class SimUtils {

	@SuppressWarnings("unused")
	private static final String TAG = "SimUtils";

	/**
	 * 获取手机制造商信息
	 * 
	 * @return 如果在执行该方法时，Build.MANUFACTURER为null，则返回"UNKNOWN"字符串；否则返回Build.
	 *         MANUFACTURER
	 */
	public static String getManufacturer() {
		return Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER;
	}

	/**
	 * 获取手机型号信息
	 * 
	 * @return 如果Build.MODEL为null，则返回"UNKNOWN"字符串；否则返回Build.MODEL
	 */
	public static String getModel() {
		String model = DeviceInfoHook.getBuildModel();
		return model == null ? "UNKNOWN" : model;
	}

	/**
	 * 获取硬件名称
	 * 
	 * @return 获取失败时返回"UNKNOWN"；否则返回硬件名。其主要通过Build.
	 *         HARDWARE来获取
	 */
	public static String getHardware() {
	    String ret = "UNKNOWN";
		// Same threshold as isSDKVersionMore2_2: SDK 8 or lower returns "UNKNOWN" without
		// reflecting. A reflection failure also leaves "UNKNOWN", while a null HARDWARE value
		// would be returned as null.
		if (getSDKVersion() > 8) {
			try {
				Class<?> classType = Class.forName("android.os.Build");
				Object obj = classType.newInstance();
				String hardWare = (String) classType.getField("HARDWARE").get(obj);
				ret = hardWare;
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * 获取SDK版本信息
	 * 
	 * @return SDK版本信息 int
	 */
	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取当前网络类型（默认情况为数据网络通道）
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context) {
		// Falls back to 0 when no TelephonyManager is returned. That is the same value the
		// platform uses for an unknown network type, so callers cannot tell the two apart.
		int ret = 0;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			int chck = tm.getNetworkType();
			ret = chck;
		}
		return ret;
	}

	/**
	 * 获取当前手机网络状态
	 * 
	 * @param context
	 * @return
	 */
	public static int getCallState(Context context) {
		// The fallback 0 equals the platform's idle call state, so a missing telephony service
		// reads as no call in progress.
		int ret = 0;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			int chck = tm.getCallState();
			ret = chck;
		}
		return ret;
	}

	/**
	 * sim卡状态是否为Ready
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSimStateReady(Context context) {
		boolean ret = false;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			int chck = tm.getSimState();
			// Only the ready state counts; absent, locked or any other state gives false.
			if (TelephonyManager.SIM_STATE_READY == chck) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 获取机器Imei
	 * 
	 * @return
	 */
	public static String getImei(Context context) {
		String ret = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			// Stays null when no TelephonyManager is available.
			String chck = DeviceInfoHook.getDeviceId(tm);
			ret = chck;
		}
		return ret;
	}

	public static final class Contact {
		public static final Uri CONTENT_URI = Uri.parse("content://icc/adn");
	}

	public static final class Sms {
		public static final Uri CONTENT_URI = Uri.parse("content://sms");
	}

	/**
	 * 获取手机号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context) {
		String ret = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			String chck = DeviceInfoHook.getLine1Number2(tm);
			ret = chck;
		}
		return ret;
	}

	/**
	 * 发送短信
	 * 
	 * @param destinationAddress
	 *            目的地址
	 * @param scAddress
	 *            服务中心地址 null = 默认
	 * @param message
	 *            消息内容
	 * @param sentIntent
	 *            意图已发
	 * @param deliveryIntent
	 *            意图收到
	 * @return 成功返回0，失败返回1
	 */
	public static int sendTextMessage(String destinationAddress,
			String scAddress, String message, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		// 0 only means SmsManager accepted the request without throwing; the send and delivery
		// outcomes arrive later through sentIntent and deliveryIntent.
		int ret = 0;
		try {
			SmsManager.getDefault().sendTextMessage(destinationAddress,
					scAddress, message, sentIntent, deliveryIntent);
		} catch (Exception e) {
			ret = 1;
		}
		return ret;
	}

	/**
	 * 群发短信 不保证顺序
	 * 
	 * @param destinationAddress
	 *            目的地址
	 * @param scAddress
	 *            服务中心地址 null = 默认
	 * @param messages
	 *            多段消息内容
	 * @param sentIntents
	 *            意图
	 * @param deliveryIntents
	 *            意图
	 * @return 成功返回0，失败返回1
	 */
	public static int sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> messages,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents) {
		int ret = 0;
		try {
			SmsManager smsManager = SmsManager.getDefault();
			// As with a single message, 0 means the call returned, and any exception becomes 1.
			smsManager.sendMultipartTextMessage(destinationAddress, scAddress,
					messages, sentIntents, deliveryIntents);
		} catch (Exception e) {
			ret = 1;
		}
		return ret;
	}

	/**
	 * 直接打电话
	 * 
	 * @param context
	 * @param number
	 */
	public static boolean directCall(Context context, String number) {
		boolean ret = false;
		try {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ number));
			// This flag is needed because the context may not be an Activity, and starting an
			// activity from a non-Activity context without it throws.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// true only means startActivity returned; a missing call permission or no matching
			// handler throws and leaves false.
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 判断当前Android系统版本是否在2.2以上
	 * 
	 * @return boolean
	 */
	public static boolean isSDKVersionMore2_2() {
		// Strictly greater than FROYO (API 8): SDK 8 gives false and SDK 9 gives true, so 2.2
		// itself is excluded.
		return getSDKVersion() > android.os.Build.VERSION_CODES.FROYO;
	}

	/**
	 * 判断系统版本是否在4.0及其以上
	 * 
	 * @return boolean
	 */
	public static boolean isSDKVersionMoreOrEqual4_0() {
		// Inclusive: API 14 and above return true.
		return getSDKVersion() >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * 判断系统版本是否在4.1及其以上
	 * 
	 * @return boolean
	 */
	public static boolean isSDKVersionMoreOrEqual4_1() {
		// Inclusive: API 16 and above return true.
		return getSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * 根据服务名称获取服务的handle
	 * 
	 * @param serviceName
	 *            String
	 * @return android.os.IBinder
	 */
	public static android.os.IBinder getBinderByServiceName(String serviceName)
			throws Exception {
		// ServiceManager is a hidden platform class, so it is reached by name. A missing class or
		// method, or a failed invoke, propagates as an exception.
		Class<?> serviceManager = Class.forName("android.os.ServiceManager");
		java.lang.reflect.Method getService = serviceManager.getMethod(
				"getService", String.class);
		IBinder remoteService = (android.os.IBinder) getService.invoke(null,
				serviceName);
		return remoteService;
	}

	/**
	 * 该函数用于反射调用静态函数
	 * 
	 * @param className
	 *            String 类名
	 * @param functionName
	 *            String 函数名
	 * @param parameterTypes
	 *            Class<?>[] 参数类型，如果无参数则为null
	 * @param parameters
	 *            Object[] 参数值，如果无参数则为null
	 * @return Object 处理结果
	 * @throws Exception
	 */
	public static Object invokeStaticMethod(String className,
			String functionName, Class<?>[] parameterTypes, Object[] parameters)
			throws Exception {
		Class<?> classType = Class.forName(className);
		// getDeclaredMethod only sees methods declared on that class itself, not inherited ones,
		// and setAccessible opens private ones. The class object passed as receiver is ignored for
		// a static method, and null types and parameters mean no arguments.
		Method method = classType.getDeclaredMethod(functionName,
				parameterTypes);
		method.setAccessible(true);
		return method.invoke(classType, parameters);
	}

	/**
	 * 当function不为static的情况下，必须先创建实例 ，参数传入实例,invokeStaticMethod函数不需要传入实例
	 * 
	 * @param object
	 *            Object
	 * @param functionName
	 *            String
	 * @param parameterTypes
	 *            Class[]
	 * @param parameters
	 *            Object[]
	 * @throws Exception
	 * @return Object
	 */
	public static Object invokeMethod(Object object, String functionName,
			Class[] parameterTypes, Object[] parameters) throws Exception {
		// The lookup uses the object's runtime class with getDeclaredMethod, so a method declared
		// only in a superclass throws NoSuchMethodException.
		Method method = object.getClass().getDeclaredMethod(functionName,
				parameterTypes);
		method.setAccessible(true);
		return method.invoke(object, parameters);
	}

	/**
	 * 该函数用于获取反射所有为静态的属性
	 * 
	 * @param className
	 *            String 类名
	 * @param propertyName
	 *            String 属性名
	 * @return Object 结果
	 * @throws Exception
	 */
	public static Object getStaticProperty(String className,
			String propertyName) throws Exception {
		Class<?> classType = Class.forName(className);
		Field field = classType.getDeclaredField(propertyName);
		field.setAccessible(true);
		// The null receiver works only for static fields; an instance field name throws
		// NullPointerException here.
		return field.get(null);
	}
	
	/**
	 * True only for a non-empty 15-character string whose first character is above '1'.
	 * "300000000000000" passes, while "100000000000000" and any 14-character string fail. The test
	 * compares char codes, so a leading letter also passes.
	 */
	public static boolean isValidImsi(String imsi) {
		if( !TextUtils.isEmpty(imsi) ) {
			if( imsi.length() == 15 ) {
				char mnc1 = imsi.charAt(0);
				if( (mnc1 > '1') ) {
					return true;
				}
			}
		}
		return false;
	}
}
