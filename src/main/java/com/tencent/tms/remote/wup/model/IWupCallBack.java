/*
 * Receives a WUP request's outcome, either response bytes or an error code and text, keyed by
 * request id.
 */
package com.tencent.tms.remote.wup.model;

import qrom.component.wup.QRomWupReqExtraData;

public interface IWupCallBack {

	public boolean onDispatchWupEndData(
			int requestId, byte[] data, int operType, QRomWupReqExtraData reqExtra);

	public boolean onDispatchWupErr(
			int requestId, int operType, int errCode, String errDesc, QRomWupReqExtraData reqExtra);
}
