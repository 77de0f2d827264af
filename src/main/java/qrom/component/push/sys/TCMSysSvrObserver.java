package qrom.component.push.sys;

import android.content.Context;

import java.util.Map;

public abstract class TCMSysSvrObserver {
	
	/**
	 * should return true if handle data, else return false
	 * @param context
	 * @param packageName
	 * @param reqSeq
	 * @param arReqType
	 * @param data
	 * @param isNotify
	 * @return
	 */
	public boolean onMessage(Context context, String packageName, int reqSeq, final int arReqType, final byte[] data, boolean isNotify){
		return false;
	}
	
	
	/**
	 *	触发一些特殊的上报
	 * @param context
	 * @param map
	 */
	public void triggerPushData(Context context, Map<String, String> map) {
		
	}
	
	/**
	 * 上报所有数据
	 * @param context
	 */
	public void reportAllData(Context context){
	}
	
	/**
	 * 用来获取qimei
	 * @param context
	 * @return
	 */
	public String getQIMEI(Context context){
		return null;
	}
}
