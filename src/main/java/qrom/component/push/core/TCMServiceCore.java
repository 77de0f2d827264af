/*
 * Hosts the service side of push delivery. onCreate initialises stats and logging, stores the
 * context, refreshes the mode, runs the kill check, registers StatusReceiver, and installs
 * PushMessageObserver as PushManager's dispatcher. Messages reach the observer only after that
 * last step. Each message then passes three stages in order: command messages of type 3 handled in
 * process, then the optional MessageListener, then a broadcast to the addressed app. Each stage
 * can stop the chain by returning true.
 */
package qrom.component.push.core;

import TRom.CmdMsg;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.qrom.tcm.QRomTCMService;

import java.util.List;

import qrom.component.dropbox.DropBoxExecutor;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.DebugOutput;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.base.utils.TmsConstant;
import qrom.component.push.stat.StatProxy;
import qrom.component.push.wup.GuidManager;
import qrom.component.push.wup.JceDataHelper;

public final class TCMServiceCore {
	private static final String TAG = "TCMServiceCore";
	/**
	 * Created once by registerReceiver; the null check keeps a repeated onCreate from registering
	 * a second receiver.
	 */
	StatusReceiver receiver = null;
	Context context = null;

	MessageListener listener = null;
	/**
	 * Returning true consumes the message, so it is not broadcast to the app.
	 */
	public interface MessageListener {
		boolean onMessage(Context context,String appId,int msgId, int msgType,byte[] data, boolean needExecResult);
	}
	
	public TCMServiceCore(MessageListener _listener) {
		listener = _listener;
	}
	
	final class PushMessageObserver implements ReceiveCallback{
		@Override
		public void onReceive(String appId,int msgId, int msgType,byte[] data, boolean needExecResult){
			try {
				DebugOutput.outputDebugGreen( "receive push message, appId is " + appId + " msgId="+msgId+ " msgType="+msgType);
				LogUtil.LogD(TAG, "receive push message, appId is " + appId + " msgId="+msgId+ " msgType="+msgType);
				DebugOutput.outputDebugGreen( "TCMService PushDataObserver recv pushData : " + data);
				
				// Shadows the service's context field and uses the holder's application context
				// instead.
				Context context =  ContextHolder2.getInstance().appContext;
				
				//check cmdmsg
				if(handleCmdMsg(context,appId,msgId, msgType, data)){
					return;
				}
				
				if(listener != null){
					if(listener.onMessage(context,appId, msgId, msgType, data, needExecResult)){
						return;
					}
				}
				
				// Messages addressed to the tcm app id go to the proxy package when one is known;
				// otherwise the app id is kept as is.
				if("com.tencent.qrom.tms.tcm".equals(appId)){
					if(TCMBroadcastProtocol.Pkg_PushProxyApk != null){
						appId = TCMBroadcastProtocol.Pkg_PushProxyApk;
					} 
					DebugOutput.outputDebugGreen("appid is tcm, change to tcm proxy appid = " + appId);
					LogUtil.LogD(TAG, "appid is tcm, change to tcm proxy appid = " + appId);
				}

				Bundle bundle = new Bundle();
				bundle.putString("packageName", appId);
				bundle.putInt("MsgId", msgId);
				bundle.putInt("msgType", msgType);
				bundle.putByteArray("message", data);
				bundle.putBoolean("NeedExecResult", needExecResult);

				TCMBroadcastProtocol.sendTcmBroadcast("qrom.compoent.tcm.action.msg", appId, "Key_Bundle", bundle);
				DebugOutput.outputDebugGreen("TCMService send recive data to " + appId);
				LogUtil.LogD(TAG, "TCMService send recive data to " + appId);
			} catch (Throwable t) {
				LogUtil.LogW(TAG, t);
			}
			
		
		}
		
