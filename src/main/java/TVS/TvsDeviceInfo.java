/*
 * Device entry holding strProductId, strDsn and strJson under JCE tags 0 to 2. It is the element
 * type of the device list in GetDeviceAuthInfoListResp.
 */
package TVS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TvsDeviceInfo extends JceStruct {
    public String strProductId = "";
    public String strDsn = "";
    public String strJson = "";

    public TvsDeviceInfo() {
    }

    public TvsDeviceInfo(String strProductId, String strDsn, String strJson) {
        this.strProductId = strProductId;
        this.strDsn = strDsn;
        this.strJson = strJson;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // Tags 0 and 1 are written without a guard and are required by readFrom, so every list
        // element must have both set.
        jceOutputStream.write(this.strProductId, 0);
        jceOutputStream.write(this.strDsn, 1);
        String strJson = this.strJson;
        if (strJson != null) {
            jceOutputStream.write(strJson, 2);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.strProductId = jceInputStream.readString(0, true);
        this.strDsn = jceInputStream.readString(1, true);
        // strJson is optional: if tag 2 is absent it becomes null.
        this.strJson = jceInputStream.readString(2, false);
    }
}
