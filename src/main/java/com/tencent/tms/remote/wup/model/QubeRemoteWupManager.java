/*
 * Client-side manager for a remote WUP service, reached through a QubeRemoteServiceConnecter. It
 * binds and registers itself for callbacks under a model type derived from owner and process. It
 * fetches identity data by numeric data type: GUID, QUA, QUA2, user info, ROM info, proxy lists
 * and LCID. Each value is cached behind a refresh flag, and a local value is built when the remote
 * returns nothing. Outgoing requests are wrapped in QubeWupReqCacheData. Ids returned by the
 * service are tracked until a callback, cancel or disconnect removes them, requests sent while no
 * binder exists wait for a reconnect, and sends that throw receive negative ids. Results and
 * errors are handed to onDispatchWupEndData and onDispatchWupErr. startUp should run first so that
 * a context exists for rebinding.
 */
package com.tencent.tms.remote.wup.model;

import OPT.UserInfo;

import SmartAssistant.UserBase;

import TRom.JoinIPInfo;
import TRom.RomBaseInfo;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.dobby.sdk.common.context.SQUA2Builder;
import com.tencent.tms.engine.statistics.UserStatAction;
import com.tencent.tms.remote.IRemoteRequest;
import com.tencent.tms.remote.aidlImpl.QubeRemoteServiceConnecter;
import com.tencent.tms.remote.utils.RemoteFileLog;
import com.tencent.tms.remote.utils.RemoteUtil;
import com.tencent.tms.remote.utils.StringUtil;
import com.tencent.tms.remote.wup.UserInfoHolder;
import com.tencent.tms.remote.wup.factory.QubeWupDataFactory;

import java.util.ArrayList;
import java.util.List;

import qrom.component.wup.QRomQuaFactory;
import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.QRomWupReqExtraData;

public abstract class QubeRemoteWupManager implements IWupCallBack,IWupInterface {
	
	public static final String TAG = "QubeRemoteWupManager";
	
	private Context mContext = null;
	
	private int mModelType = 1;
	
	protected boolean mIsStartUp;
	
	protected String mQua = null;
	
	protected String mQua2 = null;
	
	protected byte[] mGuid = null;
	
	protected String mGuidStr = null;
	
	protected UserBase mUserBase ;
	
	protected UserInfo mUserInfo;
	
	protected RomBaseInfo mRomBaseInfo;
	
	/**
	 * Requests built while no binder existed; the list is created lazily and drained by
	 * onRemoteServiceConnect.
	 */
	private ArrayList<QubeWupReqCacheData> mWupReSendCache;
	
	/**
	 * Pending requests keyed by request id: positive ids wait for a callback, and negative ids
	 * come from failed sends. Entries leave on callback, cancel or disconnect.
	 */
	private SparseArray<QubeWupReqCacheData> mWupOperTypeCache = new SparseArray<QubeWupReqCacheData>();
	
	protected QubeRemoteServiceConnecter mQubeRemoteServiceConnecter = null;
	
	/**
	 * Each ReFresh flag makes its getter query the remote again. A getter clears its flag only
	 * after the remote returned usable data, so a locally built fallback is re-fetched on the next
	 * call.
	 */
	private boolean mIsUserInfoReFresh = true;
	
	private boolean mIsRomBaseInfoReFresh = true;
	
	private boolean mIsGuidReFresh = true;
	
	private boolean mIsQuaReFresh = true;
	
	private boolean mIsQua2ReFresh = true;
	
	private boolean mIsUserBaseReFresh = true;
	
	/**
	 * The id meaning "not sent": sendWupRequest returns it when no binder is available, and such
	 * requests are queued for resend.
	 */
	private static final int REQID_NOT_SEND = 0;
	
	/**
	 * Shared by all instances. Each send that throws takes the next value, starting at
	 * Integer.MIN_VALUE, so failed requests get distinct negative ids apart from the positive ids
	 * the service returns.
	 */
	private static int mErrReqId = Integer.MIN_VALUE;
	
	protected QubeRemoteWupManager(String mOwnerId){
		// Hash of owner id + ":" + process name, so the same owner in different processes normally
		// registers under different keys; the result may be negative and always replaces the
		// default of 1.
		this.mModelType =  (mOwnerId+":"+RemoteUtil.getProcessName()).hashCode();
		
	}
	
	
	private void connect2RemoteWupModel(Context context){
		this.mQubeRemoteServiceConnecter = getWupRemoteServiceConnecter();
		
		if(mQubeRemoteServiceConnecter != null){
			mQubeRemoteServiceConnecter.bindBrowserService(context);
		}
	}
	
