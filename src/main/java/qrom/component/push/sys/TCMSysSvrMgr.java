/*
 * Keeps one app registered with the push core and passes push callbacks on to a pluggable
 * observer. The constructor creates a TCMServiceCore with this object as its message listener and
 * registers two broadcast receivers. start() stores the observer, sets up ContextHolder2, starts
 * the core and sends the first register request through PushManager. SysMsgReceiver records the
 * token from a successful register response. SysReceiver forwards every broadcast to
 * TCMReceiverCore and sends the register request again on connectivity changes while no token is
 * held.
 */
package qrom.component.push.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.base.utils.TmsConstant;
import qrom.component.push.core.PushManager;
import qrom.component.push.core.TCMBroadcastProtocol;
import qrom.component.push.core.TCMReceiverCore;
import qrom.component.push.core.TCMServiceCore;

public class TCMSysSvrMgr implements TCMServiceCore.MessageListener {

	private SysReceiver sysReceiver = null;
	private SysMsgReceiver sysMsgReceiver = null;
	/**
	 * Stays null until a register response has errCode 0 and a non-null token. While it is null,
	 * each connectivity broadcast with a network available sends another register request.
	 */
	private String tokenId = null;
	private TCMServiceCore pushMgr = null;
	/**
	 * Set only by start(). Until then the delegating methods below return false or null, or do
	 * nothing.
	 */
	private TCMSysSvrObserver observer = null;
	private Context context = null;
 
	/**
	 * Filled by the first getInstance call. Any later call returns this object and ignores its
	 * context argument.
	 */
	private static TCMSysSvrMgr instance = null;

	/**
	 * The receivers are registered here, not in start(), so broadcasts can reach them before an
	 * observer or token exists.
	 */
	public TCMSysSvrMgr(Context context) {
		Log.d(TAG, "TCMSysSvrMgr create...");
		this.context = context;
		this.pushMgr = new TCMServiceCore(this);

		initReceiver(context);
	}

	public static TCMSysSvrMgr getInstance(Context context) {
		if (instance == null) {
			instance = new TCMSysSvrMgr(context);
		}
		return instance;
	}

	/**
	 * ContextHolder2's context and mode are set before pushMgr.onCreate and the register call, so
	 * both run with them already in place.
	 */
	public void start(TCMSysSvrObserver observer) {
		Log.d(TAG, "TCMSysSvrMgr start...");
		this.observer = observer;

		ContextHolder2.getInstance().initContext(context);
		
		// The QuaUtil value goes to register as the third argument, after
		// context.getPackageName().
		String packageName = QuaUtil.getQua(context);
		TmsConstant.eTCMMode mode = TCMBroadcastProtocol.resolveTcmMode();
		ContextHolder2.getInstance().mode = mode;

		pushMgr.onCreate(context);

		// Every register request, here and in SysReceiver, takes a fresh sequence number.
		int reqSeq = QuaUtil.nextSequence();
		PushManager.getInstance().register(reqSeq,
				context.getPackageName(), packageName);
	}

