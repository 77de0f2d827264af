/*
 * Extends the QRom component WUP manager to supply cached GUID and QUA values, send AIQA health
 * and CE-mode reports, and request push cards. It also routes replies and errors by operation id.
 * The GUID and QUA getters ask the superclass only when the cached value is empty, invalid or
 * flagged for refresh, and fall back to fixed default bytes or a locally built QUA. Each send
 * method wraps a request in a UniPacket and calls requestWupNoRetry with an operation id, and
 * onReceiveAllData and onReceiveError later switch on that same id. A second GUID string is cached
 * from a guid.txt file in external storage.
 */
package com.tencent.dingdang.speakermgr.DingDangWup;

import SmartService.GetLoginMsgResponse;
import SmartService.GetPushCardResponse;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.jce.wup.UniPacket;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.child.ChildProtectManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.util.StorageUtil;
import com.tencent.tms.remote.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.log.QRomLog;
import qrom.component.wup.QRomComponentWupManager;
import qrom.component.wup.QRomQuaFactory;
import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;

import smart.speaker.service.WupDataFactory;

import dravebex.ReportCeReq;
import dravebex.ReportHealthReq;

/** 组件通用wup类
  */
public class QubeWupManager extends QRomComponentWupManager{
	private static final String TAG = "QubeWupManager";
	//等待时间
	public static final int WUP_TIME_OUT = 10 * 1000;


	/**
	 * Type selectors understood by getDataFromRemote.
	 */
	public static final int WUP_DATA_TYPE_GUID = 1;

	public static final int WUP_DATA_TYPE_QUA = 2;

	/**
	 * Operation ids passed to requestWupNoRetry and matched again in onReceiveAllData and
	 * onReceiveError; 1002 and 1003 are matched there as literals.
	 */
	public static final int WUP_OPER_MSG_FOR_PUSH_REQ = 1;
    public static final int WUP_OPER_MSG_FOR_AIQA_REQ = 2; //模块触发的AIQA上报
    public static final int WUP_OPER_MSG_FOR_AIQA_USER_REQ = 3;  //用户触发的AIQA上报
    public static final int WUP_OPER_MSG_FOR_CEMODE_REQ = 4;    //客户端上报ce模式

    public static final int WUP_OPER_CHILD_PROTECT_CONFIG_SET = 5;  //儿童保护配置设置
	public static final int WUP_OPER_CHILD_PROTECT_CONFIG_GET = 6;   //儿童保护配置获取

	public static final String ENCODING = "UTF-8";

	private static QubeWupManager mInstance;

	/**
	 * Fallback returned by getGUIDBytes, and hex-encoded by getGUIDStr, when no GUID could be
	 * fetched.
	 */
	private static final byte[] DEFAULT_GUID_BYTES = new byte[] { 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00 };

	private String mQua = null;
	private byte[] mGuid = null;
	//用于打印的guid
	private String mGuidStr = "";
	//二版guid
	private String mGuidStrV2 = "";
	/**
	 * mIsQuaReFresh starts true, so the first getQUA asks the superclass; mIsGuidReFresh starts
	 * false, and this class never sets either flag back to true.
	 */
	private boolean mIsQuaReFresh = true;
	private boolean mIsGuidReFresh;

	/**
	 * Used only to show the report-failure toast; while it is null, failures are silent.
	 */
	Activity inActivity = null;

	private final Context mContext;

	public static QubeWupManager getInstance() {
		if (mInstance == null) {
			mInstance = new QubeWupManager();
		}
		return mInstance;
	}

	private QubeWupManager() {
		mContext = VoiceApplication.getInstance().getApplicationContext();
	}

	public void startup(){
		// Falls back to the application context if mContext is null, then starts the superclass
		// manager with it.
		Context context = mContext != null ? mContext : VoiceApplication.getInstance().getApplicationContext();
		TvsLog.debug(TAG, "startup() : " + context);
		startup(context);
	}

	public void setActivity(Activity inActivity){
		this.inActivity = inActivity;
	}


