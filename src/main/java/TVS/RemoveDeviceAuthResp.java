/*
 * Response holding a return code, an error message and an optional session id, coded under JCE
 * tags 0 to 2.
 */
package TVS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RemoveDeviceAuthResp extends JceStruct {
    public int retCode = 0;
    public String errMsg = "";
    public String sessionId = "";

    public RemoveDeviceAuthResp() {
    }

    public RemoveDeviceAuthResp(int retCode, String errMsg, String sessionId) {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.sessionId = sessionId;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.retCode, 0);
        // errMsg is written without a guard because tag 1 is required on read, and a stream
        // lacking it makes readFrom fail.
        jceOutputStream.write(this.errMsg, 1);
        String sessionId = this.sessionId;
        if (sessionId != null) {
            jceOutputStream.write(sessionId, 2);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.retCode = jceInputStream.read(this.retCode, 0, true);
        this.errMsg = jceInputStream.readString(1, true);
        // sessionId is optional: if tag 2 is absent it decodes as null, replacing the empty-string
        // default.
        this.sessionId = jceInputStream.readString(2, false);
    }
}
