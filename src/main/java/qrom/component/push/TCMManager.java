/*
 * Drives push registration for the app process through a lazily created singleton. The constructor
 * returns at once and does its setup on a background thread: it starts or stops the push service
 * by mode, initializes GUID and statistics, subscribes to service-startup and GUID-update events,
 * registers the detection receiver and checks registration. checkIfNeedRegisterAgain is the shared
 * path. Callers queued by register() get the stored token while it is still valid; otherwise a
 * register broadcast goes out, and its internal callback saves the new token and notifies the
 * queue. release() clears the singleton and unregisters the receiver.
 */
package qrom.component.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.qrom.tcm.QRomTCMService;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import middle.tcm.TCMServiceImpl;

import qrom.component.push.stat.StatProxy;
import qrom.component.push.wup.GuidManager;
import qrom.component.push.base.events.EventCenter;
import qrom.component.push.base.events.EventConstans;
import qrom.component.push.base.events.EventInfo;
import qrom.component.push.base.events.EventWatcher;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.PushLog;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.base.utils.TmsConstant;
import qrom.component.push.common.storage.RegisterInfo;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.core.CloseFlagStore;
import qrom.component.push.core.TCMBroadcastProtocol;
import qrom.component.push.core.TCMService;

public class TCMManager implements EventWatcher{
	public static int CMD_RESULT_UnKnown = 0;
	public static int CMD_RESULT_App_Recv = 1;
	public static int CMD_RESULT_App_Process_Succ = 2;
	public static int CMD_RESULT_App_Process_Fail = 3;
	public static int CMD_RESULT_App_No_Process = 4;
	
	public static TCMManager initInstance(Context context) {
		return initInstance(context, null);
	}

	/**
	 * Double-checked locking on the class creates at most one manager. TCMServiceImpl.init runs
	 * inside the lock right after instance is set, so its constructor sees getInitedInstance() as
	 * non-null. Later calls return the existing object whatever context they pass.
	 */
	public static TCMManager initInstance(Context context, String v) {
		if (instance == null) {
			synchronized (TCMManager.class) {
				if (instance == null) {
					instance = new TCMManager(context);
					TCMServiceImpl.init(context);
				}
			}
		}
		
		return TCMManager.instance;
	}

	/**
	 * volatile for the unlocked read in initInstance. release() resets it to null, so a later
	 * initInstance builds a fresh manager.
	 */
	private static volatile TCMManager instance = null;

