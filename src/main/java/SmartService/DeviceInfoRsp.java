/*
 * Carries a device list reply (return code, error message, DeviceInfo entries and session id) to
 * and from JCE tags 0 to 3. writeTo and readFrom must keep the same tag per field; readFrom
 * requires tags 0 to 2 and treats only the session id as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class DeviceInfoRsp extends JceStruct {

	public int retCode = 0;
	public String errMsg = "";
	public ArrayList<DeviceInfo> deviceInfoList = null;
	public String sessionId = "";

	public DeviceInfoRsp() {
	}

	public DeviceInfoRsp(int retCode, String errMsg,
			ArrayList<DeviceInfo> deviceInfoList, String sessionId) {
		this.retCode = retCode;
		this.errMsg = errMsg;
		this.deviceInfoList = deviceInfoList;
		this.sessionId = sessionId;
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.retCode, 0);
		jceOutputStream.write(this.errMsg, 1);
		jceOutputStream.write(this.deviceInfoList, 2);
		if (this.sessionId != null) {
			jceOutputStream.write(this.sessionId, 3);
		}
	}

	/**
	 * Prototype list whose single DeviceInfo element, added in the static block below, tells the
	 * decoder which struct to build for each entry of tag 2.
	 */
	static ArrayList<DeviceInfo> cache_deviceInfoList = new ArrayList();

	public void readFrom(JceInputStream jceInputStream) {
		this.retCode = jceInputStream.read(this.retCode, 0, true);
		this.errMsg = jceInputStream.readString(1, true);
		this.deviceInfoList = (ArrayList) jceInputStream.read(
				cache_deviceInfoList, 2, true);
		this.sessionId = jceInputStream.readString(3, false);
	}

	static {
		DeviceInfo tmp = new DeviceInfo();
		cache_deviceInfoList.add(tmp);
	}
}
