/*
 * Serializes a membership-status reply in the Jce tagged form. It holds a result code, an error
 * message, a VIP value, start and expiry times as Strings, and sessionId under tags 0 to 5, in the
 * same order in writeTo and readFrom. A change to any tag must be made in both methods.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QueryMemberStatusRsp extends JceStruct {
	
	public int iCode = 0;
	public String sErrMsg = "";
	public int iVIP = 0;
	public String sStartTime = "";
	public String sExpireTime = "";
	public String sessionId = "";
	
	public QueryMemberStatusRsp() {
	}
	
	public QueryMemberStatusRsp(int iCode, String sErrMsg, int iVIP, String sStartTime, String sExpireTime, String sessionId) {
		this.iCode = iCode;
		this.sErrMsg = sErrMsg;
		this.iVIP = iVIP;
		this.sStartTime = sStartTime;
		this.sExpireTime = sExpireTime;
		this.sessionId = sessionId;
	}
	
	@Override
	public void writeTo(JceOutputStream _os) {
		// Every field is written without a null check except sessionId. readFrom requires tags
		// 0 to 4, while tag 5 may be missing on read.
		_os.write(iCode, 0);
		_os.write(sErrMsg, 1);
		_os.write(iVIP, 2);
		_os.write(sStartTime, 3);
		_os.write(sExpireTime, 4);
		if (sessionId != null) {
			_os.write(sessionId, 5);
		}
	}
	
	@Override
	public void readFrom(JceInputStream _is) {
		// The int reads pass the current field value along with the tag, while the String reads
		// pass only the tag and the required flag.
		this.iCode = _is.read(iCode, 0, true);
		this.sErrMsg = _is.readString(1, true);
		this.iVIP = _is.read(iVIP, 2, true);
		this.sStartTime = _is.readString(3, true);
		this.sExpireTime = _is.readString(4, true);
		this.sessionId = _is.readString(5, false);
	}
	
}