	/**
	 * Saves the context later used for rebinding, binds, then registers for callbacks.
	 * getWupRemoteServiceConnecter always supplies a connector, so mIsStartUp becomes true here.
	 */
	public void startUp(Context context){
		this.mContext = context;
		connect2RemoteWupModel(this.mContext);
		
		if(mQubeRemoteServiceConnecter != null){
			mQubeRemoteServiceConnecter.addWupManagerCallback(mModelType, this);
			mIsStartUp = true;
		}
		
	}
	
	public void disconnect2RemoteWupModel(Context context){
		
		if(mQubeRemoteServiceConnecter != null){
			mQubeRemoteServiceConnecter.unbindBrowserService(context);
		}
		
	}
	
	/**
	 * Created lazily for this model type; the same instance is returned afterwards.
	 */
	protected QubeRemoteServiceConnecter getWupRemoteServiceConnecter(){
		if(mQubeRemoteServiceConnecter == null){
			mQubeRemoteServiceConnecter = new QubeRemoteServiceConnecter(mModelType);
		}
		
		return mQubeRemoteServiceConnecter;
	}
	
	@Override
	public String getGUIDStr() {
		// The string is rebuilt through getGUIDBytes when missing, invalid or flagged. If it is
		// still empty, the hex of DEFAULT_GUID_BYTES is returned without being stored.
		if(StringUtil.isEmpty(mGuidStr) || !QRomWupDataBuilder.isGuidValidate(mGuidStr) || mIsGuidReFresh){
			getGUIDBytes();
		}
		if(StringUtil.isEmpty(mGuidStr)){
			return QRomWupDataBuilder.byteToHexString(QubeWupConstants.DEFAULT_GUID_BYTES);
		}
		return mGuidStr;
	}
	
	
	@Override
	public byte[] getGUIDBytes() {
		if(mGuid == null || !QRomWupDataBuilder.isGuidValidate(mGuidStr) || mIsGuidReFresh){
			// Data type 1 is the GUID.
			mGuid = getDataFromRemote(1);
		}
		
		// With no remote answer, the string is cleared and the default bytes are returned while
		// mIsGuidReFresh stays set, so the next call asks the remote again.
		if(mGuid == null){
			mGuidStr = null;
			return QubeWupConstants.DEFAULT_GUID_BYTES;
		}else{
			mGuidStr = QRomWupDataBuilder.byteToHexString(mGuid);
		}
		mIsGuidReFresh = false;
		return mGuid;
	}
	
	/**
	 * Returns the bytes for a data type, or null when no binder is available (which may start a
	 * rebind) or when the remote call throws.
	 */
	protected byte[] getDataFromRemote(int datatype){
		IRemoteRequest iRemoteRequest = getRemoteRequest(true);
		
		if(iRemoteRequest == null){
			return null;
		}
		
		byte[] bTemp = null;
		try {
			bTemp = iRemoteRequest.getDataByType(datatype);
		} catch (Exception e) {
		}
		
		return bTemp;
	}
	
	@Override
	public String getQUA(Context context) {
		if(StringUtil.isEmpty(mQua) || mIsQuaReFresh){
			// Data type 2 is the QUA. On no reply mQua becomes "", so the QRomQuaFactory value
			// below is used; that value is cached, but the flag stays set and later calls try the
			// remote first.
			byte[] bTemp = getDataFromRemote(2);
			if(bTemp != null){
				mQua = new String(bTemp);
				mIsQuaReFresh = false;
			}else{
				mQua = "";
			}
		}
		
		if(StringUtil.isEmpty(mQua)){
			mQua = QRomQuaFactory.buildQua(context);
			
		}
		return mQua;
	}
	
	@Override
	public String getQUA2(Context context){
		if(StringUtil.isEmpty(mQua2) || mIsQua2ReFresh){
			// Data type 11 is QUA2. It follows the same pattern as getQUA, with the local value
			// read from SQUA2Builder after QRomQuaFactory.buildQua runs.
			byte[] bTemp = getDataFromRemote(11);
			if(bTemp != null){
				mQua2 = new String(bTemp);
				mIsQua2ReFresh = false;
			}else{
				mQua2 = "";
			}
		}
		
		if(StringUtil.isEmpty(mQua2)){
			QRomQuaFactory.buildQua(context);
			mQua2 = SQUA2Builder.getSQUA2();
		}
		return mQua2;
	
	}
	
