/*
 * Carries the reply to a device-relation query in the Jce tagged form: status fields, a list of
 * QueryDeviceRelationItem entries under tag 2, the query type and sessionId. writeTo skips null
 * Strings and a null list. readFrom reads all five tags as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class QueryDeviceRelationResp extends JceStruct {
	
	public int retCode = 0;
	public String errMsg = "";
	public ArrayList<QueryDeviceRelationItem> queryDeviceRelationItemLists = null;
	public int eQueryFriendType = 0;
	public String sessionId = "";
	
	public QueryDeviceRelationResp() {
	}
	
	public QueryDeviceRelationResp(int retCode, String errMsg, ArrayList<QueryDeviceRelationItem> queryDeviceRelationItemLists, int eQueryFriendType, String sessionId) {
		this.retCode = retCode;
		this.errMsg = errMsg;
		this.queryDeviceRelationItemLists = queryDeviceRelationItemLists;
		this.eQueryFriendType = eQueryFriendType;
		this.sessionId = sessionId;
	}
	
	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(retCode, 0);
		if (null != errMsg) {
			_os.write(errMsg, 1);
		}
		if (null != queryDeviceRelationItemLists) {
			_os.write(queryDeviceRelationItemLists, 2);
		}
		_os.write(eQueryFriendType, 3);
		if (null != sessionId) {
			_os.write(sessionId, 4);
		}
	}
	
	@Override
	public void readFrom(JceInputStream _is) {
		this.retCode = _is.read(retCode, 0, false);
		this.errMsg = _is.readString(1, false);
		// The static list is passed as the example value for tag 2, and the result is cast to an
		// ArrayList of QueryDeviceRelationItem without a type check.
		this.queryDeviceRelationItemLists = (ArrayList<QueryDeviceRelationItem>) _is.read(cacheQueryDeviceRelationItemLists, 2, false);
		this.eQueryFriendType = _is.read(eQueryFriendType, 3, false);
		this.sessionId = _is.readString(4, false);
	}
	
	static ArrayList<QueryDeviceRelationItem> cacheQueryDeviceRelationItemLists;
	static int cacheEQueryFriendType;
	static {
		// The example list holds one fresh QueryDeviceRelationItem, so the element type is present
		// in it. The same list is shared by every readFrom call.
		cacheQueryDeviceRelationItemLists = new ArrayList<QueryDeviceRelationItem>();
		QueryDeviceRelationItem item = new QueryDeviceRelationItem();
		cacheQueryDeviceRelationItemLists.add(item);
		cacheEQueryFriendType = 0;
	}
	
}
