/*
 * Acts as the WUP component manager for this process. It keeps the user identity (a UserInfoHolder
 * plus a cached UserBase), turns it into UTF-8 JCE bytes on request, and relays each WUP response
 * or error as a Bundle to the remote callback registered under the request's model type. preLoad
 * starts the inherited WUP machinery and loads user info. checkReLogin then either requests a GUID
 * or re-reports the version string. Responses to functions in the static service list also feed
 * Wi-Fi statistics, and proxy address lists for two network types are exposed both as lists and as
 * serialized JoinIPInfo bytes.
 */
package com.tencent.tms.remote.wup;

import OPT.JoinIPInfo;
import OPT.UserInfo;

import SmartAssistant.UserBase;

import TRom.RomBaseInfo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.dobby.sdk.common.context.SQUA2Builder;
import com.tencent.tms.engine.statistics.UserStatAction;
import com.tencent.tms.remote.IRemoteCallback;
import com.tencent.tms.remote.QubeRemoteServiceEngine;
import com.tencent.tms.remote.QubeRemoteSharedpreferences;
import com.tencent.tms.remote.utils.RemoteFileLog;
import com.tencent.tms.remote.utils.RemoteUtil;
import com.tencent.tms.remote.utils.StringUtil;
import com.tencent.tms.remote.wup.factory.QubeWupDataFactory;
import com.tencent.tms.remote.wup.model.QubeWupTaskData;

import java.util.ArrayList;
import java.util.List;

import qrom.component.wup.QRomComponentWupManager;
import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;

public class QubeNotifyWupManager extends QRomComponentWupManager {

	public static final String TAG = "QubeNotifyWupManager";
	
	// 一次可以有多种业务请求
	/**
	 * 直接作为参数传入
	 * */
	public static final int WUP_OPER_TYPE_APP_INFO_UPLOAD = 109;
	public static final int WUP_OPER_TYPE_APP_ICON_UPLOAD = 110;
	public static final int WUP_OPER_TYPE_CLOUD_REPORT_DOWNLOAD_ERROR = 114;
	
	public static final int WUP_OPERTYPE_NOTIFY_CMD = 0x01;
	public static final int WUP_OPERTYPE_UPLOAD_TRACE_LOG = 0x02;
	
	/**
	 * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
	 */
	public static final long CHECK_RELOGIN_INTERVAL = 5 * 60 * 1000;
	
	// 静态Service 初始化
	private ArrayList<String> mStaticServiceList = new  ArrayList<String >(1);
	
	{
		// Function names listed here count as static services in isStaticService and trigger the
		// statistics in both receive callbacks.
		mStaticServiceList.add("qubeweatherobj") ;
			
	}
	
	private UserInfoHolder mUserInfoHolder = new UserInfoHolder();
	
	/**
	 * Cached once it holds a GUID; see getUserBase.
	 */
	private UserBase mUserBase = new UserBase();
	
	public QubeNotifyWupManager() {
	}
	
	
	public void startUpNotifyWupManager() {
		RemoteFileLog.saveTraceLog(TAG, " startUp " + this);
		
	}
	
	/** 初始化配置 **/
	public void preLoad(Context context) {
		// wup引用服务
		startup(context);
		
		// Runs after startup so the inherited WUP state exists before user info is loaded.
		mUserInfoHolder.load(context);
	}
	
	// 重连，验证guid
	public void checkReLogin() {
		// An invalid GUID takes priority: a new one is requested and the version check waits for a
		// later call. Otherwise the stored "LC_QUA" string is compared with the current one and
		// saved only when doLogin returns a positive value, so an unsuccessful login repeats on
		// the next call. Example: stored "abc_Q1" against LC "abc" and QUA "Q2" gives "abc_Q2", a
		// mismatch that triggers a login.
		RemoteFileLog.saveTraceLog(TAG, " checkReLogin");
		if ( !QRomWupDataBuilder.isGuidValidate( getGUIDStr() ) ) {
			RemoteFileLog.saveTraceLog(TAG, " checkReLogin-> guid不合法");
			requestGuid();
		} else {
			Context context = QubeRemoteServiceEngine.getInstance().getAppContext();
			
			String oldQua = QubeRemoteSharedpreferences.getLastQubeVersionInfo(context);
			// 此处需要重新报一次QUA包
			if ( StringUtil.isEmpty(oldQua) 
					|| !oldQua.equals( getCurVersionDetail() ) ) {
				RemoteFileLog.saveTraceLog(TAG, " checkReLogin -> qua 不匹配");
				if ( doLogin() > 0 ) {
					QubeRemoteSharedpreferences.setLastQubeVersionInfo(context, getCurVersionDetail());
				}
			}
		}
	}
	
	protected String getCurVersionDetail() 
	{
		// Java string concatenation turns a null LC into the text "null".
		return mUserInfoHolder.getLC() + "_" + getQua();
	}
	