	@Override
	public UserBase getUserBase(Context context) {
		if(this.mUserBase == null || !QRomWupDataBuilder.isGuidValidate(mUserBase.sGUID) || mIsUserBaseReFresh){
			// Data type 10 is the UserBase struct. A failed parse nulls sGUID so the local fill-in
			// below runs, and only a successful parse clears the flag.
			byte[] bTemp = getDataFromRemote(10);
			UserBase userBase = new UserBase();
			if(bTemp != null){
				if(QubeWupDataFactory.parseBytesToJceStructInUTF_8(bTemp, userBase) == null){
					userBase.sGUID = null;
				}else{
					mIsUserBaseReFresh = false;
				}
			}
			
			// Local fill-in: QUA2, channel, and first channel (which falls back to the channel
			// when empty), plus IMEI, GUID and LC copied from getUserInfo.
			if(userBase.sGUID == null){

				userBase.sQUA2 = getQUA2(context);
				userBase.sChannel = RemoteUtil.getChannel();
				userBase.sFirstChannel = QRomQuaFactory.getOriginalChannel(context);
				
				if(TextUtils.isEmpty(userBase.sFirstChannel))
				{
					userBase.sFirstChannel = userBase.sChannel;
				}
				
				UserInfo startupInfo = getUserInfo(context);

				if(startupInfo != null){
					userBase.sIMEI = startupInfo.sIMEI;
					userBase.sGUID = startupInfo.vGUID;
					userBase.sLC = startupInfo.sLC;
				}
			}
			
			this.mUserBase = userBase;
		}
		
		return this.mUserBase;
	}
	
	@Override
	public UserInfo getUserInfo(Context context) {
		if(this.mUserInfo == null || !QRomWupDataBuilder.isGuidValidate(this.mUserInfo.vGUID) || mIsUserInfoReFresh){
			// Data type 5 is the UserInfo struct, handled like getUserBase: a parse failure forces
			// the local build below.
			byte[] bTemp = getDataFromRemote(5);
			UserInfo info = new UserInfo();
			if(bTemp != null){
				if(QubeWupDataFactory.parseBytesToJceStructInUTF_8(bTemp, info) == null){
					info.vGUID = null;
				}else{
					mIsUserInfoReFresh = false;
				}
			}
			
			// Local build: GUID from getGUIDBytes, QUA from getQUA, then screen size, LC and IMEI
			// from a freshly loaded UserInfoHolder, SDK level as ROM version, package name, QIMEI
			// and language 0.
			if(info.vGUID == null){
				byte[] sGuid = getGUIDBytes();
				if(sGuid == null){
					sGuid = QubeWupConstants.DEFAULT_GUID_BYTES;
				}
				
				UserInfoHolder wupIniter = new UserInfoHolder();
				wupIniter.load(context);
				
				info.vGUID = sGuid;
				info.sQUA = getQUA(context);
				
				info.iScreenHeight = wupIniter.getScreenHeight();
				info.iScreenWidth = wupIniter.getScreenWidth();
				info.sLC = wupIniter.getLC();
				info.sIMEI = wupIniter.getImei();
				info.iRomVersion = Build.VERSION.SDK_INT;
				info.sPackageName = RemoteUtil.getAppPackageName();
				info.sQIMEI = UserStatAction.getQIMEI(context);
				info.eQubeLang = 0;
			}
			
			this.mUserInfo = info;
		}
		
		return this.mUserInfo;
	}
	
	@Override
	public RomBaseInfo getRomBaseInfo(Context context) {
		// Built from getUserInfo, not from a remote data type. The flag clears only when that info
		// has a GUID; otherwise an empty RomBaseInfo is cached and rebuilt on the next call.
		if(this.mRomBaseInfo == null || !QRomWupDataBuilder.isGuidValidate(this.mRomBaseInfo.vGUID) || mIsRomBaseInfoReFresh){
			
			RomBaseInfo baseinfo = new RomBaseInfo();
			UserInfo info = getUserInfo(context);
			if(info != null && info.vGUID != null){
				mIsRomBaseInfoReFresh = false;
				baseinfo.vGUID = info.vGUID;
				baseinfo.sQUA = info.sQUA;
				baseinfo.sLC = info.sLC;
				baseinfo.sIMEI = info.sIMEI;
				baseinfo.iRomId = info.iRomVersion;
				baseinfo.sPackName = info.sPackageName;
				baseinfo.sQIMEI = info.sQIMEI;
			}
			
			this.mRomBaseInfo = baseinfo;
		}
		
		return this.mRomBaseInfo;
	}
	
