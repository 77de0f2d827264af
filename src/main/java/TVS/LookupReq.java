/*
 * Encodes a domain lookup request in the JCE tagged format, with the header at tag 0 and the int
 * flag at tag 1; writeTo and readFrom use the same tags.
 */
package TVS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Domain lookup request: header (required) and the environment flags of the wanted domains.
 */
public final class LookupReq extends JceStruct {
    /**
     * Prototype passed to read so the stream knows which struct type to decode tag 0 into.
     */
    static SmartHeader cache_header = new SmartHeader();
    public SmartHeader header = null;
    public int envFlag = 0;

    public LookupReq() {
    }

    public LookupReq(SmartHeader header, int envFlag) {
        this.header = header;
        this.envFlag = envFlag;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.header, 0);
        jceOutputStream.write(this.envFlag, 1);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.header = (SmartHeader) jceInputStream.read(cache_header, 0, true);
        // The current value is passed as the default, so envFlag keeps 0 when tag 1 is absent from
        // the input.
        this.envFlag = jceInputStream.read(this.envFlag, 1, false);
    }
}
