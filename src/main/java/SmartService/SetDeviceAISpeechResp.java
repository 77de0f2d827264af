/*
 * Serializes a reply in the Jce tagged form, with retCode under tag 0, errMsg under tag 1 and
 * sessionId under tag 2. writeTo skips a null errMsg or sessionId, and readFrom reads all three
 * tags as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SetDeviceAISpeechResp extends JceStruct {

	public int retCode = 0;
	public String errMsg = "";
	public String sessionId = "";
	
	public SetDeviceAISpeechResp() {
	}
	
	public SetDeviceAISpeechResp(int retCode, String errMsg, String sessionId) {
		this.retCode = retCode;
		this.errMsg = errMsg;
		this.sessionId = sessionId;
	}
	
	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(retCode, 0);
		if (null != errMsg) {
			_os.write(errMsg, 1);
		}
		if (null != sessionId) {
			_os.write(sessionId, 2);
		}
	}
	
	@Override
	public void readFrom(JceInputStream _is) {
		this.retCode = _is.read(retCode, 0, false);
		this.errMsg = _is.readString(1, false);
		this.sessionId = _is.readString(2, false);
	}
}