	@Override
	public List<String> getWupProxyList(int type){
		byte[] bsTemp = null;
		// Only data types 4 and 6 are proxy lists; any other type skips the remote and yields an
		// empty list.
		if(type == 4 || type == 6)
		{
			bsTemp = getDataFromRemote(type);
		}
		
		if(bsTemp != null){
			JoinIPInfo joinIPListGetInfo = new JoinIPInfo();
			QRomWupDataBuilder.parseBytesToJceStructInUTF_8(bsTemp, joinIPListGetInfo);
			return joinIPListGetInfo.vIPList;
			
		}
		
		return new ArrayList<String>(0);
		
	}
	
	public String getLCID(){
		
		// Data type 9 is the LCID. Bytes become a String in the platform default charset, and ""
		// is returned when nothing comes back.
		byte[] bTemp = getDataFromRemote(9);
		String strLCID = "";
		
		if(bTemp!= null && bTemp.length >=0 ){
			strLCID = new String(bTemp);
		}
		
		return strLCID;
	}
	
	
	/**
	 * Marks GUID, QUA, user info and ROM info stale and drops the cached QUA; the QUA2 and
	 * UserBase flags are left unchanged.
	 */
	public void resetUserInfo() {
		this.mQua = null;
		this.mIsUserInfoReFresh = true;
		this.mIsRomBaseInfoReFresh = true;
		this.mIsGuidReFresh = true;
		this.mIsQuaReFresh = true;
	}
	
