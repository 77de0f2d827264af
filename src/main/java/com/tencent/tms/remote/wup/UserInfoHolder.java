/*
 * Gathers device and app identity into one UserInfo sent with requests: SDK level, package name,
 * QIMEI, QUA and LC from QRomQuaFactory, IMEI and screen size. load fills config data before phone
 * data. LC, LCID and channel id are also kept in fields that reSet leaves alone. getUserInfo fills
 * a missing IMEI lazily from the application context.
 */
package com.tencent.tms.remote.wup;

import OPT.UserInfo;

import android.content.Context;
import android.os.Build;

import com.tencent.tms.engine.statistics.UserStatAction;
import com.tencent.tms.qube.display.QubeDisplayManager;
import com.tencent.tms.remote.QubeRemoteServiceEngine;
import com.tencent.tms.remote.utils.RemoteUtil;
import com.tencent.tms.remote.utils.StringUtil;
import com.tencent.tms.utils.PublicDeviceUtils;

import qrom.component.wup.QRomQuaFactory;
import qrom.component.wup.QRomWupDataBuilder;

public class UserInfoHolder {

	private static final String TAG = "UserInfoHolder";
	
	/**
	 * Replaced wholesale by reSet, so code holding an earlier reference keeps the old object.
	 */
	private UserInfo mUserInfo = new UserInfo();
	
	private String mLC;							// 渠道信息
	private String mLCID;						// 渠道编码
	private String mChannelID;					// 渠道id
	
	public void reSet(){
		mUserInfo = new UserInfo();
	}

	/**
	 * 加载必要信息
	 * @param context
	 */
	public synchronized void load(Context context) 
	{
		//******** 记载 **********
		mUserInfo.iRomVersion = Build.VERSION.SDK_INT;
		// load can run again without reSet; each call overwrites the same fields.
		mUserInfo.sPackageName = RemoteUtil.getAppPackageName() ;
		
		// Qimei 统计id
		mUserInfo.sQIMEI=UserStatAction.getQIMEI(context) ;

		// QUA + 渠道信息
		loadConfigInfo(context);
		loadPhoneInfo(context);			// 手机信息
	}

	
	/******* 取出消息 ***********/
	
	public String getLCID() {
		return mLCID;
	}
	
	public String getLC() {
		return mLC;
	}
	
	public String getChannelId() {
		return mChannelID;
	}
	
	public UserInfo getUserInfo() {
		 // An empty IMEI is looked up again on every call until a non-empty one is found.
		 if (!StringUtil.isEmpty(mUserInfo.sIMEI)) {
		 } else {
			 setImei(PublicDeviceUtils.getDeviceImei(QubeRemoteServiceEngine.getInstance().getAppContext()));
		 }
		return mUserInfo;
	}
	
	public byte[] getGuidBytes() {
		return mUserInfo.getVGUID();
	}

	public String getGuidStr() {
		return QRomWupDataBuilder.byteToHexString( mUserInfo.getVGUID() );
	}
	
	public String getQua() {
		 // Returns an empty string rather than null when no QUA is set.
		 if (mUserInfo.sQUA == null) {
			 return "";
		 }
		 return mUserInfo.sQUA;
	}
	
	/********** 被赋值 *************/
	
	public void setGuid(byte[] guid) {
		mUserInfo.setVGUID(guid);
	}
	
	public void setQua(String qua) {
		mUserInfo.setSQUA(qua);
	}
	
	// 手机的IMEI
	public String getImei()
	{
	    return mUserInfo.sIMEI ;
	}
	
	private void setLC(String lc) {
		
		mUserInfo.setSLC(lc);
	}
	
	private void setImei(String imei) {
		mUserInfo.setSIMEI(imei);
	}
	
	private void setScreenHeight(int iScreenHeight){
		
		mUserInfo.iScreenHeight = iScreenHeight;
	}
	
	public int getScreenHeight(){
		
		return mUserInfo.iScreenHeight;
	}
	
	private void setScreenWidth(int iScreenWidth){
			
		mUserInfo.iScreenWidth = iScreenWidth;
	}
	
	public int getScreenWidth(){
		return mUserInfo.iScreenWidth;
	}
	
	
	/** 加载一些系统信息信息 **/
	protected void loadPhoneInfo(Context context) {
		/** IMEI **/
		setImei( PublicDeviceUtils.getDeviceImei(context) );
			
		/** 获取屏幕信息 **/
		int width = QubeDisplayManager.getInstance(context).getScreenWidth();
		int height = QubeDisplayManager.getInstance(context).getScreenHeight();

		// 宽的保持比高的短
		int temp;
		// Width is kept as the shorter side: a landscape 1920 × 1080 is stored as width 1080 and
		// height 1920.
		if (width > height) {
			temp = height;
			height = width;
			width = temp;
		}
		setScreenWidth(width);
		setScreenHeight(height);
	}	
	
	/** 加载Qua、LC、渠道等信息 **/
	private void loadConfigInfo(Context context) {
		// new Qua
		setQua( QRomQuaFactory.buildQua(context) );
		// lc
		mLC = QRomQuaFactory.getLC(context);
		// LC is stored twice, in mLC for getLC and in the UserInfo sent with requests.
		setLC(mLC);
		
		// lcid
		mLCID = QRomQuaFactory.getLCID(context);

		// channel id
		mChannelID = QRomQuaFactory.getCurCHID(context);
	}
	
}
