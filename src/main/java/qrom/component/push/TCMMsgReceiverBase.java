/*
 * Handles the push service's broadcasts. A response broadcast carries a Bundle under "Key_Bundle"
 * whose "reqMethod" selects the handling. Register and unregister results are sent to callbacks
 * that the ContextHolder2 singleton keeps by request id. A message broadcast passes its payload to
 * onMessage, which does nothing here and is meant to be overridden. Any exception during handling
 * is logged and swallowed, so the receiver itself never throws.
 */
package qrom.component.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.LogUtil;

/**
 * tcm msg client receiver
 */
public class TCMMsgReceiverBase extends BroadcastReceiver {

	public static final int EMT_NOTIFY_MSG = 1;
	public static final int EMT_DIALOG_MSG = 2;
	public static final int EMT_CMD_MSG = 3;
	public static final int EMT_EXTEND_MSG = 4;
    /**
     * 透传消息
     */
    public static final int EMT_APP_COMM_MSG = 5;
	
	private static final String LOG_TAG;
	
	static {
	    LOG_TAG = "TCMMsgReceiverBase";
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The whole body sits in this try, so a null intent, a malformed bundle or an exception
		// from a callback or from onMessage ends up as a warning log instead of crashing the
		// receiving process.
		try {
		    LogUtil.LogD(LOG_TAG, "TCMMsgReceiverBase onReceive... pid=" + android.os.Process.myPid());  //每次收到tcm广播时所在进程的pid
            final String action = intent.getAction();
            // The constant is compared against the action, so a null action matches neither branch
            // and the broadcast is ignored.
            if ("qrom.compoent.tcm.action.resp".equals(action)) {

                Bundle bundle = intent.getBundleExtra("Key_Bundle");
                if (bundle != null) {
                    
                    final String respMethod = bundle.getString("reqMethod");

                    LogUtil.LogD(LOG_TAG, "TCMMsgReceiverBase onReceive respMethod=" + respMethod);
                    if ("getGuidIp".equals(respMethod)) {
                        int errCode = bundle.getInt("errCode");
                        String guid = bundle.getString("guid");
                    } else if ("register".equals(respMethod)) {
                        int errCode = bundle.getInt("errCode");
                        String tokenId = bundle.getString("tokenId");
                        int reqId = bundle.getInt("ReqId");

                        // Only two combinations are acted on: errCode 0 with a token counts as
                        // success, and a nonzero errCode with no token counts as failure. A mixed
                        // reply, such as errCode 0 with no token, reaches no callback and removes
                        // nothing. Bundle.getInt returns 0 for a missing key, so an absent
                        // "errCode" is read as success.
                        if (errCode == 0 && tokenId != null) {
                            LogUtil.LogD(LOG_TAG, "TCMMsgReceiverBase onReceive TCMManager.register success reqid=" + reqId);
                            // A reqId of 0, which is also what a missing "ReqId" reads as, ties
                            // the reply to no request. The most recent register callback receives
                            // it, and then every pending register callback is cleared. A nonzero
                            // id is looked up directly, and its entry is removed even when no
                            // callback was found.
                            if (reqId != 0) {
                                TCMRegisterCallback callback = ContextHolder2.getInstance().getRegisterCallback(reqId);
                                if (callback != null) {
                                    callback.onSuccess(tokenId);
                                }
                                ContextHolder2.getInstance().removeRegisterCallback(reqId);
                            } else {
                                TCMRegisterCallback callback = ContextHolder2.getInstance().getLatestRegisterCallback();
                                if (callback != null) {
                                    callback.onSuccess(tokenId);
                                }
                                ContextHolder2.getInstance().clearRegisterCallbacks();
                            }
                        } else if (errCode != 0 && tokenId == null) {
                            LogUtil.LogD(LOG_TAG, "TCMMsgReceiverBase onReceive TCMManager.register failed reqid=" + reqId);
                            if (reqId != 0) {
                                TCMRegisterCallback callback = ContextHolder2.getInstance().getRegisterCallback(reqId);
                                if (callback != null) {
                                    callback.onFailed(errCode);
                                }
                                ContextHolder2.getInstance().removeRegisterCallback(reqId);
                            } else {
                                TCMRegisterCallback callback = ContextHolder2.getInstance().getLatestRegisterCallback();
                                if (callback != null) {
                                    callback.onFailed(errCode);
                                }
                                ContextHolder2.getInstance().clearRegisterCallbacks();
                            }
                        }
                    } else if ("unRegister".equals(respMethod)) {

                        int errCode = bundle.getInt("errCode");
                        int reqId = bundle.getInt("ReqId");

                        // Only errCode decides the unregister outcome: 0 is success and any other
                        // value, negative included, is failure. The reqId handling matches
                        // register, where 0 means the latest callback followed by a clear of all
                        // of them.
                        if (errCode == 0) {

                            LogUtil.LogD(LOG_TAG, "TCMMsgReceiverBase onReceive TCMManager.unRegister success appid=" + context.getPackageName() + " reqid=" + reqId);
                            if (reqId != 0) {
                                TCMUnRegisterCallback callback = ContextHolder2.getInstance().getUnregisterCallback(reqId);
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                ContextHolder2.getInstance().removeUnregisterCallback(reqId);
                            } else {
                                TCMUnRegisterCallback callback = ContextHolder2.getInstance().getLatestUnregisterCallback();
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                ContextHolder2.getInstance().clearUnregisterCallbacks();
                            }
                        } else {
                            LogUtil.LogD(LOG_TAG, "TCMMsgReceiverBase onReceive TCMManager.unRegister failed appid=" + context.getPackageName() + " reqid=" + reqId);
                            if (reqId != 0) {

                                TCMUnRegisterCallback callback = ContextHolder2.getInstance().getUnregisterCallback(reqId);
                                if (callback != null) {
                                    callback.onFailed(errCode);
                                }
                                ContextHolder2.getInstance().removeUnregisterCallback(reqId);
                            } else {
                                TCMUnRegisterCallback callback = ContextHolder2.getInstance().getLatestUnregisterCallback();
                                if (callback != null) {
                                    callback.onFailed(errCode);
                                }
                                ContextHolder2.getInstance().clearUnregisterCallbacks();
                            }
                        }
                    }
                }
            } else if ("qrom.compoent.tcm.action.msg".equals(action)) {

                Bundle bundle = intent.getBundleExtra("Key_Bundle");

                if (bundle != null) {

                    // Missing keys come back as 0 or false. A broadcast with no "message" bytes is
                    // dropped, while zero msgId or msgType values still pass through.
                    int msgId = bundle.getInt("MsgId");
                    int msgType = bundle.getInt("msgType");
                    byte[] data = bundle.getByteArray("message");
                    boolean needExecResult = bundle.getBoolean("NeedExecResult");
                    if (data != null) {
                        LogUtil.LogD(LOG_TAG, "TCMMsgReceiverBase onReceive msgid=" + msgId);
                        // onMessage runs synchronously inside onReceive on the receiver's thread,
                        // and the surrounding try catches anything a subclass throws.
                        onMessage(context, msgId, msgType, data, needExecResult);
                    }
                }
            }
		}catch(Exception e) {
			LogUtil.LogW(LOG_TAG, e);
		}
	}
	
	/**
     * 收到透传的消息
     * 
     * @param context
     * @param msgId
     * @param msgType
     * @param data
     * @param needExecResult 是否需要回调消息
     */
	public void onMessage(Context context, int msgId, int msgType, byte[] data, boolean needExecResult) {
	}
}
