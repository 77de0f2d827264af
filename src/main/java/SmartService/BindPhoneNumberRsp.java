/*
 * Phone-binding reply with a response header struct, a bind result int and a session id at tags 0,
 * 1 and 2. Tags 0 and 1 are written unconditionally and read as required, while sessionId is
 * written only when non-null and read as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BindPhoneNumberRsp extends JceStruct
{
    public IDCenterResponseHeader stRspHeader = null;

    public int iBindOK = 0;
    public String sessionId = "";

    public BindPhoneNumberRsp()
    {
    }

    public BindPhoneNumberRsp(IDCenterResponseHeader stRspHeader,
                              int iBindOK,
                              String sessionId)
    {
        this.stRspHeader = stRspHeader;
        this.iBindOK = iBindOK;
        this.sessionId = sessionId;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.stRspHeader, 0);
        _os.write(this.iBindOK, 1);
        if (null != this.sessionId)
        {
            _os.write(this.sessionId, 2);
        }
    }

    /**
     * Prototype that tells readFrom to decode tag 0 as an IDCenterResponseHeader.
     */
    static IDCenterResponseHeader cache_stRspHeader = new IDCenterResponseHeader();

    public void readFrom(JceInputStream _is)
    {
        this.stRspHeader = (IDCenterResponseHeader) _is.read(cache_stRspHeader, 0, true);
        this.iBindOK = _is.read(this.iBindOK, 1, true);
        this.sessionId = _is.readString(2, false);
    }

}
