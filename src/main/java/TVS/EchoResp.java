/*
 * Pairs a SmartResult with an echo message under JCE tags 0 and 1. The result is required when
 * reading and the message is optional.
 */
package TVS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class EchoResp extends JceStruct {
    /**
     * A shared sample handed to the decoder for tag 0 so that it knows to build a SmartResult.
     */
    static SmartResult cache_result = new SmartResult();
    public SmartResult result = null;
    public String echoMsg = "";

    public EchoResp() {
    }

    public EchoResp(SmartResult result, String echoMsg) {
        this.result = result;
        this.echoMsg = echoMsg;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // The result is written without a null guard, to match readFrom, which treats tag 0 as
        // required and fails if it is missing.
        jceOutputStream.write(this.result, 0);
        String echoMsg = this.echoMsg;
        if (echoMsg != null) {
            jceOutputStream.write(echoMsg, 1);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.result = (SmartResult) jceInputStream.read(cache_result, 0, true);
        this.echoMsg = jceInputStream.readString(1, false);
    }
}
