package qrom.component.push;

import android.content.Context;
import android.os.IBinder;

/**
 * The host app's hooks into TCMService: its statistics binder, its start, and messages it takes
 * before they are broadcast.
 */
public abstract class TCMServiceObserver {
	public abstract IBinder getStatisticBinder();

	public abstract void onCreate();

	/**
	 * Returns true when the message is handled and must not be broadcast to its package.
	 */
	public abstract boolean onMessage(Context context, String pkgName, int msgId, int msgType, byte[] data, boolean needExecResult);
}