	@Override
	public void updataBaseInfo(RomBaseInfo baseInfo) 
	{
		super.updataBaseInfo(baseInfo);

		if (baseInfo != null) {
			// Replaces the QIMEI set by the base class with the value from UserStatAction.
			baseInfo.setSQIMEI(UserStatAction.getQIMEI(QubeRemoteServiceEngine.getInstance().getAppContext())) ;
		}
	}
	
	// 重新加载信息
	public void reloadUserInfo(Context context) {
		// Resetting first discards the old UserInfo, so fields that load does not fill, such as
		// the GUID, are not carried over.
		RemoteFileLog.saveFileLog(TAG, "  reloadUserInfo 重新加载guid等信息");
		mUserInfoHolder.reSet();
		mUserInfoHolder.load(context);
	}
	
	public void reFreshQimei(String qimei)
	{
		String tempQimei = qimei;
		
		// An empty argument falls back to the QIMEI currently reported by UserStatAction.
		if(StringUtil.isEmpty(tempQimei))
		{
			tempQimei = UserStatAction.getQIMEI(QubeRemoteServiceEngine.getInstance().getAppContext());
		}
				
		// getUserInfo also fills the IMEI here if it is still empty.
		mUserInfoHolder.getUserInfo().sQIMEI = tempQimei ;

	}
	// 释放资源、内存
	@Override
	public void release() {
		RemoteFileLog.saveTraceLog(TAG," release () 释放资源");
		
		// Only the user info is reset; the cached mUserBase is left as it is.
		mUserInfoHolder.reSet();
	}
	
	
	// *** 通信相关的方法 ***

	public String getLCID() {
		return mUserInfoHolder.getLCID();
	}
	
	public byte[] getUserInfoBytes(Context context) {
		return QubeWupDataFactory.parseJceStructToBytesInUTF_8( getUserInfo( context ) );
	}
	public byte[] getUserBaseBytes(Context context) {
		return QubeWupDataFactory.parseJceStructToBytesInUTF_8( getUserBase(context) );
	}
	
	public UserInfo getUserInfo(Context context) {
		// A null GUID means the user info has not been filled since creation or reset. It is
		// reloaded and given the inherited GUID when that is valid, otherwise a zero-filled
		// 16-byte array, so this branch does not run again.
		if ( mUserInfoHolder.getUserInfo() != null && mUserInfoHolder.getGuidBytes() == null ) {
			mUserInfoHolder.load(context);
			if ( QRomWupDataBuilder.isGuidValidate( getGUIDBytes() ) ) {
				mUserInfoHolder.setGuid( getGUIDBytes() );
			} else {
				mUserInfoHolder.setGuid( new byte[16] );
			}
		}
		
		// The language is refreshed on every call: 0 when the default locale is Chinese, 1
		// otherwise.
		mUserInfoHolder.getUserInfo().eQubeLang = getUserInfoLang(context);		// 用户语言 ，根据系统语言设置
		return mUserInfoHolder.getUserInfo();
	}
	
    public UserBase getUserBase(Context context) 
    {
        // The cache is rebuilt only while sGUID is null, so if the user info yields no GUID, the
        // next call tries again.
        if (mUserBase.sGUID == null) 
        {
            UserBase newUserBase = new UserBase();

            UserInfo userInfo = getUserInfo(context);

            newUserBase.sChannel = RemoteUtil.getChannel();
            newUserBase.sFirstChannel = getOriginalChannel();

            // Falls back to the current channel when no original channel is known.
            if (TextUtils.isEmpty(newUserBase.sFirstChannel)) 
            {
                newUserBase.sFirstChannel = newUserBase.sChannel;
            }

            newUserBase.sQUA2 = SQUA2Builder.getSQUA2();            

            if (userInfo != null) 
            {
                newUserBase.sGUID = userInfo.vGUID;
                newUserBase.sIMEI = userInfo.sIMEI;
                newUserBase.sLC = userInfo.sLC;
            }

            mUserBase = newUserBase;
        }
        
        return mUserBase;
    }

	public String getQUA2(Context context) {
		return SQUA2Builder.getSQUA2();
	}
	
	/**
	 * Only the values 6 and 4 are mapped, to the APN and socket proxy lists; any other value
	 * returns null.
	 */
	public List<String> getWupProxyList(int nettype) {
		List<String> ipPorts = null;
		
		switch (nettype) {
		case 6:
			ipPorts = getCurApnProxyList();
			break;
		case 4:
			ipPorts = getCurSocketProxyList();
			break;
		}
		
		return ipPorts;
	}
	
