/*
 * Static logging facade. While enabled, each call finds QRomLog by reflection and forwards the
 * message under a tag prefixed with the thread id. If that class or method is missing, it writes a
 * fallback note to Android Log, prints the stack trace, and drops the message. While disabled,
 * debug, verbose, error and info messages go to the registered proxy if one is set, and warnings
 * are dropped.
 */
package qrom.component.push.base.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class LogUtil {
	private static boolean enabled = true;
	private static LogProxy proxy;

	/**
	 * The proxy is consulted only when logging is disabled; the new proxy is echoed through
	 * Android Log.
	 */
	public static void setLogProxy(LogProxy proxy) {
		LogUtil.proxy = proxy;
		Log.d("LogUtil", "LogUtil.setLogProxy proxyInstance=" + proxy);
	}

	public static void LogD(String tag, String msg) {
		if (enabled) {
			tag = formatTag(tag);
			try {
				// The class and method are looked up again on every call, with nothing cached.
				Class clazz = Class.forName("qrom.component.log.QRomLog");
				Method m = clazz.getMethod("d", new Class[] { String.class,
						String.class });
				// The Class object is passed as the receiver, which is ignored when the target
				// method is static.
				m.invoke(clazz, new Object[] { tag, msg });
			} catch (Throwable e) {
				Log.d("LogUtil", "请添加使用qrom.component.log.jar");
				e.printStackTrace();
			}
			return;
		}
		if (proxy != null) {
			proxy.LogD(formatTag(tag), msg);
		}
	}

	public static void LogV(String tag, String msg) {
		if (enabled) {
			tag = formatTag(tag);
			try {
				Class clazz = Class.forName("qrom.component.log.QRomLog");
				Method m = clazz.getMethod("v", new Class[] { String.class,
						String.class });
				m.invoke(clazz, new Object[] { tag, msg });
			} catch (Throwable e) {
				Log.d("LogUtil", "请添加使用qrom.component.log.jar");
				e.printStackTrace();
			}
			return;
		}
		if (proxy != null) {
			proxy.LogV(formatTag(tag), msg);
		}
	}

	public static void LogE(String tag, String msg) {
		if (enabled) {
			tag = formatTag(tag);
			try {
				Class clazz = Class.forName("qrom.component.log.QRomLog");
				Method m = clazz.getMethod("e", new Class[] { String.class,
						String.class });
				m.invoke(clazz, new Object[] { tag, msg });
			} catch (Throwable e) {
				Log.d("LogUtil", "请添加使用qrom.component.log.jar");
				e.printStackTrace();
			}
			return;
		}
		if (proxy != null) {
			proxy.LogE(formatTag(tag), msg);
		}
	}

	/**
	 * While enabled, this writes two warn-level entries, a marker line and then the throwable,
	 * rather than an error-level entry.
	 */
	public static void LogE(String tag, Throwable t) {
		if (enabled) {
			warnToQRomLog(formatTag(tag), "cached exception:");
			warnThrowableToQRomLog(formatTag(tag), t);
			return;
		}
		if (proxy != null) {
			proxy.LogE(formatTag(tag), t);
		}
	}

	public static void LogI(String tag, String msg) {
		if (enabled) {
			tag = formatTag(tag);
			try {
				Class clazz = Class.forName("qrom.component.log.QRomLog");
				Method m = clazz.getMethod("i", new Class[] { String.class,
						String.class });
				m.invoke(clazz, new Object[] { tag, msg });
			} catch (Throwable e) {
				Log.d("LogUtil", "请添加使用qrom.component.log.jar");
				e.printStackTrace();
			}
			return;
		}
		if (proxy != null) {
			proxy.LogI(formatTag(tag), msg);
		}
	}

	/**
	 * Has no proxy path, so nothing is logged when disabled.
	 */
	public static void LogW(String tag, String msg) {
		if (enabled) {
			warnToQRomLog(formatTag(tag), msg);
		}
	}

	public static void LogW(String tag, Throwable t) {
		if (enabled) {
			warnToQRomLog(formatTag(tag), "cached exception:");
			warnThrowableToQRomLog(formatTag(tag), t);
		}
	}

	public static void printHexStringLog(String hexString) {
		LogD("printHexString", hexString);
	}

	public static void printHexString(String tag, byte b[]) {
		if (b == null)
			return;
		StringBuilder sb = new StringBuilder();
		sb.append(tag);
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps negative bytes to 0–255, and a single digit gets a leading
			// zero. Tag "k:" with bytes {0x0A, 0xFF} logs "k:0aff".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1)
				hex = "0" + hex;
			sb.append(hex);
		}
		String result = sb.toString();
		printHexStringLog(result);
	}

	public static void printHexString(String tag, byte b[], String sep) {
		if (b == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(tag);
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1)
				hex = "0" + hex;
			// Uppercase, with sep appended after every byte including the last: sep "-" gives
			// "k:0A-FF-".
			sb.append(hex.toUpperCase() + sep);
		}
		String result = sb.toString();
		printHexStringLog(result);
	}

	private static String formatTag(String tag) {
		// Thread 12 with tag "X" gives "TcmPush:(12):X".
		return "TcmPush:(" + Thread.currentThread().getId() + "):" + tag;
	}

	private static void warnToQRomLog(String tag, String msg) {
		try {
			Class clazz = Class.forName("qrom.component.log.QRomLog");
			Method m = clazz.getMethod("w", new Class[] { String.class,
					String.class });
			m.invoke(clazz, new Object[] { tag, msg });
		} catch (Throwable e) {
			Log.d("LogUtil", "请添加使用qrom.component.log.jar");
			e.printStackTrace();
		}
	}

	private static void warnThrowableToQRomLog(String tag, Throwable t) {
		try {
			Class clazz = Class.forName("qrom.component.log.QRomLog");
			Method m = clazz.getMethod("w", new Class[] { String.class,
					Throwable.class });
			m.invoke(clazz, new Object[] { tag, t });
		} catch (Throwable e) {
			Log.d("LogUtil", "请添加使用qrom.component.log.jar");
			e.printStackTrace();
		}
	}

	public static void fregisterLogReceiver(Context context) {
		if (!enabled) {
			return;
		}
		try {
			// Passes the context to QRomLog.registerLogReceiver only while logging is enabled.
			Class clazz = Class.forName("qrom.component.log.QRomLog");
			Method m = clazz.getMethod("registerLogReceiver",
					new Class[] { Context.class });
			m.invoke(clazz, new Object[] { context });
		} catch (Throwable e) {
			Log.d("LogUtil", "请添加使用qrom.component.log.jar");
			e.printStackTrace();
		}
	}
}
