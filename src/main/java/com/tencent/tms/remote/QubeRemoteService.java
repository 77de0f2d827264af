/*
 * Runs a bound Android service that takes requests from other processes over an IRemoteRequest
 * binder and hands each one to the QubeRemoteServiceEngine singleton, which does the actual work.
 * onCreate registers a screen on/off receiver, gives the engine the application context and starts
 * its notify manager. onStart then calls an engine wake-up handler chosen by an integer start
 * model in the intent. The binder stub turns Bundle fields into QubeWupTaskData and routes them to
 * the old or new WUP manager, and onDestroy unregisters the receiver.
 */
package com.tencent.tms.remote;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.tencent.tms.remote.utils.RemoteFileLog;
import com.tencent.tms.remote.utils.StringUtil;
import com.tencent.tms.remote.wup.model.QubeWupTaskData;
import com.tencent.tms.remote.wup.utils.IOUtils;
import com.tencent.tms.utils.PublicDeviceUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import qrom.component.log.QRomLog;

/**
 * The service keeps no request state of its own; every binder call and lifecycle hook goes to the
 * engine singleton, so behaviour shared between callers lives there.
 */
public class QubeRemoteService extends Service {

	/** The Constant TAG. */
	public static final String TAG = "QubeRemoteService";

	/** The m remote wup broadcast. */
	private RemoteBroadCast mRemoteWupBroadcast;

	/** The m binder. */
	private final IRemoteRequest.Stub mBinder = new IRemoteRequest.Stub() {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.tencent.tms.remote.IRemoteRequest#registerCallback(int,
		 * com.tencent.tms.remote.IRemoteCallback)
		 */
		@Override
		public void registerCallback(int fromModel, IRemoteCallback callBack)
				throws RemoteException {
			// Callbacks are stored in the engine keyed by the caller's model id, so the engine can
			// report back to the process that registered.
			RemoteFileLog
					.saveTraceLog(
							TAG,
							" IRemoteRequest  registerCallback （有其他进程绑定）~~~~~~ fromModel = "
									+ fromModel);
			QubeRemoteServiceEngine.getInstance().addRemoteCallback(fromModel,
					callBack);
		}

		@Override
		public String sendRemoteRequestForThird(int fromModel, Bundle info)
				throws RemoteException {
			return null;
		}

		/** 请求协议类型 ，数据类型 */
		static final String O_REQ_TYPE = "reqType";

		/** 请求协议，数据 */
		static final String O_WUP_DATA = "wupdata";

		private boolean isThirdRequest(int fromModel, Bundle info) {
			return false;
		}

