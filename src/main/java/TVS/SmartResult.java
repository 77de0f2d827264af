/*
 * Result status nested in EchoResp and LookupResp, holding a code, a message and a session id
 * under JCE tags 0 to 2. Only code is required when decoding. message and sessionId are written
 * only when non-null and are read as optional.
 */
package TVS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SmartResult extends JceStruct {
    public int code = 0;
    public String message = "";
    public String sessionId = "";

    public SmartResult() {
    }

    public SmartResult(int code, String message, String sessionId) {
        this.code = code;
        this.message = message;
        this.sessionId = sessionId;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.code, 0);
        // A null string is left out of the stream, and readFrom then returns null for it.
        String message = this.message;
        if (message != null) {
            jceOutputStream.write(message, 1);
        }
        String sessionId = this.sessionId;
        if (sessionId != null) {
            jceOutputStream.write(sessionId, 2);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // A stream lacking tag 0 makes readFrom fail, so every nested SmartResult must carry a
        // code, even 0.
        this.code = jceInputStream.read(this.code, 0, true);
        this.message = jceInputStream.readString(1, false);
        this.sessionId = jceInputStream.readString(2, false);
    }
}