	/**
	 * The null checks make a repeated call register nothing more. Each receiver is registered at
	 * most once until unInitReceiver clears it.
	 */
	public void initReceiver(Context context) {
		if (sysReceiver == null) {
			sysReceiver = new SysReceiver();
			IntentFilter sysFilter = new IntentFilter();
			sysFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			sysFilter.addAction("qrom.compoent.tcm.action.req");
			sysFilter.addAction("com.tencent.test");
			context.registerReceiver(sysReceiver, sysFilter);
			Log.d(TAG, "TCMSysSvrMgr initReceiver...");
		}
		if (sysMsgReceiver == null) {
			sysMsgReceiver = new SysMsgReceiver();
			IntentFilter msgFilter = new IntentFilter();
			msgFilter.addAction("qrom.compoent.tcm.action.msg");
			msgFilter.addAction("qrom.compoent.tcm.action.resp");
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
				// Context.RECEIVER_NOT_EXPORTED: the responses come from this app's own push core
				context.registerReceiver(sysMsgReceiver, msgFilter, 0x4);
			} else {
				context.registerReceiver(sysMsgReceiver, msgFilter);
			}
		}
	}

	/**
	 * Clearing the fields lets a later initReceiver register again, and stops a second call from
	 * unregistering twice.
	 */
	public void unInitReceiver(Context context) {
		if (sysReceiver != null) {
			context.unregisterReceiver(sysReceiver);
			sysReceiver = null;
		}
		if (sysMsgReceiver != null) {
			context.unregisterReceiver(sysMsgReceiver);
			sysMsgReceiver = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		unInitReceiver(context);
		super.finalize();
	}

	/**
	 * Returns the observer's answer, or false when start() has not set an observer.
	 */
	@Override
	public boolean onMessage(Context context, String packageName, int reqSeq,
			final int arReqType, final byte[] data, boolean isPush) {
		if (observer != null) {
			return observer.onMessage(context, packageName, reqSeq, arReqType,
					data, isPush);
		}
		return false;
	}
 
	
	/**
	 *	触发一些特殊的上报
	 * @param context
	 * @param map
	 */
	public void triggerPushData(Context context, Map<String, String> map) {
		if(observer != null) {
			observer.triggerPushData(context, map);
		}
	}
	
	/**
	 * 上报所有数据
	 * @param context
	 */
	public void reportAllData(Context context){
		if(observer != null) {
			observer.reportAllData(context);
		}
	}
	
	/**
	 * 用来获取qimei
	 * @param context
	 * @return
	 */
	public String getQIMEI(Context context){
		if(observer != null) {
			return observer.getQIMEI(context);
		}
		return null;
	}

	/**
	 * external system receiver
	 */
	public class SysReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every received action reaches TCMReceiverCore first, whatever the outcome of the
			// check below.
			TCMReceiverCore.onReceive(context, intent);
			// For example, if the first register fails while offline, tokenId stays null and the
			// next connectivity change that has a network sends a new request. Once a token is
			// stored, later changes send nothing.
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())
					&& NetworkUtil.isNetworkAvailable(ContextHolder2.getInstance().appContext)
					&& tokenId == null) {
				String packageName = QuaUtil.getQua(TCMSysSvrMgr.this.context);
				int reqSeq = QuaUtil.nextSequence();
				PushManager.getInstance().register(reqSeq,
						TCMSysSvrMgr.this.context.getPackageName(), packageName);
			}
		}
	}

	public class SysMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				LogUtil.LogD(TAG, "SysMsgReceiver onReceive...");
				String action = intent.getAction();
				if ("qrom.compoent.tcm.action.resp"
						.equals(action)) {
					Bundle reqBundle = intent.getBundleExtra("Key_Bundle");
					if (reqBundle != null) {
						String respMethod = reqBundle.getString("reqMethod");
						LogUtil.LogD(TAG, "SysMsgReceiver onReceive respMethod="
								+ respMethod);
						if ("register".equals(respMethod)) {
							int errCode = reqBundle.getInt("errCode");
							String tokenId = reqBundle.getString("tokenId");
							// Only errCode 0 with a token updates the field, and a nonzero errCode
							// with no token only logs. Mixed cases, such as errCode 0 with a null
							// token, change nothing.
							if (errCode == 0 && tokenId != null) {
								LogUtil.LogD(TAG,
										"TCMMsgReceiverBase onReceive TCMManager.register success");
								TCMSysSvrMgr.this.tokenId = tokenId;
							} else if (errCode != 0 && tokenId == null) {
								LogUtil.LogD(TAG,
										"TCMMsgReceiverBase onReceive TCMManager.register failed");
							}
						}
					}
				} else if ("qrom.compoent.tcm.action.msg"
						.equals(action)) {
				}
			} catch (Throwable e) {
			}
		}
	}

	private static final String TAG = "TCMSysSvrMgr";

}