		// Chooses a handler from the bundle's "remote_req_type" and returns that handler's int
		// result. It returns -1 for a null bundle, an unknown type, or URI data that cannot be
		// read.
		@Override
		public int sendRemoteRequest(int fromModel, Bundle info)
				throws RemoteException {
			RemoteFileLog
					.saveTraceLog(
							TAG,
							" IRemoteRequest  sendRemoteRequest （有其他进程发送远程请求）~~~~~~fromModel = "
									+ fromModel);

			if (isThirdRequest(fromModel, info)) {
				return -1;
			}

			if (null == info) {
				return -1;
			}

			// Bundle.getInt yields 0 when the key is absent, so a bundle without "remote_req_type"
			// is handled as a type 0 request.
			int type = info.getInt("remote_req_type");
			// wup 请求，数据直接放在 bundle 中
			if (type == 0) {
				QubeWupTaskData data = new QubeWupTaskData();
				data.mFromModelType = fromModel;
				data.mData = info.getByteArray(O_WUP_DATA);
				// Timeout and operation type default to -1 when the caller leaves them out.
				data.mTimeout = info.getLong("timeout",
						-1);
				data.mOperType = info.getInt(O_REQ_TYPE, -1);
				data.mReqServiceName = info.getString("serviceName");
				data.mReqFuncName = info.getString("functionName");
				RemoteFileLog.saveTraceLog(TAG, "sendRemoteRequest ->  wup请求 fromModel = " + fromModel + " operType = " + data.mOperType);
				return QubeRemoteServiceEngine.getInstance()
						.getQubeNotifyWupManager().requestWup(data);
			}
			// wup 请求，数据通过 uri 读取
			else if (type == 1) {
				// Type 1 carries the payload behind a content URI instead of in the bundle.
				// Service and function names come from the decoded packet, not from bundle keys.
				QubeWupTaskData data = new QubeWupTaskData();
				data.mFromModelType = fromModel;
				Uri uri = info.getParcelable("wup_uri");
				InputStream is = null;
				try {
					is = QubeRemoteService.this.getApplicationContext()
							.getContentResolver().openInputStream(uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// If the stream could not be opened, this branch is skipped and control reaches
				// the final return -1.
				if (is != null) {
					byte[] bData;
					try {
						bData = IOUtils.toByteArray(is);
					} finally {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (bData == null) {
						return -1;
					}
					data.mData = bData;
					data.mTimeout = info.getLong(
							"timeout", -1);
					data.mOperType = info.getInt(
							O_REQ_TYPE, -1);
					// Decoding the raw bytes here only pulls out servant and function names; the
					// bytes themselves go to the manager unchanged in mData.
					UniPacket packet = new UniPacket();
					packet.decode(bData);
					data.mReqServiceName = packet.getServantName();
					data.mReqFuncName = packet.getFuncName();
					QRomLog.d("sendRemoteRequest", "wup请求 fromModel = "
							+ fromModel + " operType = " + data.mOperType
							+ " mReqServiceName = " + data.mReqServiceName
							+ " mReqFuncName = " + data.mReqFuncName);
					RemoteFileLog.saveTraceLog(TAG, "sendRemoteRequest ->  wup请求 fromModel = " + fromModel + " operType = " + data.mOperType);
					return QubeRemoteServiceEngine.getInstance()
							.getQubeNotifyWupManager().requestWup(data);
				}
			} else if (2 == type) {
				// 刷新qimei
				String qimei = info.getString("qimei");
				// The qimei value may be null if the key is missing. The call returns 0 whatever
				// the manager does with it.
				QubeRemoteServiceEngine.getInstance()
						.getQubeNotifyWupManager().reFreshQimei(qimei);
				return 0;
			}// 检查底层配置
			else if (1001 == type) {
				// 检查配置
				return QubeRemoteServiceEngine.getInstance().reloadWupEtcConfig();
			}
			// 请求guid
			else if (1002 == type) {
				return QubeRemoteServiceEngine.getInstance()
						.getQubeNotifyWupManager().requestGuid();
			}
			// 请求登陆
			else if (1003 == type) {
				return QubeRemoteServiceEngine.getInstance()
						.getQubeNotifyWupManager().doLogin();
			}
			// 获取ip列表
			else if (1004 == type) {
				return QubeRemoteServiceEngine.getInstance()
						.getQubeNotifyWupManager().requestIpList();
			}
			// 新 wup 请求，bundle 中的数据为打包的 NewWupStruct
			else if (1005 == type) {
				// Type 1005 expects a UTF-8 UniPacket whose "req" entry is a NewWupStruct, stored
				// in jData. With no byte array, jData is left unset and the task still goes to the
				// new manager's a().
				QubeWupTaskData data = new QubeWupTaskData();
				data.mFromModelType = fromModel;

				byte[] bData = info.getByteArray(O_WUP_DATA);
				if (bData != null) {
					UniPacket cl = new UniPacket();
					cl.setEncodeName("UTF-8");
					cl.decode(bData);
					NewWupStruct testStr = (NewWupStruct) cl.get("req");
					data.jData = testStr;
				}

				data.mTimeout = info.getLong("timeout",
						-1);
				data.mOperType = info.getInt(O_REQ_TYPE, -1);
				data.mReqServiceName = info.getString("serviceName");
				data.mReqFuncName = info.getString("functionName");

				return QubeRemoteServiceEngine.getInstance()
						.getNewNotifyWupManager().a(data);

			}

			// Any type not matched above, such as 3, ends here.
			return -1;
		}
		
		// Reads "testGuid" only when type equals Integer.MAX_VALUE; otherwise, or for a null
		// bundle or empty value, it returns "". When the manager hands back a non-empty previous
		// GUID, other processes are notified and that old GUID is returned.
		private String checkChangeTestGuid(int type, Bundle info) {
			if(info == null) {
				return "";
			}
			String testGuid = "";
			if(Integer.MAX_VALUE == type) {
				testGuid = info.getString("testGuid");
			}
			if(StringUtil.isEmpty(testGuid)) {
				return "";
			}
			String oldGuid = QubeRemoteServiceEngine.getInstance()
					.getQubeNotifyWupManager().changeGuidForTest(testGuid);
			// 如果发生了GUID 改变。则广播通知各个进程
			if(!StringUtil.isEmpty(oldGuid)) {
				QubeRemoteServiceEngine.getInstance().notifyWupDataChanedToOtherProcess();
			}
			return oldGuid;
			
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.tencent.tms.remote.IRemoteRequest#getDataByType(int)
		 */
		@Override
		public byte[] getDataByType(int type) throws RemoteException {
			// Maps a data type id to bytes from the old WUP manager. Types 4 and 6 pass the id
			// straight on as the service-list selector. String values are converted with the
			// platform default charset, and unlisted ids return null.
			byte[] byteData = null;

			switch (type) {
			case 1:
				byteData = QubeRemoteServiceEngine.getInstance()
						.getQubeNotifyWupManager().getGUIDBytes();
				break;

			case 2:
				String qua = QubeRemoteServiceEngine.getInstance()
						.getQubeNotifyWupManager().getQua();
				byteData = qua.getBytes();
				break;
			case 4:
				byteData = QubeRemoteServiceEngine.getInstance()
						.getQubeNotifyWupManager().getWupServiceListByType(type);
				break;

			case 6:
				byteData = QubeRemoteServiceEngine.getInstance()
						.getQubeNotifyWupManager().getWupServiceListByType(type);
				break;

			case 5:
				byteData = QubeRemoteServiceEngine.getInstance()
						.getQubeNotifyWupManager()
						.getUserInfoBytes(QubeRemoteService.this.getApplicationContext());
				break;
			case 10:
				byteData = QubeRemoteServiceEngine.getInstance()
						.getQubeNotifyWupManager()
						.getUserBaseBytes(QubeRemoteService.this.getApplicationContext());
				break;
			case 9:
				String lcid = QubeRemoteServiceEngine.getInstance()
						.getQubeNotifyWupManager().getLCID();
				byteData = lcid.getBytes();
				break;
			case 11:
				String qua2 = QubeRemoteServiceEngine.getInstance()
						.getQubeNotifyWupManager().getQUA2(QubeRemoteService.this.getApplicationContext());
				byteData = qua2.getBytes();
				break;
			default:
				break;
			}

			return byteData;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.tencent.tms.remote.IRemoteRequest#getRemoteState(int)
		 */
		@Override
		public int getRemoteState(int fromModel) throws RemoteException {
			// Only model 1 gets the engine's connection type; every other model gets -1.
			if (1 == fromModel) {
				return QubeRemoteServiceEngine.getInstance().getConnectType();
			}
			return -1;

		}

		@Override
		public void notifyWupTraceLogOpen(long expire) throws RemoteException {
		}

		@Override
		public void notifyWupTraceLogClose() throws RemoteException {
		}

		@Override
		public void cancelRequestTask(int operType) throws RemoteException {
			// Cancellation is keyed by operation type, the same value requests carry in mOperType.
			QubeRemoteServiceEngine.getInstance().getQubeNotifyWupManager()
					.cancelTask(operType);
		}

		@Override
		public void destory(int fromModel) throws RemoteException {
			// Only logs the caller's model id; no engine state is released here.
			RemoteFileLog
					.saveTraceLog(
							TAG,
							"IRemoteRequest  destory （退出线程）~~~~~~fromModel = "
									+ fromModel);
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same stub instance, so all bound processes share one engine.
		return this.mBinder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		RemoteFileLog.saveTraceLog(TAG, "====== Remote service onCreate======");
		// The receiver is registered at runtime because screen on/off broadcasts are delivered
		// only to receivers registered in code, not to manifest receivers.
		registerWupBroadCast(this);
		
		QubeRemoteServiceEngine.getInstance().setAppContext(this.getApplicationContext());
		// With start model 0, onStart calls startNotifyManager again after this call.
		QubeRemoteServiceEngine.getInstance().startNotifyManager();
		PublicDeviceUtils.clearPreloadedDrawables();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// A null intent is treated as start model 0, the normal start path.
		checkServiceStartModel(intent == null ? 0 : intent.getIntExtra("remote_start_model", 0), intent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		RemoteFileLog.saveTraceLog(TAG, "====== Remote service onDestroy======");
		unRegisterWupBroadCast(this);
	}

	/**
	 * 检查服务启动方式.
	 * 
	 * @param startFlg
	 *            the start flg
	 */
	private void checkServiceStartModel(int startFlg, Intent intent) {
		RemoteFileLog.saveTraceLog(TAG,
				" checkServiceStartMode : startRemoteServiceForWakeup startFlg = " + startFlg);
		// Start models other than 0, 3, 4 and 5 only produce the log line.
		if (0 == startFlg) {
			// 正常启动
			QubeRemoteServiceEngine.getInstance().startNotifyManager();
		} else if (3 == startFlg) {
			// 网络切换导致服务的启动
			QubeRemoteServiceEngine.getInstance().onNetChangeWakeUp();
		} else if (4 == startFlg) {
			// 开机等导致服务的启动
			QubeRemoteServiceEngine.getInstance().onBootWakeUp();
		} else if (5 == startFlg) {
			// 定时器处理间隔检查事件
			QubeRemoteServiceEngine.getInstance().onAlarmWakeupInterval();
		}
	}

	/**
	 * Register wup broad cast.
	 * 
	 * @param context
	 *            the context
	 */
	private void registerWupBroadCast(Context context) {

		try {
			// The null check keeps repeated calls from registering a second receiver. Registration
			// errors are swallowed and leave the field as set.
			if (null == mRemoteWupBroadcast) {
				mRemoteWupBroadcast = new RemoteBroadCast();
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_SCREEN_ON);
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				context.registerReceiver(mRemoteWupBroadcast, filter);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Unregister wup broad cast.
	 * 
	 * @param context
	 *            the context
	 */
	private void unRegisterWupBroadCast(Context context) {
		try {
			if (null != mRemoteWupBroadcast) {
				context.unregisterReceiver(mRemoteWupBroadcast);
				// Clearing the field lets a later registerWupBroadCast create and register a fresh
				// receiver.
				mRemoteWupBroadcast = null;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * The Class RemoteBroadCast.
	 */
	class RemoteBroadCast extends BroadcastReceiver {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.content.BroadcastReceiver#onReceive(android.content.Context
		 * , android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only screen on and screen off reach this receiver through its filter, and each is
			// forwarded to the matching engine hook.
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				RemoteFileLog.saveTraceLog(TAG,
						"====== Remote service  屏幕亮======");
				QubeRemoteServiceEngine.getInstance().onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				RemoteFileLog.saveTraceLog(TAG,
						"====== Remote service  黑屏======");
				QubeRemoteServiceEngine.getInstance().onScreenOff();
			}
		}
	}
}
