/*
 * Request for a bot's AI speech options, carrying an app key, session id and business name as JCE
 * tags 0 to 2. writeTo skips null strings and readFrom treats every tag as optional, so any field
 * may be absent on the wire.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetBotAISpeechOptionReq extends JceStruct {

	public String strAppKey = "";
	public String sessionId = "";
	public String businessName = "";

	public GetBotAISpeechOptionReq() {
	}

	public GetBotAISpeechOptionReq(String strAppKey, String sessionId,
			String businessName) {
		this.strAppKey = strAppKey;
		this.sessionId = sessionId;
		this.businessName = businessName;
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		if (this.strAppKey != null) {
			jceOutputStream.write(this.strAppKey, 0);
		}
		if (this.sessionId != null) {
			jceOutputStream.write(this.sessionId, 1);
		}
		if (this.businessName != null) {
			jceOutputStream.write(this.businessName, 2);
		}
	}

	/**
	 * Read order and tags mirror writeTo; changing a tag in one method breaks decoding in the
	 * other.
	 */
	public void readFrom(JceInputStream jceInputStream) {
		this.strAppKey = jceInputStream.readString(0, false);
		this.sessionId = jceInputStream.readString(1, false);
		this.businessName = jceInputStream.readString(2, false);
	}
}
