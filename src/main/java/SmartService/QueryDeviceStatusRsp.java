/*
 * Serializes a device-status reply in the Jce tagged form under tags 0 to 5. writeTo writes tags 0
 * to 4 unconditionally, including sErrMsg, and skips sessionId when it is null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QueryDeviceStatusRsp extends JceStruct {
	
	public int iCode = 0;
	public String sErrMsg = "";
	public int iStatus = 0;
	public int iAmt = 0;
	public int eAmtUnit = 0;
	public String sessionId = "";
	
	public QueryDeviceStatusRsp() {
	}
	
	public QueryDeviceStatusRsp(int iCode, String sErrMsg, int iStatus, int iAmt, int eAmtUnit, String sessionId) {
		this.iCode = iCode;
		this.sErrMsg = sErrMsg;
		this.iStatus = iStatus;
		this.iAmt = iAmt;
		this.eAmtUnit = eAmtUnit;
		this.sessionId = sessionId;
	}
	
	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(iCode, 0);
		_os.write(sErrMsg, 1);
		_os.write(iStatus, 2);
		_os.write(iAmt, 3);
		_os.write(eAmtUnit, 4);
		if (null != sessionId) {
			_os.write(sessionId, 5);
		}
	}
	
	@Override
	public void readFrom(JceInputStream _is) {
		// iCode, sErrMsg and iStatus are read as required, while iAmt, eAmtUnit and sessionId are
		// read as optional. The last three may be absent from a stream that still holds the first
		// three.
		this.iCode = _is.read(iCode, 0, true);
		this.sErrMsg = _is.readString(1, true);
		this.iStatus = _is.read(iStatus, 2, true);
		this.iAmt = _is.read(iAmt, 3, false);
		this.eAmtUnit = _is.read(eAmtUnit, 4, false);
		this.sessionId = _is.readString(5, false);
	}
	
	static int cacheEAmtUnit;
	
}
