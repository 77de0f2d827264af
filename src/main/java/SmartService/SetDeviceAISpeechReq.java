/*
 * Holds a request in the Jce tagged form, with fields under tags 0 to 6: product and device
 * Strings, a nested account struct, a speech ID, a nested TTS settings struct, sessionId and
 * businessName. Every field is an object, so writeTo skips any that is null. readFrom reads every
 * tag as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SetDeviceAISpeechReq extends JceStruct {
	
	public String strProductID = "";
	public String strDSN = "";
	public TVSOCMSAcctBaseInfo userAcctInfo = null;
	public String strSpeechID = "";
	public TTSConfigs ttsConfigs = null;
	public String sessionId = "";
	public String businessName = "";
	
	public SetDeviceAISpeechReq() {
	}
	
	public SetDeviceAISpeechReq(String strProductID, String strDSN, TVSOCMSAcctBaseInfo userAcctInfo, String strSpeechID, TTSConfigs ttsConfigs, String sessionId, String businessName) {
		this.strProductID = strProductID;
		this.strDSN = strDSN;
		this.userAcctInfo = userAcctInfo;
		this.strSpeechID = strSpeechID;
		this.ttsConfigs = ttsConfigs;
		this.sessionId = sessionId;
		this.businessName = businessName;
	}
	
	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != strProductID) {
			_os.write(strProductID, 0);
		}
		if (null != strDSN) {
			_os.write(strDSN, 1);
		}
		if (null != userAcctInfo) {
			_os.write(userAcctInfo, 2);
		}
		if (null != strSpeechID) {
			_os.write(strSpeechID, 3);
		}
		if (null != ttsConfigs) {
			_os.write(ttsConfigs, 4);
		}
		if (null != sessionId) {
			_os.write(sessionId, 5);
		}
		if (null != businessName) {
			_os.write(businessName, 6);
		}
	}
	
	@Override
	public void readFrom(JceInputStream _is) {
		this.strProductID = _is.readString(0, false);
		this.strDSN = _is.readString(1, false);
		// The two struct reads pass the static cache instances for tags 2 and 4 and cast the
		// results to their field types.
		this.userAcctInfo = (TVSOCMSAcctBaseInfo) _is.read(cacheUserAcctInfo, 2, false);
		this.strSpeechID = _is.readString(3, false);
		this.ttsConfigs = (TTSConfigs) _is.read(cacheTtsConfigs, 4, false);
		this.sessionId = _is.readString(5, false);
		this.businessName = _is.readString(6, false);
	}
	
	/**
	 * These instances are shared by every readFrom call on this class.
	 */
	static TVSOCMSAcctBaseInfo cacheUserAcctInfo = new TVSOCMSAcctBaseInfo();
	static TTSConfigs cacheTtsConfigs = new TTSConfigs();
	
}