    /**
     * 发送AIQa数据给公版后台
     * @param inHealthReq  reportHealthReq
     * @param inIsUserReq true为用户触发,false为模块化之间触发
     * @return 请求ID，失败返回-1
     */
	public int sendAIQAData(ReportHealthReq inHealthReq,boolean inIsUserReq) {
		if (inHealthReq == null) {
			TvsLog.debug(TAG, "inHealthReq is null , return");
			return -1;
		}
        // User-triggered reports use id 3, whose errors show a toast in onReceiveError;
        // module-triggered reports use id 2, whose errors are ignored.
        int type= inIsUserReq?WUP_OPER_MSG_FOR_AIQA_USER_REQ:WUP_OPER_MSG_FOR_AIQA_REQ;
		try {


			UniPacket uniPackRes = QRomWupDataBuilder.createReqUnipackage("dravebexSmartwareObj",
					"reportHealth", "req", inHealthReq);

			// Any exception from packing or sending ends in the catch below, and the method
			// returns -1.
			int reqId = requestWupNoRetry(0,type, uniPackRes, WUP_TIME_OUT);
			return reqId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

    /**
     * 透传CE模式给公版后台
     * @param inCeReq  ceReq
     * @return 请求ID，失败返回-1
     */
	public int sendCEModeData(ReportCeReq inCeReq) {
		if (inCeReq == null) {
			TvsLog.debug(TAG, "inCeReq is null , return");
			return -1;
		}
		int type= WUP_OPER_MSG_FOR_CEMODE_REQ;
		try {


			// Same servant as the health report, with function "reportCE"; errors for id 4 also
			// show the failure toast.
			UniPacket uniPackRes = QRomWupDataBuilder.createReqUnipackage("dravebexSmartwareObj",
					"reportCE", "req", inCeReq);

			int reqId = requestWupNoRetry(0,type, uniPackRes, WUP_TIME_OUT);
			return reqId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}


	@Override
	public String getGUIDStr(){
		// Refreshes through getGUIDBytes, which updates mGuidStr as a side effect, when the cached
		// string is empty, fails validation or is flagged for refresh.
		if(StringUtil.isEmpty(mGuidStr) ||
				!QRomWupDataBuilder.isGuidValidate(mGuidStr) ||  mIsGuidReFresh) {
			getGUIDBytes();
		}
		
		String resultGuidStr = "";
		// After a failed fetch mGuidStr is empty, so callers get the hex form of
		// DEFAULT_GUID_BYTES rather than an empty string.
		if (StringUtil.isEmpty(mGuidStr)) {
			resultGuidStr = QRomWupDataBuilder.byteToHexString(DEFAULT_GUID_BYTES);
			TvsLog.debug(TAG,"QubeWupManager return mGuidStr ="+resultGuidStr);
		}else{
            resultGuidStr = mGuidStr;
			TvsLog.debug(TAG,"QubeWupManager return mGuidStr ="+resultGuidStr);
        }

		return resultGuidStr;
	}

	public String getGUIDStrV2() {
		// Reads disk only while the cache is empty; a missing or empty file leaves it empty, so
		// the next call reads again.
		if (StringUtil.isEmpty(mGuidStrV2)){
			mGuidStrV2 = getGUIDStrV2FromDisk();
		}
		return mGuidStrV2;
	}

	private String getGUIDStrV2FromDisk() {
		File file = StorageUtil.getExternalDir(mContext, "guid.txt");
		FileInputStream fis = null;
		String str = "";
		try {
			fis = new FileInputStream(file);
			// The buffer is sized from available(), and the bytes are decoded with the platform
			// default charset.
			byte[] buff = new byte[fis.available()];
			fis.read(buff);   // 读取数据至数组中
			str = new String(buff);
			QRomLog.i(TAG, "getGUIDStrV2FromDisk Guid:" + str);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}

	/**
	 * Replaces any existing guid.txt with the default-charset bytes of guidStr; any exception,
	 * including one from a null guidStr, is printed and swallowed.
	 */
	private void setGUIDStrV2ToDisk(String guidStr){
		File file = StorageUtil.getExternalDir(mContext, "guid.txt");
		FileOutputStream fos = null;
		try {
			if(file.exists()) {
				file.delete();
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			fos.write(guidStr.getBytes());
			QRomLog.i(TAG, "setGUIDStrV2ToDisk Guid:" + guidStr);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public String getQUA() {
		// On success the refresh flag is cleared so later calls use the cache; on failure mQua
		// becomes "" and the flag stays set, so the next call asks again.
		if (TextUtils.isEmpty(mQua)||mIsQuaReFresh) {
			byte[] tmp = getDataFromRemote(WUP_DATA_TYPE_QUA);
			if (tmp != null) {
				mQua = new String(tmp);
				mIsQuaReFresh = false;
			} else {
				mQua = "";
			}

		}

		// Example: if the flag is set and the remote call fails, mQua is "", a local QUA is built,
		// cached and returned, and the next call still tries the remote first. If the remote
		// returns an empty string instead, the flag is cleared and the local QUA stays cached.
		if(TextUtils.isEmpty(mQua)){
			mQua = QRomQuaFactory.buildQua(mContext);
		}

		return mQua;
	}

	@Override
	public byte[] getGUIDBytes() {
		// Fetches when no bytes are cached, the cached hex string fails validation, or a refresh
		// is flagged.
		if (mGuid == null ||
				!QRomWupDataBuilder.isGuidValidate(mGuidStr) || mIsGuidReFresh) {
			mGuid= getDataFromRemote(WUP_DATA_TYPE_GUID);
		}
		// Success updates the hex string and clears the flag; failure empties the string and
		// returns the default bytes without caching them, so the next call fetches again.
		if(mGuid != null){
			mGuidStr = QRomWupDataBuilder.byteToHexString(mGuid);
			mIsGuidReFresh = false;
		}else{
			mGuidStr = "";
			return DEFAULT_GUID_BYTES;
		}

		return mGuid;

	}

	/**
	 * Maps a type selector to the superclass GUID or QUA; an unknown type or any exception,
	 * including one from a null QUA, yields null.
	 */
	private byte[] getDataFromRemote(int type) {
		byte[] ret = null;

		try {
			switch (type) {
			case WUP_DATA_TYPE_GUID:
				ret = super.getGUIDBytes();
				break;
			case WUP_DATA_TYPE_QUA:
				String qua = super.getQua();
				ret = qua.getBytes();
				break;
			default:
			}
		} catch (Exception e) {
			// 获取失败时返回null
		}

		return ret;

	}

	@Override
	public void onReceiveAllData(int flowId, int seqNo, int operId,
			QRomWupReqExtraData reqExtra, QRomWupRspExtraData rspExtra,
			String servantName, byte[] data) {
		// Success payloads for ids 1 to 4 are ignored; ids 5 and 6 go to ChildProtectManager with
		// the request extra data; 1003 answers requestPushedDynamicCard.
		switch (operId) {
		case WUP_OPER_MSG_FOR_PUSH_REQ:
		case WUP_OPER_MSG_FOR_AIQA_REQ:
			break;
		case WUP_OPER_MSG_FOR_AIQA_USER_REQ:
			break;
		case WUP_OPER_MSG_FOR_CEMODE_REQ:
			break;
			case WUP_OPER_CHILD_PROTECT_CONFIG_SET:
			case WUP_OPER_CHILD_PROTECT_CONFIG_GET:
				ChildProtectManager.getInstance().onReceiveData(seqNo, operId, reqExtra, data) ;
				break;
			case 1002:
				// 登录消息应答
				dispatchGetLoginMsg(seqNo, data);
				break;
			case 1003:
				// 推送卡片应答
				dispatchGetPushMsg2(seqNo, data);
				break;
			default:
				break;
		}
	}

	@Override
	public void onReceiveError(int flowId, int seqNo, int operId,
			QRomWupReqExtraData reqExtra, QRomWupRspExtraData rspExtra,
			String servantName, int retcode, String errMsg) {
		TvsLog.debug(TAG, "onReceiveError : " + seqNo + ", serviceName : " + servantName +", errorCode : " + retcode);
		// Errors for ids 3 and 4 show the toast, ids 5 and 6 are forwarded, and 1002 and 1003 are
		// only logged when seqNo is non-negative.
		switch (operId) {
		case WUP_OPER_MSG_FOR_PUSH_REQ:
			break;
		case WUP_OPER_MSG_FOR_AIQA_REQ:
			break;
		case WUP_OPER_MSG_FOR_AIQA_USER_REQ:
		case WUP_OPER_MSG_FOR_CEMODE_REQ:
			dispatchAIQARspFailed();
			break;
			case WUP_OPER_CHILD_PROTECT_CONFIG_SET:
			case WUP_OPER_CHILD_PROTECT_CONFIG_GET:
				ChildProtectManager.getInstance()
						.onReceiveError(seqNo, operId, reqExtra, retcode, errMsg) ;
				break;
			case 1002:
				dispatchGetLoginMsgFailed(seqNo);
				break;
			case 1003:
				dispatchGetPushMsg2Failed(seqNo);
				break;
		default:
			break;
		}
	}
	
	private void dispatchGetPushMsg2Failed(int seqNo) {
		// A negative seqNo is ignored.
		if(seqNo < 0){
			return ;
		}
		QRomLog.i(TAG, "dispatchGetPushMsg2Failed");
	}

	private void dispatchGetPushMsg2(int seqNo, byte[] data) {
		// 应答错误
		if(seqNo < 0 || data == null){
			return ;
		}
		QRomLog.i(TAG, "dispatchGetPushMsg2 response.length:" + data.length);
		try{
			// A failed decode returns null, and that, a failed cast or a null entry all end in the
			// catch below, so nothing is thrown back into the WUP callback.
			UniPacket unipack = decodePacket(data);
			GetPushCardResponse rsp = (GetPushCardResponse) unipack.get("response");
			// 非正常错误码
			if(rsp.retCode != 0){
				QRomLog.i(TAG, "dispatchGetPushMsg2 rsp.retCode error:" + rsp.retCode );
				return ;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	private void dispatchGetLoginMsgFailed(int seqNo) {
		if (seqNo < 0) {
			return;
		}
		QRomLog.i(TAG, "dispatchGetLoginMsgFailed");
	}

	private void dispatchGetLoginMsg(int seqNo, byte[] data) {
		// 应答错误
		if (seqNo < 0 || data == null) {
			return;
		}
		QRomLog.i(TAG, "dispatchGetLoginMsg response.length:" + data.length);
		try {
			UniPacket unipack = decodePacket(data);
			GetLoginMsgResponse rsp = (GetLoginMsgResponse) unipack.get("response");
			// 非正常错误码
			if (rsp.retCode != 0) {
				QRomLog.i(TAG, "dispatchGetLoginMsg rsp.retCode error:" + rsp.retCode);
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onGuidChanged(byte[] arg0) {

	}

	/**
	 * Decodes raw reply bytes with UTF-8 as the packet's string encoding and returns null instead
	 * of throwing when decoding fails.
	 */
	public static UniPacket decodePacket(byte[] data) {
		UniPacket upack = new UniPacket();
		upack.setEncodeName(ENCODING);
		try {
			upack.decode(data);
		} catch (Exception e) {
            TvsLog.error(TAG, e);
			return null;
		}
		return upack;
	}
	
	private void dispatchAIQARspFailed() {
		// 上报失败提示
		if(inActivity != null){
			// Posting through runOnUiThread puts the Toast on the Activity's UI thread, whichever
			// thread delivers the error.
			inActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(inActivity, "上报失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 查询消息中心卡片
	 * @param msgData
	 */
	public void requestPushedDynamicCard(String msgData){
		try {
			// Reads "strMsgId" from the JSON; a missing key gives "" through optString, which is
			// still sent. Malformed JSON is printed and nothing is sent. The reply returns as
			// operation id 1003.
			JSONObject dataJson = new JSONObject(msgData);
			String msgId = dataJson.optString("strMsgId");
			ArrayList<String> msgIdList = new ArrayList<String>();
			msgIdList.add(msgId);

			requestWupNoRetry(0, 1003,
					WupDataFactory.createGetPushCardPacket(msgIdList), WUP_TIME_OUT);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
