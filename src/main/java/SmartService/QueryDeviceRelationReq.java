/*
 * Builds a device-relation query in the Jce tagged form, with fields under tags 0 to 9 in
 * declaration order. Ints are always written and Strings only when not null. readFrom reads all
 * ten tags as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QueryDeviceRelationReq extends JceStruct {
	
	/**
	 * The three enum-like ints start at 1, 3 and 1 rather than 0. A request built with the
	 * no-argument constructor therefore sends those values under tags 0, 3 and 6 unless they are
	 * changed.
	 */
	public int eQueryFriendType = 1;
	public String strProductID = "";
	public String strDSN = "";
	public int eAcctType = 3;
	public String strAcctAppId = "";
	public String strAcctId = "";
	public int eQueryFriendSourceType = 1;
	public String strTargetAppId = "";
	public int state = 0;
	public String sessionId = "";
	
	public QueryDeviceRelationReq() {
	}
	
	/**
	 * Sets every field except sessionId, which keeps its empty-string default and is still written
	 * under tag 9.
	 */
	public QueryDeviceRelationReq(int eQueryFriendType, String strProductID, String strDSN, int eAcctType, String strAcctAppId, String strAcctId, int eQueryFriendSourceType, String strTargetAppId, int state) {
		this.eQueryFriendType = eQueryFriendType;
		this.strProductID = strProductID;
		this.strDSN = strDSN;
		this.eAcctType = eAcctType;
		this.strAcctAppId = strAcctAppId;
		this.strAcctId = strAcctId;
		this.eQueryFriendSourceType = eQueryFriendSourceType;
		this.strTargetAppId = strTargetAppId;
		this.state = state;
	}
	
	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(eQueryFriendType, 0);
		if (null != strProductID) {
			_os.write(strProductID, 1);
		}
		if (null != strDSN) {
			_os.write(strDSN, 2);
		}
		_os.write(eAcctType, 3);
		if (null != strAcctAppId) {
			_os.write(strAcctAppId, 4);
		}
		if (null != strAcctId) {
			_os.write(strAcctId, 5);
		}
		_os.write(eQueryFriendSourceType, 6);
		if (null != strTargetAppId) {
			_os.write(strTargetAppId, 7);
		}
		_os.write(state, 8);
		if (null != sessionId) {
			_os.write(sessionId, 9);
		}
	}
	
	@Override
	public void readFrom(JceInputStream _is) {
		// Each int read passes the field's current value, so the values set at construction are
		// handed in with tags 0, 3, 6 and 8.
		this.eQueryFriendType = _is.read(eQueryFriendType, 0, false);
		this.strProductID = _is.readString(1, false);
		this.strDSN = _is.readString(2, false);
		this.eAcctType = _is.read(eAcctType, 3, false);
		this.strAcctAppId = _is.readString(4, false);
		this.strAcctId = _is.readString(5, false);
		this.eQueryFriendSourceType = _is.read(eQueryFriendSourceType, 6, false);
		this.strTargetAppId = _is.readString(7, false);
		this.state = _is.read(state, 8, false);
		this.sessionId = _is.readString(9, false);
	}
	
	static int cacheEQueryFriendType;
	static int cacheEAcctType;
	static int cacheEQueryFriendSourceType;
	static int cacheState;
	
}
