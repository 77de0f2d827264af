/*
 * Serializes a user-info reply in the Jce tagged form, with a nested UserInfo struct under tag 2
 * between the status fields and sessionId. Tags 0 and 1 are always written and are required on
 * read. userInfo and sessionId are written only when not null and are read as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetUserInfoResp extends JceStruct {
	
	public int retCode = 0;
	public String errMsg = "";
	public UserInfo userInfo = null;
	public String sessionId = "";
	
	public GetUserInfoResp() {
	}
	
	public GetUserInfoResp(int retCode, String errMsg, UserInfo userInfo, String sessionId) {
		this.retCode = retCode;
		this.errMsg = errMsg;
		this.userInfo = userInfo;
		this.sessionId = sessionId;
	}
	
	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(retCode, 0);
		_os.write(errMsg, 1);
		if (null != userInfo) {
			_os.write(userInfo, 2);
		}
		if (null != sessionId) {
			_os.write(sessionId, 3);
		}
	}
	
	@Override
	public void readFrom(JceInputStream _is) {
		this.retCode = _is.read(retCode, 0, true);
		this.errMsg = _is.readString(1, true);
		this.userInfo = (UserInfo) _is.read(cacheUserInfo, 2, false);
		this.sessionId = _is.readString(3, false);
	}
	
	/**
	 * Shared instance passed to read for tag 2; readFrom casts the result to UserInfo.
	 */
	static UserInfo cacheUserInfo = new UserInfo();
	
}