		/**
		 * Only msgType 3 is parsed as a CmdMsg. It returns true for login, and for reportStat
		 * outside the framework; updateIplist and unknown commands return false, so those messages
		 * still go to the listener and the broadcast.
		 */
		private boolean handleCmdMsg(Context context,String appId, int msgId,int msgType, byte[] data){
			if(msgType == 3){
				CmdMsg cmdmsg = new CmdMsg();
				JceDataHelper.fillStruct(cmdmsg, data);
				DebugOutput.outputDebugGreen("TCMService process  " + cmdmsg.getSCmd() + " cmdMsg");
				LogUtil.LogD(TAG, "TCMService process  " + cmdmsg.getSCmd() + " cmdMsg");
				
				String curProcessName = TCMBroadcastProtocol.getCurrentProcessName(context);
				
				if ("reportStat".equals(cmdmsg.getSCmd())) {
					if(!QRomTCMService.isInFramework()){
						int cnt = 0;
						try {
							// If this call throws, the fallback reports all stats and cnt stays 0,
							// so the exec result carries "0".
							cnt = StatProxy.getReportAllResult();
						} catch (Throwable t) {
							LogUtil.LogD(TAG,"call StatProxy.reportAllStatDatasWithReturn fail, then call StatProxy.reportAllStatDatas");
							StatProxy.reportAllStats();
						}
						
						// Dropbox crash reporting runs only on a qrom OS when not running in qrom,
						// and any failure in it is silently dropped.
						if(TCMBroadcastProtocol.isQromOs() && !TCMBroadcastProtocol.isRunInQrom()){
							DropBoxExecutor executor;
							try {
								executor = new DropBoxExecutor(context);
								DebugOutput.outputDebugGreen("TCMSysServiceImpl process  " + cmdmsg.getSCmd() + " cmdMsg process dropbox crash");
								LogUtil.LogD(TAG, "TCMSysServiceImpl process  " + cmdmsg.getSCmd() + " cmdMsg process dropbox crash");
								List<byte[]> crashList = executor.getDropBoxCrash(context);
								if (crashList != null) {
									if (crashList.size() > 0) {
										for (byte[] crashData : crashList) {
											StatProxy.reportExternalCrash(crashData);
										}
									}
								}
								StatProxy.reportThirdAppCrash(executor.getThirdAppCrashTimes());
							} catch (Throwable t) {
							}
						}
						// Result code 2 is sent with the reported count as text.
						ExecResult execResult = new ExecResult(appId, msgId, 2, String.valueOf(cnt)); 
						PushManager.getInstance().sendExecResult(execResult);
						return true;
					}
				}
				else if("login".equals(cmdmsg.getSCmd())){
					GuidManager.getInstance();
					int loginRet = GuidManager.login();
					// A login return of 100 or more maps to result code 2, anything lower to 3;
					// for example, 100 sends 2 with "100_" plus the process name, and 99 sends 3.
					int resultCode = (loginRet >= 100) ? 2 : 3;
					ExecResult execResult = new ExecResult(appId, msgId, resultCode, String.valueOf(loginRet) + "_" + curProcessName); 
					PushManager.getInstance().sendExecResult(execResult);
					return true;
				}
				else if("updateIplist".equals(cmdmsg.getSCmd())){
					TmsConstant.eTCMMode tcmmode = ContextHolder2.getInstance().getMode();
					String dstPkgName =  ContextHolder2.getInstance().appContext.getPackageName();
					@SuppressWarnings("unused")
					String qua = QuaUtil.getQua(ContextHolder2.getInstance().appContext);
					// StandAlone notifies its own package, RomIntegration and Framework notify the
					// proxy package, and any other mode broadcasts with a null destination.
					switch (tcmmode) {
					case StandAlone:
						break;
					case RomIntegration:
					case Framework:
						dstPkgName = TCMBroadcastProtocol.Pkg_PushProxyApk;
						break;
					default:
						dstPkgName = null;
						break;
					}
					LogUtil.LogD(TAG, "notify updateiplist, sendBroadcast to dstPkgName="+dstPkgName+" action=qrom.component.push.action.updateIplist");
					TCMBroadcastProtocol.sendTcmBroadcast("qrom.component.push.action.updateIplist", dstPkgName, null, null);
					PushManager.getInstance().updateIpList();
				}
			}
			return false;
		}
	}
	public final void onCreate(Context ctx) {
		try{
			StatProxy.init(ctx);
			LogUtil.fregisterLogReceiver(ctx);
		}catch(Throwable t){
			LogUtil.LogD(TAG,"call QRomLog.registerLogReceiver fail");
		}
		this.context = ctx;
		ContextHolder2.getInstance().initContext(ctx);
		LogUtil.LogD(TAG, "TCMServiceCore.create refeshtcmmod");
		TmsConstant.eTCMMode tcmmode = ContextHolder2.getInstance().refreshMode();
		LogUtil.LogD(TAG, "TCMService onCreate tcmmode = " + tcmmode.ordinal());
		
		// Runs after the mode refresh, so the kill check sees the current mode.
		TCMBroadcastProtocol.checkAndKillTcmService(ctx);
		
		registerReceiver(ctx);
		
		// From here on incoming push messages are routed through PushMessageObserver.
		PushManager.getInstance().pushDispatcher = new PushMessageObserver();
		
		StatProxy.reportWifiUserAction("PUSH_CNT_STAT_KEY_R_T_4_ACTIVE");
	
	}	
	
	/**
	 * Listens for screen, connectivity and push control actions in addition to tcm requests, so
	 * the running service also receives them.
	 */
	private void registerReceiver(Context context) {
		if (receiver == null) {
			receiver = new StatusReceiver();
			IntentFilter statusFilter = new IntentFilter();
			statusFilter.addAction(Intent.ACTION_SCREEN_ON);
			statusFilter.addAction(Intent.ACTION_SCREEN_OFF);
			statusFilter
					.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			statusFilter.addAction("qrom.compoent.tcm.action.req");
			statusFilter.addAction("qrom.component.push.action.closeLc");
			statusFilter.addAction("com.component.push.netflg.release");
			statusFilter.addAction("com.component.push.netflg.test");
			statusFilter.addAction("qrom.component.push.action.closeAll");
			statusFilter.addAction("qrom.component.push.action.updateIplist");
			statusFilter.addAction("qrom.component.push.action.dumpMem");
			
			TCMBroadcastProtocol.registerReceiver(context, receiver, statusFilter);
		}
	}
}
