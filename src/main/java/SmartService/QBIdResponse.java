/*
 * Holds an ID-center reply made of a response header, a QBId struct, an id state, a phone number
 * and sessionId, written and read under tags 0 to 4. writeTo writes tags 0 to 2 with no null check
 * and writes the two Strings only when they are not null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBIdResponse extends JceStruct {

	public IDCenterResponseHeader stRspHeader = null;
	public IDCenterQBIdStruct stQBId = null;
	public int iIdState = 0;
	public String sPhoneNumber = "";
	public String sessionId = "";
	
	public QBIdResponse() {
	}
	
	public QBIdResponse(IDCenterResponseHeader stRspHeader, IDCenterQBIdStruct stQBId, int iIdState, String sPhoneNumber, String sessionId) {
		this.stRspHeader = stRspHeader;
		this.stQBId = stQBId;
		this.iIdState = iIdState;
		this.sPhoneNumber = sPhoneNumber;
		this.sessionId = sessionId;
	}
	
	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(stRspHeader, 0);
		_os.write(stQBId, 1);
		_os.write(iIdState, 2);
		if (null != sPhoneNumber) {
			_os.write(sPhoneNumber, 3);
		}
		if (null != sessionId) {
			_os.write(sessionId, 4);
		}
	}
	
	@Override
	public void readFrom(JceInputStream _is) {
		// Tags 0 and 1 are read as required and tags 2 to 4 as optional. The two struct reads pass
		// the static cache instances and cast the results to the field types.
		this.stRspHeader = (IDCenterResponseHeader) _is.read(cacheStRspHeader, 0, true);
		this.stQBId = (IDCenterQBIdStruct) _is.read(cacheStQBId, 1, true);
		this.iIdState = _is.read(iIdState, 2, false);
		this.sPhoneNumber = _is.readString(3, false);
		this.sessionId = _is.readString(4, false);
	}
	
	static IDCenterResponseHeader cacheStRspHeader = new IDCenterResponseHeader();
	static IDCenterQBIdStruct cacheStQBId = new IDCenterQBIdStruct();
	
}
