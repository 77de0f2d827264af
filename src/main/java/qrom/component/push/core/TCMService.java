/*
 * Android service at the centre of the push component: on creation it publishes itself as a static
 * instance, announces startup through EventCenter, and starts a TCMServiceCore that reports
 * incoming messages back through onMessage. Binding gives one fixed package an AIDL interface for
 * status reporting and gives other callers the observer's statistics binder. Start commands that
 * carry a forwarded connectivity-change action raise a network-connected event when the network is
 * up. Messages and creation are passed on to the optional observer.
 */
package qrom.component.push.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import qrom.component.push.TCMServiceObserver;
import qrom.component.push.base.events.EventCenter;
import qrom.component.push.base.events.EventConstans;
import qrom.component.push.base.events.EventInfo;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.core.TCMServiceCore.MessageListener;

public class TCMService extends Service implements MessageListener {
	public static final String TAG = TCMService.class.getName();

	/**
	 * Optional hook; each use checks it for null, and without it messages are reported as
	 * unhandled and non-matching binds get no binder.
	 */
	public TCMServiceObserver observer = null;

	/**
	 * Set by setupConnection, with each call replacing the previous callback.
	 */
	public ITcmServiceCallback mCallback;

	private TCMServiceCore helper = null;

	/**
	 * Assigned in onCreate and not cleared in onDestroy, so getInstance returns null only before
	 * the first creation.
	 */
	private static TCMService instance = null;

	public static TCMService getInstance() {
		return instance;
	}

	private final ITcmService.Stub binder = new ITcmService.Stub() {
		// Always returns 0; failures while storing the callback or reporting status are logged,
		// not passed back to the caller.
		public int setupConnection(Bundle bundle, ITcmServiceCallback callback) {
			try {
				LogUtil.LogD("TCMService", "aidl=====TCMService.mBinder.setupConnection");
				TCMService.this.mCallback = callback;
				PushManager.getInstance().reportStatus();
			} catch (Throwable t) {
				LogUtil.LogW("TCMService", t);
			}
			return 0;
		}

		public void refreshStatus() {
			try {
				LogUtil.LogD("TCMService", "aidl=====TCMService.mBinder.refreshStatus");
				PushManager.getInstance().reportStatus();
			} catch (Throwable t) {
				LogUtil.LogW("TCMService", t);
			}
		}
	};

	public IBinder onBind(Intent intent) {
		// Only this package receives the AIDL binder; an intent with no explicit package falls
		// through to the observer.
		if ("com.tencent.qrom.tms.tcm".equals(intent.getPackage())) {
			LogUtil.LogD("TCMService", "aidl=====TCMService.onBind");
			return this.binder;
		}

		if (this.observer != null) {
			return this.observer.getStatisticBinder();
		}

		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			LogUtil.LogD("TCMService","TCMService onStartCommand get call, intent is:" + intent + " , startId is: " + startId);

			String action = null;

			if (intent != null) {
				Bundle bundle = intent
						.getBundleExtra("Key_Bundle");
				if (bundle != null) {
					// The action is read from a nested bundle, not from intent.getAction(), so a
					// connectivity change must be forwarded with its original action under these
					// keys.
					action = bundle.getString("orignalAction");
				}
			}

			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
				// Dispatches the connected event only when the network is usable; a lost
				// connection is only logged.
				if (NetworkUtil.isNetworkAvailable(ContextHolder2.getInstance().appContext)) {
					LogUtil.LogD("TCMService", "sys net is ok");
					EventInfo eventInfo = new EventInfo(EventConstans.ID.EVENT_SYSNET_CONNECTED, null);
					EventCenter.getInstance().dispatchEvent(EventConstans.ID.EVENT_SYSNET_CONNECTED, eventInfo);
				} else {
					LogUtil.LogD("TCMService", "sys net is not work");
				}
			}
		} catch (Exception e) {
			LogUtil.LogE("TCMService", e);
		}

		// START_STICKY asks the system to recreate the service after it is killed, and a restart
		// may deliver a null intent, which the check above handles.
		return START_STICKY;
	}

	public void onCreate() {
		super.onCreate();
		instance = this;
		LogUtil.LogD("TCMService", "TCMService is running...");
		// 广播通知TCMService已经启动了
		EventInfo eventInfo = new EventInfo(
				EventConstans.ID.EVENT_TCMSERVICE_STARTUP, null);
		EventCenter.getInstance().dispatchEvent(EventConstans.ID.EVENT_TCMSERVICE_STARTUP,eventInfo);
		// The core is created once and uses this service as its MessageListener.
		if (this.helper == null) {
			this.helper = new TCMServiceCore(this);
		}
		this.helper.onCreate(getApplicationContext());
		if (this.observer != null)
			this.observer.onCreate();
	}

	public void onDestroy() {
		super.onDestroy();
		TCMServiceCore helper = this.helper;
		Log.d("TCMServiceCore", "TCMService is stopped...");
		// release the receiver held by the service core
		Context context = helper.context;
		// Unregisters the receiver held by the core and drops the reference, so a repeated
		// teardown does not unregister it twice.
		if (helper.receiver != null) {
			TCMBroadcastProtocol.unregisterReceiver(context, helper.receiver);
			helper.receiver = null;
		}
	}

	/**
	 * Returns the observer's result, or false when no observer is set.
	 */
	public boolean onMessage(Context context, String pkgName,
			int msgId, int msgType, byte[] data,
			boolean needExecResult) {
		if (this.observer != null) {
			return this.observer.onMessage(context, pkgName,
					msgId, msgType, data, needExecResult);
		}

		return false;
	}
}
