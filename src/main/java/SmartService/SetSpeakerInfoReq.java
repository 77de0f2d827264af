/*
 * Encodes and decodes a request that names an account (type, app id, id), a device (product id and
 * DSN) and the nickname to set, as a tagged JCE struct with fields at tags 0 to 5. writeTo and
 * readFrom use the same tag for each field, so a peer built from the same layout can decode it.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sets a speaker's nickname for an account (setSpeakerInfo).
 */
public final class SetSpeakerInfoReq extends JceStruct
{
    public int eAcctType = 0;
    public String strAcctAppId = "";
    public String strAcctId = "";
    public String strProductID = "";
    public String strDSN = "";
    public String strNickName = "";

    public SetSpeakerInfoReq()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        // eAcctType is a primitive, so it is written every time, even at 0; the string fields
        // below are skipped when null.
        _os.write(this.eAcctType, 0);
        if (null != this.strAcctAppId)
        {
            _os.write(this.strAcctAppId, 1);
        }
        if (null != this.strAcctId)
        {
            _os.write(this.strAcctId, 2);
        }
        if (null != this.strProductID)
        {
            _os.write(this.strProductID, 3);
        }
        if (null != this.strDSN)
        {
            _os.write(this.strDSN, 4);
        }
        if (null != this.strNickName)
        {
            _os.write(this.strNickName, 5);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        this.eAcctType = _is.read(this.eAcctType, 0, false);
        this.strAcctAppId = _is.readString(1, false);
        this.strAcctId = _is.readString(2, false);
        this.strProductID = _is.readString(3, false);
        this.strDSN = _is.readString(4, false);
        this.strNickName = _is.readString(5, false);
    }
}
