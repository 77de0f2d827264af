package com.tencent.tms.remote.wup.model;

import qrom.component.wup.QRomWupReqExtraData;

/**
 * Callback for finished WUP requests, with one method for response bytes and one for errors.
 */
public interface IWupCallBack {

	public boolean onDispatchWupEndData(
			int reqType, byte[] data, int requestId, QRomWupReqExtraData reqExtra);

	public boolean onDispatchWupErr(
			int reqType, int reqState, int errCode, String errDesc, QRomWupReqExtraData reqExtra);
}
