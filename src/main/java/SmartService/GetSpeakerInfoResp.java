/*
 * Serializes a speaker-info reply in the Jce tagged form, with retCode and errMsg under tags 0 and
 * 1 and the nickname and sessionId under tags 2 and 3. readFrom treats tags 0 and 1 as required
 * and tags 2 and 3 as optional. This matches writeTo, which always writes errMsg but skips a null
 * nickname or sessionId.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetSpeakerInfoResp extends JceStruct {
	
	public int retCode = 0;
	public String errMsg = "";
	public String strNickName = "";
	public String sessionId = "";
	
	public GetSpeakerInfoResp() {
	}
	
	public GetSpeakerInfoResp(int retCode, String errMsg, String strNickName, String sessionId) {
		this.retCode = retCode;
		this.errMsg = errMsg;
		this.strNickName = strNickName;
		this.sessionId = sessionId;
	}
	
	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(retCode, 0);
		_os.write(errMsg, 1);
		if (null != strNickName) {
			_os.write(strNickName, 2);
		}
		if (null != sessionId) {
			_os.write(sessionId, 3);
		}
	}
	
	@Override
	public void readFrom(JceInputStream _is) {
		this.retCode = _is.read(retCode, 0, true);
		this.errMsg = _is.readString(1, true);
		this.strNickName = _is.readString(2, false);
		this.sessionId = _is.readString(3, false);
	}
	
}
