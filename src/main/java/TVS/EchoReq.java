/*
 * Encodes an echo probe in the JCE tagged format, with the header at tag 0 and the message at tag
 * 1; writeTo and readFrom must keep these tags in step.
 */
package TVS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Echo probe: header (required) and the message the server sends back in EchoResp.
 */
public final class EchoReq extends JceStruct {
    /**
     * Prototype passed to read so the stream knows which struct type to decode tag 0 into.
     */
    static SmartHeader cache_header = new SmartHeader();
    public SmartHeader header = null;
    public String echoMsg = "";

    public EchoReq() {
    }

    public EchoReq(SmartHeader header, String echoMsg) {
        this.header = header;
        this.echoMsg = echoMsg;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.header, 0);
        String echoMsg = this.echoMsg;
        // A null message writes no tag 1, which readFrom accepts because it reads tag 1 as not
        // required.
        if (echoMsg != null) {
            jceOutputStream.write(echoMsg, 1);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.header = (SmartHeader) jceInputStream.read(cache_header, 0, true);
        this.echoMsg = jceInputStream.readString(1, false);
    }
}
