/*
 * Forwards each received broadcast to TCMReceiverCore with the application context instead of the
 * receiver's own context.
 */
package qrom.component.push.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TCMReceiver extends BroadcastReceiver {
	public static final String TAG = TCMReceiver.class.getName();

	public void onReceive(Context context, Intent intent) {
		TCMReceiverCore.onReceive(context.getApplicationContext(), intent);
	}
}
