/*
 * Reads the device id from TelephonyManager through DeviceInfoHook and returns it trimmed. It
 * returns null for a null context, a missing telephony service, a null id, a missing permission or
 * any other exception.
 */
package qrom.component.push.wup;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.qmethod.protection.hook.DeviceInfoHook;

public class PhoneInfo {
	private static final String TAG = "d";

	public static String getImei(Context context) {

		if (context == null) {
			return null;
		}

		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return null;
			}

			imei = DeviceInfoHook.getDeviceId(tm);
			if (imei == null) {
				return null;
			}

			return imei.trim();

		} catch (SecurityException e) {
			// permission to read the device id is missing
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
}