	/**
	 * Only the context holder is set before returning. Callers must not assume the receiver, event
	 * watchers or registration are ready when the constructor returns. A throwable in the thread
	 * is logged and ends setup at the step that failed.
	 */
	private TCMManager(final Context context) {
		ContextHolder2.getInstance().initContext(context);
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.LogD("TCMManager","TCMManager create... pid="+Process.myPid());
					
					String mainAppQua = QuaUtil.getQua(context);		
					
					// Framework only checks for and kills a running service. RomIntegration first
					// makes sure the proxy package's service is running, then does the same check.
					// StandAlone starts the service in this app's own package, and other modes
					// start nothing.
					switch (ContextHolder2.getInstance().getMode()) {
						case Framework:
						{
							TCMBroadcastProtocol.checkAndKillTcmService(context);
						}	
							break;
						case RomIntegration:
						{
							if(!TCMBroadcastProtocol.isTcmServiceRunning(TCMBroadcastProtocol.Pkg_PushProxyApk)){
								TCMBroadcastProtocol.startTcmService(context, TCMBroadcastProtocol.Pkg_PushProxyApk);
							}	
							
							TCMBroadcastProtocol.checkAndKillTcmService(context);
						}	
							break;
											
						case StandAlone:
							
							// An empty first QUA lookup is retried, with exceptions logged, before
							// the service is started.
							if(StringUtil2.isEmpty(mainAppQua)){
							try{
								QuaUtil.getQua(context);						
							}catch (Exception e) {
								LogUtil.LogE("TCMManager", e);
							}
						}
						TCMBroadcastProtocol.startTcmService(context, context.getPackageName());
						break;	
					}
					
					// 初始化guid
					GuidManager.getInstance().initGuid(context);
					
					// 初始化统计
					StatProxy.init(context);
					
					// These two events come back through onNotify.
					EventCenter.getInstance().addWatchers(new EventConstans.ID[] {
							EventConstans.ID.EVENT_TCMSERVICE_STARTUP, EventConstans.ID.EVENT_UPDATE_GUID }, TCMManager.this);
					
					initReceiver(context);
					// First registration check once setup is done; it returns at once outside the
					// message-receiver process.
					checkIfNeedRegisterAgain();
				} catch (Throwable e) {
					LogUtil.LogE("TCMManager", e);
				}
			}
		});
		t.start();
	}
	
	/**
	 * Returns null before initInstance and after release(); it never creates an instance.
	 */
	public static TCMManager getInitedInstance() {
		return instance;
	}
	
	/**
	 * Failures are logged as warnings and not rethrown.
	 */
	public void sendCmdExecResult(String pkgName, int flag, int appRetCode, int strategy){
		try{
			TCMBroadcastProtocol.sendCmdExecResult(pkgName, flag, appRetCode, strategy);
		}catch (Throwable e) {
			LogUtil.LogW("TCMManager", e);
		}
	}	
	
	
	/**
	 * Callers from register() waiting for a token, keyed by sequence number. Each is notified once
	 * and then removed. Every read and write happens under synchronized(registerCallbacks), so
	 * delivery and removal don't race with put.
	 */
	Map<Integer, TCMRegisterCallback> registerCallbacks = new Hashtable<Integer, TCMRegisterCallback>();
	
	public void register(TCMRegisterCallback callback) {
		try{
			LogUtil.LogD("TCMManager","TCMManager register...");
			
			// Every call gets a new key, so registering the same callback twice queues it twice
			// and it is notified twice.
			int requestId = QuaUtil.nextSequence();
			synchronized (registerCallbacks) {
				registerCallbacks.put(requestId, callback);
			}
			
			// If a valid token is already stored, this check hands it to the new callback at once.
			// Otherwise it sends a register request and the callback waits for the reply.
			checkIfNeedRegisterAgain();
		}catch (Throwable e) {
			LogUtil.LogW("TCMManager", e);
		}		
	}
	
	private void checkIfNeedRegisterAgain() {
		// Only the message-receiver process runs the check; other processes leave the stored state
		// and the queued callbacks untouched.
		if(!TCMBroadcastProtocol.isInMsgReceiverProcess()){
			LogUtil.LogD("TCMManager","TCMManager checkIfNeedRegisterAgain return...");
			return;
		}
		
		LogUtil.LogD("TCMManager","TCMManager checkIfNeedRegisterAgain...");
		
		boolean needRegisterAgain = false;
		
		// 3: token, 1: qua, 2: guid
		Object obj = RegisterInfo.getInstance().loadValue(3);
        String token = null;
		if(obj != null && obj instanceof String)
			token = (String)obj;
		
		if (!StringUtil2.isEmpty(token)) {
			
			obj = RegisterInfo.getInstance().loadValue(1);
			String orgQua = null;
			if(obj != null && obj instanceof String)
				orgQua = (String)obj;
							
			String currentQua = QuaUtil.getQua(ContextHolder2.getInstance().appContext);

			obj = RegisterInfo.getInstance().loadValue(2);
			String orgGUID = null;
			if(obj != null && obj instanceof String)
				orgGUID = (String)obj;
			
			//获取原始guid
            String currentGUID = null;
			currentGUID = GuidManager.getInstance().getGuidStr();
			// Example: stored QUA "A" and current "B" wipes the stored info and forces
			// re-registration. A null current QUA skips this branch and goes on to the GUID
			// comparison.
			if (currentQua != null && !currentQua.equals(orgQua)) {
				RegisterInfo.getInstance().delete();
				LogUtil.LogD("TCMManager","TCMManger update qua, register again");
				
				needRegisterAgain = true;
			}
			else if ( !(StringUtil2.isEmpty(currentGUID) || UserInfo.EMPTY_KEY.equals(currentGUID)) &&
				!currentGUID.equals(orgGUID)){
				// Reached only when the current GUID is non-empty, not UserInfo.EMPTY_KEY and
				// different from the stored one. An empty GUID never forces re-registration.
				RegisterInfo.getInstance().delete();
				LogUtil.LogD("TCMManager","TCMManger update guid, register again ");
				
				needRegisterAgain = true;
				
			}else{
				// Token still valid: each queued callback receives the stored token and is removed
				// so it is not notified again. With no token at all, the else branch always
				// requests registration.
				needRegisterAgain = false;
				
				
				synchronized (registerCallbacks) {
					LogUtil.LogD("TCMManager","TCMManger already get token");
					if (registerCallbacks.size() > 0) {
						Iterator<Entry<Integer, TCMRegisterCallback>> iterator = registerCallbacks
								.entrySet().iterator();
						while (iterator.hasNext()) {
							Entry<Integer, TCMRegisterCallback> entry = iterator
									.next();
							if (entry != null && entry.getValue() != null) {
								TCMRegisterCallback callBack = entry
										.getValue();
								if (callBack != null) {
									callBack.onSuccess(token);
									iterator.remove();
								}
							}
						}
					}
				}
				
			}					
		}else{
			needRegisterAgain = true;
		}
			
		if(needRegisterAgain){			
			// Keyed by the fixed QuaUtil.appId rather than a new sequence number; the same id goes
			// into the request bundle as ReqId.
			int requestId = QuaUtil.appId;
			// Internal callback stored in the holder under requestId. It saves the token and
			// relays the outcome to every queued caller.
			final TCMRegisterCallback registerCallback = new TCMRegisterCallback() {

				@Override
				public void onSuccess(String tokenId) {
					try{
						// An empty token is ignored: nothing is saved and queued callers keep
						// waiting.
						if (!StringUtil2.isEmpty(tokenId)) {
							LogUtil.LogD("TCMManager", "registerInternal onSuccess token=" + tokenId);
							//保存注册token
							RegisterInfo.getInstance().saveValue(2,  GuidManager.getInstance().getGuidStr());
							RegisterInfo.getInstance().saveValue(1,  QuaUtil.getQua(ContextHolder2.getInstance().appContext));
							RegisterInfo.getInstance().saveValue(3, tokenId);
							
							// The proxy package is stored only when the native GUID is not used;
							// DetectionReceiver compares it on package changes.
							if (!GuidManager.isUsingNative()) {
								if (TCMBroadcastProtocol.Pkg_PushProxyApk != null) {
									RegisterInfo.getInstance()
											.saveValue(
													4,
													TCMBroadcastProtocol.Pkg_PushProxyApk);
								}
							}
							
							synchronized (registerCallbacks) {
								if (registerCallbacks.size() > 0) {
									Iterator<Entry<Integer, TCMRegisterCallback>> iterator = registerCallbacks
											.entrySet().iterator();
									while (iterator.hasNext()) {
										Entry<Integer, TCMRegisterCallback> entry = iterator
												.next();
										if (entry != null && entry.getValue() != null) {
											TCMRegisterCallback callBack = entry
													.getValue();
											if (callBack != null) {
												callBack.onSuccess(tokenId);
												iterator.remove();
											}
										}
									}
								}
							}							
						}
					}catch (Throwable e) {
						LogUtil.LogW("TCMManager", e);
					}					
				}

				@Override
				public void onFailed(int errCode) {	
					try{						
						synchronized (registerCallbacks) {
							LogUtil.LogD("TCMManager", "registerInternal onFailed errCode=" + errCode);
							if (registerCallbacks.size() > 0) {
								Iterator<Entry<Integer, TCMRegisterCallback>> iterator = registerCallbacks
										.entrySet().iterator();
								while (iterator.hasNext()) {
									Entry<Integer, TCMRegisterCallback> entry = iterator
											.next();
									if (entry != null
											&& entry.getValue() != null) {
										TCMRegisterCallback callBack = entry
												.getValue();
										if (callBack != null) {
											callBack.onFailed(errCode);
											iterator.remove();
										}
									}
								}
							}
						}
					}catch (Throwable e) {
						LogUtil.LogW("TCMManager", e);
					}					
				}

			};
			ContextHolder2 holder = ContextHolder2.getInstance();
			holder.registerCallbacks.put(requestId, registerCallback);

			LogUtil.LogD("TCMManager","TCMManager registerInternal... pid="+Process.myPid());

			try {
				boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(ContextHolder2.getInstance().appContext);
				// A request goes out only when there is a network and, if running in the ROM, the
				// TCM service is available. Otherwise onFailed is called at once, with one code
				// for no network and another for the service not being ready.
				if(isNetworkAvailable && ( !TCMBroadcastProtocol.isRunInQrom() || QRomTCMService.getService() != null)){					
					String targetPkg = null;
					TmsConstant.eTCMMode mode = ContextHolder2.getInstance().getMode();
					String packageName = ContextHolder2.getInstance().appContext.getPackageName();
					String qua = QuaUtil.getQua(ContextHolder2.getInstance().appContext);
					
					// Framework and RomIntegration send to the push proxy package, and StandAlone
					// sends to this app. Any other mode, such as StandAlone_NoPush, fails with 102
					// and sends nothing.
					switch (mode) {
					case Framework:
						targetPkg = TCMBroadcastProtocol.Pkg_PushProxyApk;
						break;
					case RomIntegration:
						targetPkg = TCMBroadcastProtocol.Pkg_PushProxyApk;
						break;
					case StandAlone:
						targetPkg = packageName;
						break;
					default:
						registerCallback.onFailed(102);
						return;
					}
					
					PushLog.logInfo("app " + packageName + " 注册  TCMManager.register reqid=" + requestId + " pid=" + Process.myPid());
					
					Bundle bundle = new Bundle();
					bundle.putString("reqMethod", "register");
					bundle.putString("packageName", packageName);
					// The mode goes out as its enum ordinal, so reordering eTCMMode changes what
					// the receiver sees.
					bundle.putInt("tcmMode", mode.ordinal());
					bundle.putString("qua",  qua);
					bundle.putInt("ReqId", requestId);
					TCMBroadcastProtocol.sendTcmBroadcast("qrom.compoent.tcm.action.req", targetPkg, "Key_Bundle", bundle);						
				}else{
					if(!isNetworkAvailable){
						LogUtil.LogD("TCMManager", "TCMManager register... no network, return");
						
						registerCallback.onFailed(103);
					}else{
						LogUtil.LogD("TCMManager", "TCMManager register... qrom tcm no ready, return");
						
						registerCallback.onFailed(106);
					}
					
				}
					
										
			} catch (Exception e) {
				// Exceptions are only logged; queued callers then stay waiting for a later check.
				LogUtil.LogE("TCMManager", e);
			}
		}
	}


	/**
	 * Unlike register(), this sends at once, with no network or stored-state check. A non-null
	 * callback is stored under a new sequence id for the reply, and exceptions are logged, not
	 * thrown.
	 */
	public void unRegister(String tokenId, TCMUnRegisterCallback callback) {
		try{
			ContextHolder2 holder = ContextHolder2.getInstance();
			
			int requestId = QuaUtil.nextSequence();
			if(callback != null)
				holder.unregisterCallbacks.put(requestId, callback);		
			
			String targetPkg = null;
			TmsConstant.eTCMMode mode = ContextHolder2.getInstance().getMode();
			String packageName = ContextHolder2.getInstance().appContext.getPackageName();
			
			switch (mode) {
			case Framework:
				targetPkg = TCMBroadcastProtocol.Pkg_PushProxyApk;
				break;
			case RomIntegration:
				targetPkg = TCMBroadcastProtocol.Pkg_PushProxyApk;
				break;
			case StandAlone:
				targetPkg = packageName;
				break;
			default:
				if (callback != null) {
					callback.onFailed(102);
				}
				return;
			}
			
			Bundle bundle = new Bundle();
			bundle.putString("reqMethod", "unRegister");
			bundle.putString("packageName", packageName);
			bundle.putInt("tcmMode", mode.ordinal());
			bundle.putString("tokenId", tokenId);			
			bundle.putInt("ReqId", requestId);

			TCMBroadcastProtocol.sendTcmBroadcast("qrom.compoent.tcm.action.req", targetPkg, "Key_Bundle", bundle);
		}catch (Exception e) {
			LogUtil.LogE("TCMManager", e);
		}		
	}

    //设置服务是否全部关闭
    public void setCloseAll(final boolean closeAll) {
		try{
			LogUtil.LogD("TCMManager","TCMManager setCloseAll...");		
			final CloseFlagStore pushSwitchCtrl = CloseFlagStore.getInstance();
			try {
				// Whether the flag file exists is the stored setting: closeAll creates it,
				// otherwise an existing file is deleted. File errors are ignored, so the broadcast
				// below still goes out.
				if (closeAll) {
					LogUtil.LogD(CloseFlagStore.TAG, "PushSwitchCtrl createConfigFile pushswitch.ini");
					pushSwitchCtrl.createConfigFile();
				} else {
					File file = new File(pushSwitchCtrl.filePath);
					if (file.exists()) {
						LogUtil.LogD(CloseFlagStore.TAG, "NetEnvCtrl deteteConfigFile");
						file.delete();
					}
				}
			} catch (Throwable e) {
			}	
			
			final String packageName = ContextHolder2.getInstance().appContext.getPackageName();
			// new Handler() binds to the calling thread's Looper, so the caller needs one. Without
			// it the constructor throws, the outer catch logs it and no broadcast is sent. The
			// posted task runs after this method returns.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					LogUtil.LogD("TCMManager","TCMManager setCloseAll 2...");		

					Bundle bundle = new Bundle();
					bundle.putBoolean("CloseAll", closeAll);

					TCMBroadcastProtocol.sendTcmBroadcast("qrom.component.push.action.closeAll", packageName, "Key_Bundle", bundle);
				}
			}, 0);
		}catch (Throwable e) {
			LogUtil.LogW("TCMManager", e);
		}	
    }
    


	@Override
	public String getListerName() {
		return TCMManager.class.getSimpleName();
	}

	@Override
	public void onNotify(EventInfo eventInfo) {
		// On service startup the observer from registerTCMServiceObserver is handed to the running
		// TCMService; if either one is null nothing changes. A GUID update runs the registration
		// check again.
		switch (eventInfo.id) {
		case EVENT_TCMSERVICE_STARTUP:
			if (TCMService.getInstance() != null && this.serviceObserver != null) {
				TCMService.getInstance().observer = this.serviceObserver;
			}
			break;
		case EVENT_UPDATE_GUID:
			LogUtil.LogD("TCMManager","TCMManger EVENT_UPDATE_GUID");
			checkIfNeedRegisterAgain();
			break;
		default:
			break;
		}
	}

	
	public int getSdkMode() {
		int sdkMode = 0;	
		
		switch (ContextHolder2.getInstance().getMode()) {		
		case RomIntegration:
			sdkMode = 1;
			break;
		case StandAlone:
			sdkMode = 2;
			break;
		case StandAlone_NoPush:
			sdkMode = 3;
			break;
		case Framework:
			sdkMode = 4;
			break;
		default:
			break;
		}
		
		return sdkMode;
	}

	/**
	 * Afterwards getInitedInstance() returns null, and initReceiver won't register on this object,
	 * even if the background setup is still running.
	 */
	public void release() {
		LogUtil.LogD("TCMManager","TCMManager release...");
		instance = null;
		released = true;
		
		Context context = ContextHolder2.getInstance().appContext;
		if(context != null){
			unInitReceiver(context);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		LogUtil.LogD("TCMManager","TCMManager finalize...");
		
		Context context = ContextHolder2.getInstance().appContext;
		if(context != null){
			unInitReceiver(context);
		}
		
		super.finalize();
	}
	

	
	private DetectionReceiver detectionReceiver = null;
	/**
	 * Set by release(); initReceiver checks it so a late background setup can't register the
	 * receiver.
	 */
	private volatile boolean released = false;
	
	/**
	 * Inner class so it can run the owning manager's registration check.
	 */
	public class DetectionReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(final Context context, final Intent intent) {
			try{
				LogUtil.LogD("TCMManager","DetectionReceiver receive broadcast is " + intent);

				String action = intent.getAction();
	
				Context appContext = ContextHolder2.getInstance().appContext;
				
				// After a connectivity change the check runs only once the network is available.
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){				
					if(appContext != null){
						boolean isProxy = false;
						if(TCMBroadcastProtocol.Pkg_PushProxyApk != null){
							isProxy = TCMBroadcastProtocol.Pkg_PushProxyApk.equals(appContext.getPackageName());
						}
					
						if(NetworkUtil.isNetworkAvailable(appContext)){
							LogUtil.LogD("TCMManager","DetectionReceiver net is ok");
						
							checkIfNeedRegisterAgain();
						}						
					}					
				}
				else if("com.component.push.netflg.test".equals(action) || "com.component.push.netflg.release".equals(action)){
					// Changing the network flag discards the stored registration, so the following
					// check always re-registers.
					RegisterInfo.getInstance().delete();
										
					checkIfNeedRegisterAgain();
				}else if(Intent.ACTION_PACKAGE_ADDED.equals(action)
						|| Intent.ACTION_PACKAGE_REMOVED.equals(action)
						|| Intent.ACTION_PACKAGE_REPLACED.equals(action)){
					// Package changes can change the mode. Inside the message-receiver process the
					// service is started or stopped again for the refreshed mode, as in the
					// constructor.
					if(TCMBroadcastProtocol.isInMsgReceiverProcess()){
						LogUtil.LogD("TCMManager","DetectionReceiver refeshtcmmod");
						TmsConstant.eTCMMode refreshMode = ContextHolder2.getInstance().refreshMode();
						
						switch (refreshMode) {
							case Framework:
							{
								TCMBroadcastProtocol.checkAndKillTcmService(context);
							}
								break;
							case RomIntegration:
							{
								if(!TCMBroadcastProtocol.isTcmServiceRunning(TCMBroadcastProtocol.Pkg_PushProxyApk)){
									TCMBroadcastProtocol.startTcmService(context, TCMBroadcastProtocol.Pkg_PushProxyApk);
								}
								
								TCMBroadcastProtocol.checkAndKillTcmService(context);
							}
								break;				
						case StandAlone:
							TCMBroadcastProtocol.startTcmService(context, context.getPackageName());
							break;
							
						default:
							break;
						}
					}				
					
					// 不使用本机guid时检测是否重新注册
					if (!GuidManager.isUsingNative()) {
						// Example: stored proxy package "a.b" and current "c.d" wipes the
						// registration and registers again. If no proxy package was stored,
						// nothing happens.
						LogUtil.LogD("TCMManager", "remove add repleace apk =" + intent.getData().getSchemeSpecificPart());
						
						String orgPushProxyPkg = null;
						Object obj = RegisterInfo.getInstance().loadValue(4);
						if(obj != null && obj instanceof String)
							orgPushProxyPkg = (String)obj;

						String currPushProxyPkg = TCMBroadcastProtocol.Pkg_PushProxyApk;
						if(!StringUtil2.isEmpty(orgPushProxyPkg) && !orgPushProxyPkg.equals(currPushProxyPkg)){
							RegisterInfo.getInstance().delete();
										
							checkIfNeedRegisterAgain();
						}
					}					
				}				
			}catch(Exception e){	
				LogUtil.LogE("TCMManager", e);
				
            }
		}				
	}	
	
	/*   
	 *   函数名称: initReceiver() 
	 *   功能描述: 初始化Receiver
	 *   参数说明: context - 上下文环境
	 *   返回值: 无
	 */
	public synchronized void initReceiver(Context context) {
		// Only the message-receiver process listens; other processes register nothing.
		if (!TCMBroadcastProtocol.isInMsgReceiverProcess()) {
			LogUtil.LogD("TCMManager","TCMManager initReceiver return...");
			return;
		}
		
		// Being synchronized with a null check means repeated calls register only once. The same
		// receiver is registered with two filters, the second limited to the "package" data scheme
		// so package broadcasts match.
		if (detectionReceiver == null && !released) {

			detectionReceiver = new DetectionReceiver();

			IntentFilter connectChgFilter = new IntentFilter();
			connectChgFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			connectChgFilter.addAction("com.component.push.netflg.test");
			connectChgFilter.addAction("com.component.push.netflg.release");
			
			TCMBroadcastProtocol.registerReceiver(context, detectionReceiver, connectChgFilter);
											
			IntentFilter pkgChgFilter = new IntentFilter();
			pkgChgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			pkgChgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			pkgChgFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			pkgChgFilter.addDataScheme("package");
			
			TCMBroadcastProtocol.registerReceiver(context, detectionReceiver, pkgChgFilter);
		}
	}

	/*   
	 *   函数名称: unInitReceiver() 
	 *   功能描述: 反初始化Receiver
	 *   参数说明: context - 上下文环境
	 *   返回值: 无
	 */
	public synchronized void unInitReceiver(Context context) {
		// Clearing the field lets a later initReceiver register again, unless released is set.
		if(detectionReceiver != null){
			TCMBroadcastProtocol.unregisterReceiver(context, detectionReceiver);
			detectionReceiver = null;
		}
	}	
    
    /**
     * Set by TCMServiceImpl's constructor. It reaches TCMService only when
     * EVENT_TCMSERVICE_STARTUP arrives, so an observer set after that event waits for the next
     * one.
     */
    private TCMServiceObserver serviceObserver = null;
    public void registerTCMServiceObserver(TCMServiceObserver observer){
    	this.serviceObserver = observer;
    }
}
