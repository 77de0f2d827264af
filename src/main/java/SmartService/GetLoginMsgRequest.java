/*
 * Requests pushed login messages, combining account and device descriptors, an integer domain-pull
 * type and a JSON text blob. writeTo emits them under JCE tags 0 to 3, skipping the account,
 * device and blob fields when null. readFrom decodes the same tags as optional and uses the static
 * prototypes to learn the struct types for tags 0 and 1.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetLoginMsgRequest extends JceStruct {
    static AIAccountBaseInfo cache_sAccountBaseInfo = new AIAccountBaseInfo();
    static AIDeviceBaseInfo cache_sDeviceBaseInfo = new AIDeviceBaseInfo();
    public AIAccountBaseInfo sAccountBaseInfo = null;
    public AIDeviceBaseInfo sDeviceBaseInfo = null;
    public int ePullDomainType = 0;
    static int cache_ePullDomainType = 0;
    public String strJsonBlobInfo = "";

    public GetLoginMsgRequest() {
    }

    public GetLoginMsgRequest(AIAccountBaseInfo sAccountBaseInfo, AIDeviceBaseInfo sDeviceBaseInfo, int ePullDomainType, String strJsonBlobInfo) {
        this.sAccountBaseInfo = sAccountBaseInfo;
        this.sDeviceBaseInfo = sDeviceBaseInfo;
        this.ePullDomainType = ePullDomainType;
        this.strJsonBlobInfo = strJsonBlobInfo;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        AIAccountBaseInfo accountInfo = this.sAccountBaseInfo;
        if (accountInfo != null) {
            jceOutputStream.write((JceStruct) accountInfo, 0);
        }
        AIDeviceBaseInfo deviceInfo = this.sDeviceBaseInfo;
        if (deviceInfo != null) {
            jceOutputStream.write((JceStruct) deviceInfo, 1);
        }
        // ePullDomainType is written unconditionally, so tag 2 is present in every encoded request
        // even when the other fields are null.
        jceOutputStream.write(this.ePullDomainType, 2);
        String jsonBlob = this.strJsonBlobInfo;
        if (jsonBlob != null) {
            jceOutputStream.write(jsonBlob, 3);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.sAccountBaseInfo = (AIAccountBaseInfo) jceInputStream.read((JceStruct) cache_sAccountBaseInfo, 0, false);
        this.sDeviceBaseInfo = (AIDeviceBaseInfo) jceInputStream.read((JceStruct) cache_sDeviceBaseInfo, 1, false);
        this.ePullDomainType = jceInputStream.read(this.ePullDomainType, 2, false);
        // The blob is read back as plain text; nothing here parses the JSON.
        this.strJsonBlobInfo = jceInputStream.readString(3, false);
    }
}
