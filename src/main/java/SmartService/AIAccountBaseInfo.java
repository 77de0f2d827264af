/*
 * Encodes the account credentials of a request as a JCE struct and decodes them back. Both int
 * fields are written every time, but each string only when it is non-null. For example, with
 * strAccessToken null the struct goes out with tags 0, 1, 3 and 4.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Account part of a request: eAcctType (2 QQ, 3 WX), account id, access token, app id and
 * iTokenType (2 WX, 7 QQOpen) on tags 0 to 4.
 */
public final class AIAccountBaseInfo extends JceStruct
{
    public int eAcctType = 0;
    public String strAcctId = "";
    public String strAccessToken = "";
    public String strAppId = "";
    public int iTokenType = 0;

    public AIAccountBaseInfo()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.eAcctType, 0);
        if (null != this.strAcctId)
        {
            _os.write(this.strAcctId, 1);
        }
        if (null != this.strAccessToken)
        {
            _os.write(this.strAccessToken, 2);
        }
        if (null != this.strAppId)
        {
            _os.write(this.strAppId, 3);
        }
        _os.write(this.iTokenType, 4);
    }

    public void readFrom(JceInputStream _is)
    {
        // Each int read passes the current value as the fallback for an absent optional tag, so a
        // fresh object keeps 0.
        this.eAcctType = _is.read(this.eAcctType, 0, false);
        this.strAcctId = _is.readString(1, false);
        this.strAccessToken = _is.readString(2, false);
        this.strAppId = _is.readString(3, false);
        this.iTokenType = _is.read(this.iTokenType, 4, false);
    }
}
