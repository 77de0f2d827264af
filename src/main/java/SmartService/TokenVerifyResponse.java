/*
 * Token verification result: a response header struct at tag 0, a token status int at tag 1 and an
 * optional session id at tag 2.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TokenVerifyResponse extends JceStruct {

    public IDCenterResponseHeader stRspHeader = null;
    public int iTokenOk = 0;
    public String sessionId = "";

    public TokenVerifyResponse() {

    }

    public TokenVerifyResponse(IDCenterResponseHeader stRspHeader, int iTokenOk, String sessionId) {
        this.stRspHeader = stRspHeader;
        this.iTokenOk = iTokenOk;
        this.sessionId = sessionId;
    }

    public void writeTo(JceOutputStream _os) {
        // The header is written unconditionally, and the cast to JceStruct selects the struct
        // overload of write.
        _os.write((JceStruct) this.stRspHeader, 0);
        _os.write(this.iTokenOk, 1);
        if (null != this.sessionId) {
            _os.write(this.sessionId, 2);
        }
    }

    /**
     * Shared template that tells readFrom which struct type to decode for tag 0.
     */
    static IDCenterResponseHeader cache_stRspHeader = new IDCenterResponseHeader();

    public void readFrom(JceInputStream _is) {
        // The header and the token status are required, and only sessionId may be missing.
        this.stRspHeader = (IDCenterResponseHeader) _is.read(cache_stRspHeader, 0, true);
        this.iTokenOk = _is.read(this.iTokenOk, 1, true);
        this.sessionId = _is.readString(2, false);
    }

}
