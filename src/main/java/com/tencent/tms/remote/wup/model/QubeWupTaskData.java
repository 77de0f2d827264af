/*
 * Plain mutable holder for one remote request task: target URL, request id, payload bytes,
 * operation type, timeout, retry count, encryption flag, service and function names, and extra
 * request and response data, with every field public.
 */
package com.tencent.tms.remote.wup.model;

import com.tencent.tms.remote.NewWupStruct;

import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;

/**
 * 任务数据
 *
 */
public class QubeWupTaskData {
	public String mUrl = null;
	public int mReqId = -1;
	public int mFromModelType = 0;// 调用方类型
	public byte[] mData = null;
	public int mOperType = -1;// 操作类型
	public long mTimeout = -1;// 超时时间
	public long mRetryTime = 0;// 重试次数
	public boolean mIsEncrpt = false;// 是否加密
	public String mReqServiceName = null;
	public String mReqFuncName = null;
	public QRomWupReqExtraData mReqExtraData = null;
	public QRomWupRspExtraData mRspExtraData = null;
	public byte[] vGuid = null;
	public NewWupStruct jData = null;;

	public int mWupType = 0;

	/**
	 * A null payload and a zero-length array both count as empty, so callers need no separate null
	 * check.
	 */
	public boolean isDataEmpty() {
		if (mData == null) {
			return true;
		} else if (mData.length == 0) {
			return true;
		}

		return false;
	}

	public QRomWupReqExtraData getWupReqExtraData() {
		return mReqExtraData;
	}

	public void setWupReqExtraData(QRomWupReqExtraData req) {
		mReqExtraData = req;
	}
}
