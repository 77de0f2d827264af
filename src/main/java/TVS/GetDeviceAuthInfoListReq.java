/*
 * Request struct holding an int type and five strings, serialized to JCE tags 0 to 5 in
 * declaration order. writeTo and readFrom must use the same tag number for each field. Only type
 * (tag 0) is required when decoding. The five strings are written only when non-null and are read
 * back as optional.
 */
package TVS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetDeviceAuthInfoListReq extends JceStruct {
    public int type = 0;
    public String strAppId = "";
    public String strOpenId = "";
    public String strAccessToken = "";
    public String strProductId = "";
    public String strDsn = "";

    public GetDeviceAuthInfoListReq() {
    }

    /**
     * Parameter order matches tag order 0 to 5.
     */
    public GetDeviceAuthInfoListReq(int type, String strAppId, String strOpenId, String strAccessToken, String strProductId, String strDsn) {
        this.type = type;
        this.strAppId = strAppId;
        this.strOpenId = strOpenId;
        this.strAccessToken = strAccessToken;
        this.strProductId = strProductId;
        this.strDsn = strDsn;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // type is a primitive, so it is always written. readFrom requires tag 0 and fails on a
        // stream without it.
        jceOutputStream.write(this.type, 0);
        String strAppId = this.strAppId;
        if (strAppId != null) {
            jceOutputStream.write(strAppId, 1);
        }
        String strOpenId = this.strOpenId;
        if (strOpenId != null) {
            jceOutputStream.write(strOpenId, 2);
        }
        String strAccessToken = this.strAccessToken;
        if (strAccessToken != null) {
            jceOutputStream.write(strAccessToken, 3);
        }
        String strProductId = this.strProductId;
        if (strProductId != null) {
            jceOutputStream.write(strProductId, 4);
        }
        String strDsn = this.strDsn;
        if (strDsn != null) {
            jceOutputStream.write(strDsn, 5);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, true);
        // On these optional reads a missing tag sets the field to null, not back to the
        // empty-string default, so code that uses a decoded request must handle null.
        this.strAppId = jceInputStream.readString(1, false);
        this.strOpenId = jceInputStream.readString(2, false);
        this.strAccessToken = jceInputStream.readString(3, false);
        this.strProductId = jceInputStream.readString(4, false);
        this.strDsn = jceInputStream.readString(5, false);
    }
}