	// 获取指定网络类型的代理列表数据
	public byte[] getWupServiceListByType( int nettype ) {
		// Returns null when there is no list, the list is empty or serialization throws; otherwise
		// the addresses are copied into a JoinIPInfo and encoded.
		List<String> list = getWupProxyList(nettype);
		
		if ( list != null && !list.isEmpty() ) {
			try {
				JoinIPInfo data = new JoinIPInfo();
				data.vIPList = new ArrayList<String>();
				data.vIPList.addAll(list);
				return QubeWupDataFactory.parseJceStructToBytesInUTF_8(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public void onGuidChanged(byte[] guid) {
		mUserInfoHolder.setGuid(guid);
	}

	/**
	 * requestId is the key for the remote callback, while wupRequestId and operType are passed
	 * back in the Bundle. Success carries resultCode 0 and the raw response bytes under "wupdata".
	 * Exceptions from the callback are logged and do not stop the statistics step.
	 */
	@Override
	public void onReceiveAllData(int requestId, int wupRequestId, int operType, 
			QRomWupReqExtraData reqExt, QRomWupRspExtraData rspExt,	String reqFuncName, byte[] data) 
	{
		try {
			IRemoteCallback callbackModel = QubeRemoteServiceEngine.getInstance().getRemoteCallbackByType(requestId);

			if (callbackModel != null) 
			{
				RemoteFileLog.saveTraceLog(TAG,"onReceivedAllData 通知远程进程请求成功");
				
				Bundle resultBundle = new Bundle();
				resultBundle.putInt("resultCode", 0);
				resultBundle.putInt("reqId", wupRequestId);
				resultBundle.putInt("reqType", operType);
				resultBundle.putByteArray("wupdata", data);
				System.err.println("response = " + data);
				callbackModel.handleEvent(0, resultBundle);
			}	
		} catch (Exception e) {
			RemoteFileLog.saveTraceLog(TAG, e);
			
			RemoteFileLog.saveTraceLog(TAG,"onReceivedAllData -> IRemoteCallback exception: " 
					+ "reqID = " + wupRequestId 
					+ " modelType = " + requestId 
					+ " operType = " + operType);
		}
		
		// 添加静态请求统计
		if(rspExt != null && isStaticService( reqFuncName ))
		{
			// Counted only for static services with response extra data; the connect time is
			// recorded under three statistic keys.
			UserStatAction.triggerUserActionCntByWifi("QLAUNCHER_WIFI_RECORD_516") ;
			UserStatAction.triggerUserFlowListByWifi("QLAUNCHER_WIFI_RECORD_513",
					String.valueOf(rspExt.mConnectTime)) ;
			UserStatAction.triggerUserFlowListByWifi("QLAUNCHER_WIFI_RECORD_514",
					String.valueOf(rspExt.mConnectTime)) ;
			UserStatAction.triggerUserFlowListByWifi("QLAUNCHER_WIFI_RECORD_515",
					String.valueOf(rspExt.mConnectTime)) ;			
		}
	
	}
	
	private boolean isStaticService(String functionName)
	{
		// Null or empty names never count as static services.
		if(StringUtil.isEmpty(functionName))
		{
			return false ;
		}
		else
		{
			return mStaticServiceList.contains(functionName) ;
		}
		
	}

	/**
	 * Mirrors onReceiveAllData with resultCode -1 and the error code and message under "errId" and
	 * "desc"; the error statistic uses the same static-service rule.
	 */
	@Override
	public void onReceiveError(int requestId, int wupRequestId, int operType, 
			QRomWupReqExtraData reqExt, QRomWupRspExtraData rspExt,
			String reqFuncName, int errCode, String errMsg) 
	{
		try {
			IRemoteCallback clientModel = QubeRemoteServiceEngine.getInstance().getRemoteCallbackByType(requestId);
			if (clientModel != null) {
				RemoteFileLog.saveTraceLog(TAG," onReceivedError 通知远程进程--请求失败");
				
				Bundle resultBundle = new Bundle();
				resultBundle.putInt("resultCode", -1);
				resultBundle.putInt("reqId", wupRequestId);
				resultBundle.putInt("reqType", operType);
				resultBundle.putInt("errId", errCode);
				resultBundle.putString("desc", errMsg);
				clientModel.handleEvent(0, resultBundle);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			RemoteFileLog.saveTraceLog(TAG,"onReceivedError -> IRemoteCallback exception msg = " + e.getMessage() );
		}
		
		// 添加静态请求统计
		if(rspExt != null && isStaticService( reqFuncName ))
		{
			UserStatAction.triggerUserActionCntByWifi("QLAUNCHER_WIFI_RECORD_517") ;	
		}
		
	}
	
	public void onNetWorkChanged() {
	}
	
	/******** 暴露给外部的请求接口 ********/
	public int requestWupNoRetry(int operType, UniPacket packect) {
		// Uses 0 as the model type, so the response goes to whatever callback is registered under
		// 0.
		return requestWupNoRetry(0, operType, packect);
	}
	
	public int requestWup(QubeWupTaskData taskData) {
		// A null task returns -1 without sending; otherwise each field of the task is passed to
		// the inherited request method.
		if ( taskData != null ) {
			return requestWupNoRetry( taskData.mFromModelType, taskData.mOperType, 
					taskData.mData, taskData.mReqExtraData, taskData.mReqServiceName, taskData.mReqFuncName, taskData.mTimeout);
		}
		return -1;
	}
	
	// 测试用
	public String changeGuidForTest(String opt_guid) {
		return "";
	}
	
	private int getUserInfoLang(Context context) {
		// 0 for a Chinese default locale, 1 for anything else.
		if ( RemoteUtil.isCHDefaultLocale(context) ) {
			return 0;
		} else {
			return 1;
		}
	}
}
