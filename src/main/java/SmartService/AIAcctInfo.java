/*
 * Writes and reads an account's type, app id and id as JCE tags 0, 1 and 2, in the same order both
 * ways. The type is always written, and each string only when it is non-null, so readFrom and
 * writeTo must keep matching tags.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Account bound to a device: type, app id and id.
 */
public final class AIAcctInfo extends JceStruct
{
    public int eAcctType = 0;
    public String strAcctAppId = "";
    public String strAcctId = "";

    public AIAcctInfo()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.eAcctType, 0);
        if (null != this.strAcctAppId)
        {
            _os.write(this.strAcctAppId, 1);
        }
        if (null != this.strAcctId)
        {
            _os.write(this.strAcctId, 2);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        this.eAcctType = _is.read(this.eAcctType, 0, false);
        this.strAcctAppId = _is.readString(1, false);
        this.strAcctId = _is.readString(2, false);
    }
}
