/*
 * Application class that wires up the push component when the process starts. attachBaseContext
 * may switch the WUP QUA build mode before anything else runs. onCreate then sets up, in order,
 * the log proxy, statistics, event watchers, the TCM manager, the TCM service implementation and
 * the broadcast receiver. MainActivity reads the TCMManager created here through
 * getInstance().getTCMManager(), and registerToken uses it to obtain a push token. onTerminate
 * removes the watchers and unregisters the receiver.
 */
package com.tencent.qrom.tms;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Process;
import android.qrom.tcm.QRomTCMService;
import android.util.Log;

import middle.tcm.TCMServiceImpl;

import qrom.component.push.TCMManager;
import qrom.component.push.TCMRegisterCallback;
import qrom.component.push.base.events.EventCenter;
import qrom.component.push.base.events.EventConstans;
import qrom.component.push.base.events.EventInfo;
import qrom.component.push.base.events.EventWatcher;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.core.TCMBroadcastProtocol;
import qrom.component.push.stat.StatProxy;
import qrom.component.wup.QRomWupEnvironment;

public class LauncherApp extends Application implements EventWatcher {

	public static final int NOTIFICATION_ID = 1;

	private static final String TAG = "LauncherApp";

	private static LauncherApp instance;

	public static LauncherApp getInstance() {
		return instance;
	}

	private TCMManager tcmManager = null;

	private String tokenId = null;

	private AppBroadcastReceiver receiver = null;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		LogUtil.LogD(TAG, "attachBaseContext....1");
		// The QUA mode is switched to BuildFromRomSrc only on a QROM OS when the TCM service is
		// neither in the framework nor running in QROM; this happens in attachBaseContext, before
		// any of the onCreate setup below.
		if (TCMBroadcastProtocol.isQromOs()) {
			LogUtil.LogD(TAG, "attachBaseContext....2");

			if (!QRomTCMService.isInFramework() &&
					!TCMBroadcastProtocol.isRunInQrom()) {
				LogUtil.LogD(TAG, "initApp set qua to QuaBuildMode.BuildFromRomSrc pid="
					+ Process.myPid());
				QRomWupEnvironment.setBuildQuaMode(QRomWupEnvironment.QuaBuildMode.BuildFromRomSrc);
			}
		}
	}

	@Override
	public void onCreate() {
	    super.onCreate();

	    Log.d(TAG, "kytest LauncherApp.onCreate...");
	    // getInstance returns null until this line has run, and MainActivity.onCreate dereferences
	    // it, so this must stay ahead of any activity start.
	    instance = this;

		// Building the singleton calls LogUtil.setLogProxy, so LogUtil output from the calls below
		// already goes through QRomLog.
		QRomLogProxy.getInstance();

		StatProxy.initWithFlag(getApplicationContext());
		// Same three-part condition as in attachBaseContext.
		if (TCMBroadcastProtocol.isQromOs() && !QRomTCMService.isInFramework()
			&& !TCMBroadcastProtocol.isRunInQrom()) {
			StatProxy.enablePhoneInfoToBeacon(getApplicationContext());
		}
		
		EventCenter.getInstance().addWatchers(new EventConstans.ID[]{
				EventConstans.ID.EVENT_NOTIFICATION,
				EventConstans.ID.EVENT_SYSNET_BREAK,
				EventConstans.ID.EVENT_IPLIST_TIME_OUT,
		}, this);

		QuaUtil.getQua(getApplicationContext());

		// registerToken and MainActivity both dereference this field, so they need onCreate to
		// have reached this line.
		this.tcmManager = TCMManager.initInstance(this);

		TCMServiceImpl.init(this);
		initReceiver(this);
	}


	/**
	 * Starts at most one registration, and none once a token is held: tokenId returns early after
	 * a success, and the registering flag blocks repeat calls while a request is pending. On
	 * failure the flag is cleared so a later call can retry. On success it stays set, which has no
	 * effect because the tokenId check returns first.
	 */
	public void registerToken() {
		if (null != tokenId) {
			return;
		}

		if (registering) {
			return;
		}
		registering = true;
		
		this.tcmManager.register(new TCMRegisterCallback() {

			@Override
			public void onSuccess(final String token) {
				LogUtil.LogD("tcmtest", "register.onSuccess.tokenId=" + token);

				// From here on every registerToken call returns at its first check.
				LauncherApp.this.tokenId = token;
			}

			@Override
			public void onFailed(int errCode) {
				LogUtil.LogD("tcmtest", "register.onSuccess.errCode=" + errCode);
				registering = false;
			}
		});
	}

	public TCMManager getTCMManager() {
		return tcmManager;
	}

	@Override
	public void onTerminate() {
		EventCenter.getInstance().removeWatchers(new EventConstans.ID[]{
				EventConstans.ID.EVENT_NOTIFICATION,
				EventConstans.ID.EVENT_SYSNET_BREAK,
				EventConstans.ID.EVENT_IPLIST_TIME_OUT,
		}, this);

		unInitReceiver(this);
		super.onTerminate();
	}

	/**
	 * Registers one AppBroadcastReceiver for the two actions it handles. The null check makes
	 * repeat calls do nothing. A throwable from registration is logged, not thrown, and receiver
	 * has already been assigned by then.
	 */
	public void initReceiver(Context context) {
		try {
			if (null == receiver) {
				receiver = new AppBroadcastReceiver();
				IntentFilter mFilter = new IntentFilter();
				mFilter.addAction("");
				mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				TCMBroadcastProtocol.registerReceiver(context, receiver, mFilter);
			}
		} catch (Throwable e) {
			LogUtil.LogW(TAG, e);
		}
	}

	public void unInitReceiver(Context context) {
		try {
			if (null != receiver) {
				TCMBroadcastProtocol.unregisterReceiver(context, receiver);
				// The field is cleared only after unregistering succeeds, so a later initReceiver
				// call can register again.
				receiver = null;
			}
		} catch (Throwable e) {
			LogUtil.LogW(TAG, e);
		}
	}

	/**
	 * True while a registration request is outstanding; see registerToken.
	 */
	private boolean registering = false;

	@Override
	public String getListerName() {
	    return LauncherApp.class.getSimpleName();
	}
	/**
	 * Each of the three watched IDs returns at once, and any other ID goes to the default case, so
	 * every event is a no-op.
	 */
	@Override
	 public void onNotify(EventInfo event) {
		// The watched events currently need no handling here.
		switch (event.id) {
		case EVENT_NOTIFICATION:{
		};return ;
		case EVENT_SYSNET_BREAK:{
		}; return ;
		case EVENT_IPLIST_TIME_OUT:{
		};return ;
		default:break;
		}
	 }
}
