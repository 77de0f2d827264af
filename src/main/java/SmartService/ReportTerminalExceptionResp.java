/*
 * Serializes a terminal-exception report reply in the Jce tagged form, with retCode and errMsg
 * under tags 0 and 1, both required on read.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReportTerminalExceptionResp extends JceStruct {
	
	public int retCode = 0;
	public String errMsg = "";
	public String sessionId = "";
	
	public ReportTerminalExceptionResp() {
	}
	
	public ReportTerminalExceptionResp(int retCode, String errMsg, String sessionId) {
		this.retCode = retCode;
		this.errMsg = errMsg;
		this.sessionId = sessionId;
	}
	
	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(retCode, 0);
		_os.write(errMsg, 1);
		if (sessionId != null) {
			// sessionId uses tag 200 rather than the next free number. readFrom must read that
			// same tag for the two methods to match.
			_os.write(sessionId, 200);
		}
	}
	
	@Override
	public void readFrom(JceInputStream _is) {
		this.retCode = _is.read(retCode, 0, true);
		this.errMsg = _is.readString(1, true);
		this.sessionId = _is.readString(200, false);
	}
	
}
