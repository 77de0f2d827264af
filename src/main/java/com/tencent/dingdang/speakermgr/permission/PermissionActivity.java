/*
 * Asks for one runtime permission and reports the outcome to a static listener, then finishes. The
 * caller sets the listener with setPermissionListener and starts the activity with a string array
 * extra, of which only the first entry is used. When no system request goes out, onCreate builds a
 * result from the permission's current state and passes it to onRequestPermissionsResult, which
 * reports to the listener and finishes.
 */
package com.tencent.dingdang.speakermgr.permission;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.qlauncher.home.StateCachedFragmentActivity;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 请求权限申请Activity
 */
public final class PermissionActivity extends StateCachedFragmentActivity {

	private final static String TAG = PermissionActivity.class.getName();
	/**
	 * Static, so it outlives the activity instance. It must be set before launch, because onCreate
	 * finishes at once when it is null. This class never clears it.
	 */
	private static PermissionListener listener;

	public static void setPermissionListener(PermissionListener listener) {
		PermissionActivity.listener = listener;
	}

	interface PermissionListener {
		void onResult(String[] permissions, int[] grantResults);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] permissions = getIntent().getStringArrayExtra(
				"KEY_INPUT_PERMISSIONS");

		if (listener != null && permissions != null) {
			// When nothing is asked, the permission's current state is the result.
			if (!requestPermission(permissions[0])) {
				// The request code 1001 is the same one passed to requestPermissions, and
				// checkSelfPermission returns the same granted or denied constants that the system
				// delivers, so the listener sees one format either way.
				onRequestPermissionsResult(1001, new String[]{permissions[0]},
						new int[]{ContextCompat.checkSelfPermission(this, permissions[0])});
			}
		} else {
			// With no listener or no permission array there is nothing to report, so the activity
			// closes without asking.
			finish();
		}
	}

	@SuppressLint("NewApi")
	private boolean requestPermission(String permission) {
		TvsLog.debug(TAG, "requestPermission : " + permission);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}
		boolean should = false;
		try {
			// Looked up by reflection; any lookup or invoke failure is logged and leaves should
			// false, so the request is still attempted.
			Method shouldMethod = Activity.class.getMethod("shouldShowRequestPermissionRationale",
					String.class);
			Object shouldResult = null;
			if (shouldMethod != null
					&& ((shouldResult = shouldMethod.invoke(this, permission)) != null)
					&& (shouldResult instanceof Boolean)) {
				should = (Boolean) shouldResult;
				TvsLog.debug(TAG, "shouldShowRequestPermissionRationale : " + should);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			TvsLog.debug(TAG, "NoSuchMethodException : " + e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			TvsLog.debug(TAG, "InvocationTargetException : " + e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			TvsLog.debug(TAG, "InvocationTargetException : " + e.getMessage());
		}
		// A due rationale means the user turned the request down before, so it is not asked
		// again; the request is made only when the rationale check returned false.
		if (should) {
			return false;
		}
		try {
			// Builds the String[] class object so that getMethod matches the
			// requestPermissions(String[], int) signature.
			Class parameterType = Array.newInstance(String.class, 1).getClass();
			TvsLog.debug(TAG, "requestPermissionsMethod parameterType1 : " + parameterType.getName());
			Method requestPermissionsMethod = Activity.class.getMethod("requestPermissions", parameterType, int.class);
			if (requestPermissionsMethod != null) {
				requestPermissionsMethod.invoke(this, new String[]{permission}, 1001);
				return true;
			} else {
				TvsLog.debug(TAG, "requestPermissionsMethod is null ");
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			TvsLog.debug(TAG, "NoSuchMethodException : " + e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			TvsLog.debug(TAG, "InvocationTargetException : " + e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			TvsLog.debug(TAG, "InvocationTargetException : " + e.getMessage());
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (listener != null) {
			listener.onResult(permissions, grantResults);
		}
		finish();
	}
}
