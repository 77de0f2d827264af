/*
 * Request for a device's AI speech setting, identifying the device by GUID, product id and DSN and
 * the user by a TVSOCMSAcctBaseInfo, plus a speech id, session id and business name. The seven
 * fields map to JCE tags 0 to 6; writeTo skips nulls and readFrom marks every tag optional, so
 * callers may send only the identifiers they have.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetDeviceAISpeechReq extends JceStruct {

	public String strDeviceGUID = "";
	public TVSOCMSAcctBaseInfo userAcctInfo = null;
	public String strProductID = "";
	public String strDSN = "";
	public String strSpeechID = "";
	public String sessionId = "";
	public String businessName = "";

	public GetDeviceAISpeechReq() {
	}

	public GetDeviceAISpeechReq(String strDeviceGUID,
			TVSOCMSAcctBaseInfo userAcctInfo, String strProductID,
			String strDSN, String strSpeechID, String sessionId,
			String businessName) {
		this.strDeviceGUID = strDeviceGUID;
		this.userAcctInfo = userAcctInfo;
		this.strProductID = strProductID;
		this.strDSN = strDSN;
		this.strSpeechID = strSpeechID;
		this.sessionId = sessionId;
		this.businessName = businessName;
	}

	/**
	 * Field order and tags must mirror readFrom; userAcctInfo at tag 1 is encoded as a nested
	 * struct.
	 */
	public void writeTo(JceOutputStream jceOutputStream) {
		if (this.strDeviceGUID != null) {
			jceOutputStream.write(this.strDeviceGUID, 0);
		}
		if (this.userAcctInfo != null) {
			jceOutputStream.write(this.userAcctInfo, 1);
		}
		if (this.strProductID != null) {
			jceOutputStream.write(this.strProductID, 2);
		}
		if (this.strDSN != null) {
			jceOutputStream.write(this.strDSN, 3);
		}
		if (this.strSpeechID != null) {
			jceOutputStream.write(this.strSpeechID, 4);
		}
		if (this.sessionId != null) {
			jceOutputStream.write(this.sessionId, 5);
		}
		if (this.businessName != null) {
			jceOutputStream.write(this.businessName, 6);
		}
	}

	/**
	 * Template instance handed to read so that tag 1 decodes as a TVSOCMSAcctBaseInfo.
	 */
	static TVSOCMSAcctBaseInfo cache_userAcctInfo = new TVSOCMSAcctBaseInfo();

	/**
	 * No tag is required here, so a message missing any field still decodes without error.
	 */
	public void readFrom(JceInputStream jceInputStream) {
		this.strDeviceGUID = jceInputStream.readString(0, false);
		this.userAcctInfo = ((TVSOCMSAcctBaseInfo) jceInputStream.read(
				cache_userAcctInfo, 1, false));
		this.strProductID = jceInputStream.readString(2, false);
		this.strDSN = jceInputStream.readString(3, false);
		this.strSpeechID = jceInputStream.readString(4, false);
		this.sessionId = jceInputStream.readString(5, false);
		this.businessName = jceInputStream.readString(6, false);
	}
}