	/**
	 * Sends each queued request once. Every one leaves the queue whatever the outcome, and a
	 * result of 0 or below is reported to onDispatchWupErr with error -1 instead of being
	 * re-queued. Removal runs after the loop because removing from an ArrayList during for-each
	 * throws ConcurrentModificationException.
	 */
	public synchronized void onRemoteServiceConnect(IRemoteRequest iRemoteRequest) {
		if(mWupReSendCache == null || mWupReSendCache.size() == 0){
			return;
		}
		
		try {
			ArrayList<QubeWupReqCacheData> waitToRemove = new ArrayList<QubeWupReqCacheData>();
			for(QubeWupReqCacheData data : mWupReSendCache){
				if(data == null){
					continue;
				}
				
				int reqId = sendWupRequest(data);
				waitToRemove.add(data);
				if(reqId <= 0){

					onDispatchWupErr(reqId,data.mOperType, -1, "resend fails", data.mExtraData);
				}
			}

			for(int i = 0;i < waitToRemove.size(); i++){
				QubeWupReqCacheData data = waitToRemove.get(i);
				if(data != null){
					mWupReSendCache.remove(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Treats every tracked request as lost: identity data is marked stale, and each entry is
	 * removed and reported as error -1. The unsent queue is not touched.
	 */
	public synchronized void onRemoteServiceDisConnect() {
		try {
			resetUserInfo();
			if(mWupOperTypeCache == null){
				return;
			}
			
			int cacheSize = mWupOperTypeCache.size();
			// walk backwards so removing entries does not shift the ones still to visit
			for(int i = cacheSize - 1 ; i >= 0; i--){
				int reqId = mWupOperTypeCache.keyAt(i);
				QubeWupReqCacheData reqData = mWupOperTypeCache.valueAt(i);
				removeWupCacheData(reqId);

				if(reqData != null){
					onDispatchWupErr(reqId,reqData.mOperType, -1, "onRemoteServiceDisConnect : wup timeout", reqData.mExtraData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

	/**
	 * The entry is removed before the remote cancel, so a callback that still arrives dispatches
	 * with null extra data; needReconnect is false, so no rebind starts.
	 */
	public synchronized void cancelWupTask(int reqId) {
		try {
			removeWupCacheData(reqId);
			IRemoteRequest iRemoteRequest = getRemoteRequest(false);
			if(iRemoteRequest != null){
				iRemoteRequest.cancelRequestTask(reqId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int requestWupNoRetry(int operType, UniPacket uniPacket) {
		// Defaults: timeout 0, queue for resend when unsent, no extra data.
		return requestWupNoRetry(operType, uniPacket,0L,true,null);
	}

	public synchronized int requestWupNoRetry(int operType, UniPacket uniPacket,long timeout) {
		return requestWupNoRetry(operType, uniPacket,timeout,true,null);
	}

	public synchronized int requestWupNoRetry(int operType, UniPacket uniPacket,
			long timeout,boolean shouldRetry) {
		return requestWupNoRetry(operType, uniPacket, timeout, shouldRetry,null);
	}

	
	/**
	 * Returns the service's id, 0 when no binder existed, a negative id when the send threw, or -1
	 * for a null packet. A 0 result is queued only if shouldRetry; a negative result drops the
	 * payload but stays cached so that a disconnect reports it.
	 */
	public synchronized int requestWupNoRetry(int operType, UniPacket uniPacket,
			long timeout, boolean shouldRetry,QRomWupReqExtraData extradata) {
		if(uniPacket == null){
			return -1;
		}

		Bundle reqDatas = QubeWupDataFactory.getWupSendDatas(operType, uniPacket, timeout);

		QubeWupReqCacheData reqData = new QubeWupReqCacheData(REQID_NOT_SEND,operType,extradata);
		reqData.mReqData = reqDatas;

		int reqId = sendWupRequest(reqData);

		// Also set here because sendWupRequest leaves mReqId unchanged when no binder exists or
		// the call throws.
		reqData.mReqId = reqId;

		if(reqId < 0){

			reqData.mReqData = null;
			addWupCacheData(reqId,reqData);
		}else if(reqId == REQID_NOT_SEND){

			if(mWupReSendCache == null){
				mWupReSendCache = new ArrayList<QubeWupReqCacheData>();
			}
			if(shouldRetry){
				mWupReSendCache.add(reqData);
			}
		}

		return reqId;
	}


	/**
	 * Same flow as the UniPacket overload, with the send Bundle built from a Uri.
	 */
	public synchronized int requestWupNoRetry(int operType, Uri uri,
			long timeout, boolean shouldRetry,QRomWupReqExtraData extradata) {
		if(uri == null){
			return -1;
		}

		Bundle reqDatas = QubeWupDataFactory.getWupSendDatas(operType, uri, timeout);
		QubeWupReqCacheData reqData = new QubeWupReqCacheData(REQID_NOT_SEND,operType,extradata);

		reqData.mReqData = reqDatas;
		int reqId = sendWupRequest(reqData);

		reqData.mReqId = reqId;
		if(reqId < 0){

			reqData.mReqData = null;
			addWupCacheData(reqId,reqData);
		}else if(reqId == REQID_NOT_SEND){

			if(mWupReSendCache == null){
				mWupReSendCache = new ArrayList<QubeWupReqCacheData>();
			}
			if(shouldRetry){
				mWupReSendCache.add(reqData);
			}
		}

		return reqId;
	}

	
	/**
	 * Only positive ids are added to the pending map here; 0 and negative results are handled by
	 * the caller.
	 */
	private synchronized int sendWupRequest(QubeWupReqCacheData reqData){

		IRemoteRequest iRemoteRequest = getRemoteRequest(true);
		if(iRemoteRequest == null){
			return REQID_NOT_SEND;
		}

		int reqId = -1;
		try {
			if(reqData != null){
				reqId = iRemoteRequest.sendRemoteRequest(mModelType, reqData.mReqData);
				reqData.mReqId = reqId;
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Class lock because mErrReqId is static and shared by every instance.
			synchronized (QubeRemoteWupManager.class) {
				reqId = mErrReqId;
				++mErrReqId;
			}
		}

		if(reqId > 0 ){
			addWupCacheData(reqId,reqData);
		}
		return reqId;
	}
	

	/**
	 * True only when the connector's environment flag equals 1.
	 */
	public boolean isWupTest(){
		QubeRemoteServiceConnecter serviceConnecter = getWupRemoteServiceConnecter();
		int wupEnv = -1;
		if(serviceConnecter != null){
			wupEnv = serviceConnecter.getWupEnvConfigFlg();
		}
		
		return wupEnv == 1;
	}


	private synchronized void addWupCacheData(int reqId,QubeWupReqCacheData reqData){
		if(reqData != null){
			mWupOperTypeCache.put(reqId, reqData);
		}
	}
	
	private synchronized QubeWupReqCacheData removeWupCacheData(int reqId){
		QubeWupReqCacheData data = null;
		if(mWupOperTypeCache != null){
			data = mWupOperTypeCache.get(reqId);
			mWupOperTypeCache.remove(reqId);
		}
		
		return data;
	}
	
	
	
	
	/**
	 * The bundle carries reqId, reqType, errId, desc and wupdata. The pending entry is removed
	 * first to recover the caller's extra data. resultFlg -1 dispatches an error, 0 dispatches the
	 * response bytes, and any other value only drops the entry.
	 */
	public void onWupCallback(int resultFlg, Bundle bundle) {
		RemoteFileLog.saveTraceLog(TAG, "onWupCallback");
		if(bundle == null){
			return ;
		}
		
		int reqId = bundle.getInt("reqId", -1);
		int operType = bundle.getInt("reqType", -1);
		
		QubeWupReqCacheData reqData = removeWupCacheData(reqId);
		QRomWupReqExtraData extra = null;
		if(reqData != null){
			extra = reqData.mExtraData;
		}
		
		switch(resultFlg){
			case -1:
				RemoteFileLog.saveTraceLog(TAG, "onWupCallback  WUP_CALLBACK_FAILS-> reqId = "+reqId+"  operType = "+operType);
				onDispatchWupErr(reqId,operType, 
						bundle.getInt("errId", -1), 
						bundle.getString("desc"), extra);
				break;
			case 0:
				RemoteFileLog.saveTraceLog(TAG, "onWupCallback  WUP_CALLBACK_SUCESSE-> reqId = "+reqId+"  operType = "+operType);
				onDispatchWupEndData(reqId, bundle.getByteArray("wupdata"), operType, extra);
				break;
		}
	}
	
	public void destory(Context context){
		if(mQubeRemoteServiceConnecter != null){
			mQubeRemoteServiceConnecter.destory(context);
		}
	}
	
	protected void stop(Context context){
		if(mQubeRemoteServiceConnecter != null){
			mQubeRemoteServiceConnecter.stop(context);
		}
	}
	
	/**
	 * Returns the current binder or null. With needReconnect set and the connector unbound, a
	 * rebind starts with the context saved by startUp, but this call still returns null, so
	 * callers treat the request as unsent.
	 */
	private IRemoteRequest getRemoteRequest(boolean needReconnect){
		this.mQubeRemoteServiceConnecter = getWupRemoteServiceConnecter();
		IRemoteRequest remoteRequest = null;
		if(mQubeRemoteServiceConnecter != null){
			remoteRequest = mQubeRemoteServiceConnecter.getRemoteRequest();
		}
		
		if(remoteRequest == null && needReconnect && !getWupRemoteServiceConnecter().getBind()){
			connect2RemoteWupModel(mContext);
		}
		
		return remoteRequest;
	}

	
	/**
	 * Unbinds and marks identity data stale; the connector object itself is kept.
	 */
	public void release(Context context){
		disconnect2RemoteWupModel(context);
		resetUserInfo();
	}
	
	
	public boolean notifyRemoteQimeiUpdated(String sQimei){
		if(mQubeRemoteServiceConnecter == null){
			return false;
		}
		return mQubeRemoteServiceConnecter.notifyRemoteQimeiUpdated(sQimei);
	}
	
	
	public int reLoadWupEnviromentConfig(){
		if(mQubeRemoteServiceConnecter == null){
			return -1;
		}
		
		return mQubeRemoteServiceConnecter.reLoadWupEnviromentConfig();
	}
	
	/**
	 * Forwards to the connector when one exists; this and the two methods below return -1 in every
	 * case.
	 */
	public int requestGuid(){
		if(mQubeRemoteServiceConnecter != null){
			mQubeRemoteServiceConnecter.requestGuid();
		}
		return -1;
	}
	
	public int doLogin(){
		if(mQubeRemoteServiceConnecter != null){
			mQubeRemoteServiceConnecter.doLogin();
		}
		return -1;
	}
	
	public int requestIpList(){
		if(mQubeRemoteServiceConnecter != null){
			 mQubeRemoteServiceConnecter.requestIpList();
		}
		return -1;
	}
	
	public int getModelType(){
		return mModelType;
	}
	

}
