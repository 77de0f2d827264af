/*
 * Holds the base account details of a device relation (account type and ids, remark, avatar URL,
 * friend-add type, nickname and three free-form strings) and maps them to JCE tags 0 to 9. writeTo
 * always emits the two int fields and skips any string that is null; readFrom marks every tag
 * optional, so a partial message still decodes.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DeviceRelationAcctBaseInfo extends JceStruct {

	static int cache_eAcctType;

	/**
	 * The default of 3 survives decoding when tag 0 is absent, because readFrom passes the current
	 * value back as the fallback.
	 */
	public int eAcctType = 3;
	public String strAcctAppId = "";
	public String strAcctId = "";
	public String strRemark = "";
	public String strHeadimageURL = "";
	/**
	 * Same fallback rule as eAcctType: stays 2 when tag 5 is missing.
	 */
	public int eAddFriendType = 2;
	public String strNickName = "";
	public String strPermissionJson = "";
	public String strDeviceExtra = "";
	public String strBusinessJson = "";

	public DeviceRelationAcctBaseInfo() {
	}

	public DeviceRelationAcctBaseInfo(int eAcctType, String strAcctAppId,
			String strAcctId, String strRemark, String strHeadimageURL,
			int eAddFriendType, String strNickName, String strPermissionJson,
			String strDeviceExtra, String strBusinessJson) {
		this.eAcctType = eAcctType;
		this.strAcctAppId = strAcctAppId;
		this.strAcctId = strAcctId;
		this.strRemark = strRemark;
		this.strHeadimageURL = strHeadimageURL;
		this.eAddFriendType = eAddFriendType;
		this.strNickName = strNickName;
		this.strPermissionJson = strPermissionJson;
		this.strDeviceExtra = strDeviceExtra;
		this.strBusinessJson = strBusinessJson;
	}

	/**
	 * A null string leaves its tag out entirely, so the peer receives no value for that tag rather
	 * than an empty string.
	 */
	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.eAcctType, 0);
		if (this.strAcctAppId != null) {
			jceOutputStream.write(this.strAcctAppId, 1);
		}
		if (this.strAcctId != null) {
			jceOutputStream.write(this.strAcctId, 2);
		}
		if (this.strRemark != null) {
			jceOutputStream.write(this.strRemark, 3);
		}
		if (this.strHeadimageURL != null) {
			jceOutputStream.write(this.strHeadimageURL, 4);
		}
		jceOutputStream.write(this.eAddFriendType, 5);
		if (this.strNickName != null) {
			jceOutputStream.write(this.strNickName, 6);
		}
		if (this.strPermissionJson != null) {
			jceOutputStream.write(this.strPermissionJson, 7);
		}
		if (this.strDeviceExtra != null) {
			jceOutputStream.write(this.strDeviceExtra, 8);
		}
		if (this.strBusinessJson != null) {
			jceOutputStream.write(this.strBusinessJson, 9);
		}
	}

	/**
	 * Reads in ascending tag order to match writeTo; a new field needs one fresh tag number used
	 * in both methods.
	 */
	public void readFrom(JceInputStream jceInputStream) {
		this.eAcctType = jceInputStream.read(this.eAcctType, 0, false);
		this.strAcctAppId = jceInputStream.readString(1, false);
		this.strAcctId = jceInputStream.readString(2, false);
		this.strRemark = jceInputStream.readString(3, false);
		this.strHeadimageURL = jceInputStream.readString(4, false);
		this.eAddFriendType = jceInputStream.read(this.eAddFriendType, 5, false);
		this.strNickName = jceInputStream.readString(6, false);
		this.strPermissionJson = jceInputStream.readString(7, false);
		this.strDeviceExtra = jceInputStream.readString(8, false);
		this.strBusinessJson = jceInputStream.readString(9, false);
	}

}
