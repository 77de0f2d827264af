/*
 * Mutable record for one WUP request: its id (0 until sent, negative after a failed send),
 * operation type, caller's extra data and send Bundle.
 */
package com.tencent.tms.remote.wup.model;

import android.os.Bundle;

import qrom.component.wup.QRomWupReqExtraData;

public class QubeWupReqCacheData {
	
	public QubeWupReqCacheData(int mReqId, int mOperType,QRomWupReqExtraData extradata) {
	    super();
	    this.mReqId = mReqId;
	    this.mOperType = mOperType;
	    this.mExtraData = extradata;
    }
	
	public QubeWupReqCacheData()
	{
	
	}
	
	public int mReqId;
	
	public int mOperType;
	
	
	public QRomWupReqExtraData mExtraData;
	
	
	public Bundle mReqData;
}
