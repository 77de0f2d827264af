/*
 * Carries a reply holding a QR-code state and account details, and converts it to and from the Jce
 * tagged binary form. writeTo puts each field under a fixed tag from 0 to 16 in declaration order,
 * and readFrom reads the same tags back into the same fields. A tag number must therefore stay the
 * same in both methods and with whatever peer decodes the bytes. The two int fields are always
 * written, and each String is written only when it is not null. readFrom reads every tag as
 * optional, so a message lacking some tags still decodes.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetQRCodeStateAndAcctInfoResp extends JceStruct {

	/**
	 * retCode and eQRCodeState are primitives, so writeTo writes them on every call with no null
	 * check.
	 */
	public int retCode = 0;
	public String errMsg = "";
	public int eQRCodeState = 0;
	public String strBusName = "";
	public String strClientID = "";
	public String strAcctType = "";
	public String strAppId = "";
	public String strOpenID = "";
	public String strAccessToken = "";
	public String strRefreshToken = "";
	public String strTVSId = "";
	public String strExpiredTime = "";
	public String strProductId = "";
	public String strDSN = "";
	public String strNickName = "";
	public String strHeadImageURL = "";
	public String sessionId = "";
	
	public GetQRCodeStateAndAcctInfoResp() {
	}
	
	public GetQRCodeStateAndAcctInfoResp(int retCode, String errMsg, int eQRCodeState, String strBusName, String strClientID, String strAcctType, String strAppId, String strOpenID, String strAccessToken, String strRefreshToken, String strTVSId, String strExpiredTime, String strProductId, String strDSN, String strNickName, String strHeadImageURL, String sessionId) {
		this.retCode = retCode;
		this.errMsg = errMsg;
		this.eQRCodeState = eQRCodeState;
		this.strBusName = strBusName;
		this.strClientID = strClientID;
		this.strAcctType = strAcctType;
		this.strAppId = strAppId;
		this.strOpenID = strOpenID;
		this.strAccessToken = strAccessToken;
		this.strRefreshToken = strRefreshToken;
		this.strTVSId = strTVSId;
		this.strExpiredTime = strExpiredTime;
		this.strProductId = strProductId;
		this.strDSN = strDSN;
		this.strNickName = strNickName;
		this.strHeadImageURL = strHeadImageURL;
		this.sessionId = sessionId;
	}
	
	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(retCode, 0);
		// A null String leaves its tag out of the output entirely. The same pattern repeats for
		// every String below, so tags 1 and 3 to 16 can each be absent.
		if (null != errMsg) {
			_os.write(errMsg, 1);
		}
		_os.write(eQRCodeState, 2);
		if (null != strBusName) {
			_os.write(strBusName, 3);
		}
		if (null != strClientID) {
			_os.write(strClientID, 4);
		}
		if (null != strAcctType) {
			_os.write(strAcctType, 5);
		}
		if (null != strAppId) {
			_os.write(strAppId, 6);
		}
		if (null != strOpenID) {
			_os.write(strOpenID, 7);
		}
		if (null != strAccessToken) {
			_os.write(strAccessToken, 8);
		}
		if (null != strRefreshToken) {
			_os.write(strRefreshToken, 9);
		}
		if (null != strTVSId) {
			_os.write(strTVSId, 10);
		}
		if (null != strExpiredTime) {
			_os.write(strExpiredTime, 11);
		}
		if (null != strProductId) {
			_os.write(strProductId, 12);
		}
		if (null != strDSN) {
			_os.write(strDSN, 13);
		}
		if (null != strNickName) {
			_os.write(strNickName, 14);
		}
		if (null != strHeadImageURL) {
			_os.write(strHeadImageURL, 15);
		}
		if (null != sessionId) {
			_os.write(sessionId, 16);
		}
	}
	
	@Override
	public void readFrom(JceInputStream _is) {
		// Every read passes false, marking the tag as optional. This matches writeTo, which can
		// leave out any String tag. The int reads also pass the field's current value along with
		// the tag.
		this.retCode = _is.read(retCode, 0, false);
		this.errMsg = _is.readString(1, false);
		this.eQRCodeState = _is.read(eQRCodeState, 2, false);
		this.strBusName = _is.readString(3, false);
		this.strClientID = _is.readString(4, false);
		this.strAcctType = _is.readString(5, false);
		this.strAppId = _is.readString(6, false);
		this.strOpenID = _is.readString(7, false);
		this.strAccessToken = _is.readString(8, false);
		this.strRefreshToken = _is.readString(9, false);
		this.strTVSId = _is.readString(10, false);
		this.strExpiredTime = _is.readString(11, false);
		this.strProductId = _is.readString(12, false);
		this.strDSN = _is.readString(13, false);
		this.strNickName = _is.readString(14, false);
		this.strHeadImageURL = _is.readString(15, false);
		this.sessionId = _is.readString(16, false);
	}
	
	static int cacheEQRCodeState;
}
