/*
 * Handles one broadcast for the push component and decides whether its service should run. It
 * stores the context, resolves the integration mode, and re-reads that mode when a package is
 * added, removed or replaced. Request broadcasts carrying a "Key_Bundle" extra are applied to
 * PushManager or ConfigController. After that, the service is either started (or treated as
 * running) or a kill check is requested. A connected event is dispatched on connectivity change,
 * and a stat is reported when the network is up. Any exception is logged and swallowed, so the
 * receiver never throws.
 */
package qrom.component.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.qrom.tcm.QRomTCMService;

import qrom.component.push.base.events.EventCenter;
import qrom.component.push.base.events.EventConstans;
import qrom.component.push.base.events.EventInfo;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.base.utils.TmsConstant;
import qrom.component.push.stat.StatProxy;

public final class TCMReceiverCore {
	private static final String TAG = "TCMReceiverCore";

	public static void onReceive(Context context,Intent intent) {
		try {
			LogUtil.LogD(TAG, "TCMReceiverCore receive broadcast is "+intent);
			String action = intent.getAction();
			// Stores the context in the shared holder before the mode is read and before its
			// appContext is used for the network check further down.
			ContextHolder2.getInstance().initContext(context);
			TmsConstant.eTCMMode tcmmode;
			if(Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)){
				LogUtil.LogD(TAG, "TCMReceiverCore.onReceive refeshtcmmod");
				tcmmode = ContextHolder2.getInstance().refreshMode();
			}else{
				tcmmode = ContextHolder2.getInstance().getMode();
			}
			String qua = QuaUtil.getQua(context);
			String packageName = context.getPackageName();

			LogUtil.LogD(TAG, "TCMReceiverCore.onReceive tcmmode="+tcmmode.ordinal());
			LogUtil.LogD(TAG, "TCMReceiverCore.onReceive qua="+qua);
			LogUtil.LogD(TAG, "TCMReceiverCore.onReceive packageName="+packageName);
			boolean needStartService = false;
			boolean bQuaNeed = false;
			// Qua is required for ordinals 1 and 4, and for ordinal 2 only if the qua is
			// non-blank; for example, ordinal 2 with a blank qua leaves this false, so the service
			// is not needed.
			if (tcmmode.ordinal() == 1 || tcmmode.ordinal() == 4 || (tcmmode.ordinal() == 2 && !StringUtil2.isBlank(qua))){
				bQuaNeed = true;
			}
			
			// Ordinal 0 never needs the service, whatever the qua or package.
			if (!StringUtil2.isBlank(packageName) && (tcmmode.ordinal() != 0) && bQuaNeed) {
				needStartService = true;
			} 
			else if (TCMBroadcastProtocol.Pkg_PushProxyApk != null && TCMBroadcastProtocol.Pkg_PushProxyApk.equals(context.getPackageName())) {
				LogUtil.LogD(TAG, "kytest tcm self TCMReceiver receive broadcast");
			}

			LogUtil.LogD(TAG, "TCMReceiver receive broadcast tcmmode = " + tcmmode.ordinal());
			// In Framework and RomIntegration modes only the proxy package may run the service, so
			// any other package, or an unset proxy name, clears the flag set above.
			switch (tcmmode) {
			case Framework:
			case RomIntegration:
				if (TCMBroadcastProtocol.Pkg_PushProxyApk == null || !TCMBroadcastProtocol.Pkg_PushProxyApk.equals(packageName)) {
					needStartService = false;
				}
				break;
			default:
				break;
			}

			// Requests are applied only where the service is needed, so a package whose flag was
			// cleared above ignores them.
			if(needStartService && "qrom.compoent.tcm.action.req".equals(action)){
				Bundle bundle = intent.getBundleExtra("Key_Bundle");
				if (bundle != null) {
					String reqMethod = bundle.getString("reqMethod");
					String appKey = bundle.getString("packageName");
					int tcmModeFlag = bundle.getInt("tcmMode");
					bundle.getString("qua");
					TmsConstant.eTCMMode appTcmMode = TmsConstant.fromOrdinal(tcmModeFlag);

					LogUtil.LogD(TAG, "TCMReceiver req method="+reqMethod);
					if ("getGuidIp".equals(reqMethod)) {
						// The sender's own mode from the bundle decides: StandAlone_NoPush records
						// its package in ConfigController and cancels the service start, while any
						// other mode switches PushManager to the guid IP.
						switch(appTcmMode){
						case StandAlone_NoPush:
							ConfigController.getInstance().addGuideIp(appKey);
							needStartService = false;
							break;
						default:
							PushManager.getInstance().switchToGuidIp(appKey);
							break;
						}
					}
					else if ("register".equals(reqMethod)){
						bundle.getInt("ReqId");
						PushManager.getInstance();
					}
					else if("unRegister".equals(reqMethod)){
						int reqId = bundle.getInt("ReqId");
						String tokenId = bundle.getString("tokenId");
						PushManager.getInstance().unregister(reqId, appKey, tokenId);
					} else if("setNromalNetEnv".equals(reqMethod)){
						bundle.getBoolean("NetEnv");
					} else if("sendCmdExecResult".equals(reqMethod)){
						LogUtil.LogD(TAG, "TCMReceiverCore sendExecResult ");
						int msgId = bundle.getInt("MsgId");
						int cmdResult = bundle.getInt("CmdResult");
						int errCode = bundle.getInt("errCode");
						// The integer error code travels as its decimal string, so errCode 5
						// becomes "5".
						ExecResult result = new ExecResult(appKey, msgId, cmdResult, String.valueOf(errCode));
						PushManager.getInstance().sendExecResult(result);
					}
				}
			}


			LogUtil.LogD(TAG, "TCMReceiver receive broadcast needStartService = " + needStartService);
			boolean bTcmServiceRunning = false;
			if (needStartService) {
				String servicePacketName  = context.getPackageName();
				// Inside the framework the service counts as running without a start call.
				// Otherwise it is started with the triggering action under the "orignalAction"
				// key, and the running flag stays false for this broadcast.
				if(QRomTCMService.isInFramework()) {
					bTcmServiceRunning = true;
				} else {
					if(!TCMBroadcastProtocol.isTcmServiceRunning(servicePacketName)){
						LogUtil.LogD(TAG, "TCMReceiver start TCMService...");
						Bundle bundle = new Bundle();
						bundle.putString("orignalAction", action);
						TCMBroadcastProtocol.startTcmServiceWithExtra(context, servicePacketName, "Key_Bundle", bundle);
					}
					else
						bTcmServiceRunning = true;
				}
			} else {
				LogUtil.LogD(TAG, "TCMReceiver check if need kill tcmservice");
				// Reached whenever the service is not needed, including after a StandAlone_NoPush
				// guid IP request.
				TCMBroadcastProtocol.killTcmServiceIfNeeded(context, true);
			}
			
			if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)){
				// The connected event is only dispatched when the service was already running
				// before this broadcast.
				if(bTcmServiceRunning){
					if(NetworkUtil.isNetworkAvailable(ContextHolder2.getInstance().appContext)){
						//sys net is ok
						LogUtil.LogD(TAG, "sys net is ok");
						EventInfo report = new EventInfo(
								EventConstans.ID.EVENT_SYSNET_CONNECTED, null);
						EventCenter.getInstance().dispatchEvent(
								EventConstans.ID.EVENT_SYSNET_CONNECTED, report);
					}else{
						//sys net is not work
						LogUtil.LogD(TAG, "sys net is not work");
					}
				}
			}
			
			// Runs whether or not the service is needed, so every broadcast received with a
			// network present reports this stat.
			if(NetworkUtil.isNetworkAvailable(context)){
				StatProxy.init(context);
				StatProxy.reportWifiUserAction("PUSH_CNT_STAT_KEY_R_T_8_NET");
			}
		} catch (Exception e) {
			LogUtil.LogD(TAG, "TCMReceiver crash as "+e.getMessage());
			LogUtil.LogE(TAG, e);
		}
	}
}
