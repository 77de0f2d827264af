/*
 * Response holding a return code, an error message, strTvsAuthCode, strClientId and a session id
 * under JCE tags 0 to 4. Both methods must use the same tag for each field. Tags 0 to 3 are
 * required when decoding, so changing any of them to optional or renumbering it breaks streams
 * produced by the other side.
 */
package TVS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SetDeviceAuthInfoResp extends JceStruct {
    public int retCode = 0;
    public String errMsg = "";
    public String strTvsAuthCode = "";
    public String strClientId = "";
    public String sessionId = "";

    public SetDeviceAuthInfoResp() {
    }

    /**
     * Parameter order matches tags 0 to 4.
     */
    public SetDeviceAuthInfoResp(int retCode, String errMsg, String strTvsAuthCode, String strClientId, String sessionId) {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.strTvsAuthCode = strTvsAuthCode;
        this.strClientId = strClientId;
        this.sessionId = sessionId;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // Tags 0 to 3 are always written, and readFrom requires only those. A sender
        // may omit sessionId (tag 4), which then decodes as null.
        jceOutputStream.write(this.retCode, 0);
        jceOutputStream.write(this.errMsg, 1);
        jceOutputStream.write(this.strTvsAuthCode, 2);
        jceOutputStream.write(this.strClientId, 3);
        if (this.sessionId != null) {
            jceOutputStream.write(this.sessionId, 4);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // The current retCode is passed in as the fallback. Because the read is required, a
        // missing tag 0 makes decoding fail instead of returning that fallback.
        this.retCode = jceInputStream.read(this.retCode, 0, true);
        this.errMsg = jceInputStream.readString(1, true);
        this.strTvsAuthCode = jceInputStream.readString(2, true);
        this.strClientId = jceInputStream.readString(3, true);
        this.sessionId = jceInputStream.readString(4, false);
    }
}
